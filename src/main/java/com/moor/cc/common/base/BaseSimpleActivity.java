/*
 * A base activity for screens without a presenter. onCreate wraps the subclass layout in a
 * MultipleStatusView, binds views, and loads the current User from UserDao. It then calls
 * initActivity. Subscription handling and the navigation helpers work as in BasePresenterActivity.
 * Of the IView methods, only showContent does anything; the rest are empty hooks for subclasses to
 * override. getRepository hands out the shared RepositoryManager.
 */
package com.moor.cc.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.integration.IRepositoryManager;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.model.User;
import com.moor.cc.common.views.MultipleStatusView;
import com.moor.cc.options.base.BaseActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseSimpleActivity extends BaseActivity implements IView, IActivity {
    protected Context context;
    /**
     * Read once in onCreate and not refreshed afterwards.
     */
    protected User user;
    /**
     * Stays null when setContentLayout returns 0 or setup throws.
     */
    protected MultipleStatusView mStatusView;
    private int layoutResID;
    private CompositeSubscription mCompositeDisposable;

    protected void addSubscribe(Subscription... subscription) {
        // Created on first use and nulled again by unSubscribe.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeSubscription();
        }
        for (Subscription subscription1 : subscription) {
            mCompositeDisposable.add(subscription1);
        }
    }

    protected void unSubscribe() {
        // clear() unsubscribes all held subscriptions; the next addSubscribe builds a new
        // container.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        mCompositeDisposable = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Errors are printed and swallowed, so user loading and initActivity still run.
        try {
            layoutResID = setContentLayout(savedInstanceState);
            if (layoutResID != 0) {
                // The subclass layout sits inside the status view, which becomes the content root;
                // binding still finds the subclass views because they are in the activity's
                // hierarchy.
                mStatusView = new MultipleStatusView(this);
                mStatusView.setContentLayout(layoutResID);
                setContentView(mStatusView);
                ButterKnife.bind(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = this;
        // Loaded after binding and before initActivity so that initActivity can read user.
        user = UserDao.getInstance().getUser();
        initActivity(savedInstanceState);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
        // Relies on mStatusView, which exists only if onCreate set a nonzero layout.
        mStatusView.showContent();
    }

    @Override
    public void showNoNetwork() {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onDestroy() {
        // Unbinding is tried only when a view with the layoutResID value exists;
        // IllegalStateException is printed and ignored.
        if (findViewById(layoutResID) != null) {
            try {
                ButterKnife.unbind(findViewById(layoutResID));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        unSubscribe();
        super.onDestroy();
    }

    @Override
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

    @Override
    public void setupActivityComponent() {

    }

    public IRepositoryManager getRepository() {
        return RepositoryManager.getInstance();
    }
}
