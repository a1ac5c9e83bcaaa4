/*
 * A base activity for screens with an injected presenter. onCreate takes a layout id from
 * setContentLayout, sets it and binds views, then lets the subclass inject in
 * setupActivityComponent. It then attaches the presenter and calls initActivity. onDestroy
 * reverses this by unbinding, detaching and dropping the presenter, then clearing the Rx
 * subscriptions before the platform teardown. It also has helpers that start another activity from
 * a class, with optional extras or a request code.
 */
package com.moor.cc.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.moor.cc.options.base.BaseActivity;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenterActivity<P extends IPresenter> extends BaseActivity implements IActivity {
    /**
     * Set by injection inside the subclass's setupActivityComponent; attach and detach are skipped
     * while it is null.
     */
    @Inject
    protected P mPresenter;
    /**
     * Created on the first addSubscribe and reset to null by unSubscribe.
     */
    private CompositeSubscription mCompositeDisposable;

    protected void addSubscribe(Subscription... subscription) {
        // Recreated after unSubscribe, so subscriptions can still be added after a clear.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeSubscription();
        }
        for (Subscription subscription1 : subscription) {
            mCompositeDisposable.add(subscription1);
        }
    }

    protected void unSubscribe() {
        // clear() unsubscribes every held subscription; nulling the field makes the next
        // addSubscribe start a fresh container.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        mCompositeDisposable = null;
    }

    protected Context context;

    private int layoutResID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from layout setup or binding is printed and swallowed, so injection and
        // initActivity still run, possibly with no content view.
        try {
            layoutResID = setContentLayout(savedInstanceState);
            // A result of 0 skips setContentView and binding.
            if (layoutResID != 0) {
                setContentView(layoutResID);
                ButterKnife.bind(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Injection has to come first, because attachView below needs mPresenter to be set.
        setupActivityComponent();
        if (mPresenter != null)
            mPresenter.attachView();
        // Set before initActivity so subclass setup code can use context.
        this.context = this;
        initActivity(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Unbinding is tried only when findViewById finds a view for the layoutResID value; an
        // IllegalStateException from it is printed and ignored.
        if (findViewById(layoutResID) != null) {
            try {
                ButterKnife.unbind(findViewById(layoutResID));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        this.mPresenter = null;
        unSubscribe();
        super.onDestroy();
    }

    public Context getHostContext() {
        return this;
    }

    public void startTarget(Class<?> target) {
        startTarget(target, null);
    }

    public void startTargetForResult(Class<?> target, int requestCode) {
        startTargetForResult(target, null, requestCode);
    }

    public void startTargetForResult(Class<?> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, target);
        // Extras are copied only when a bundle is given; the result comes back to onActivityResult
        // with requestCode.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
