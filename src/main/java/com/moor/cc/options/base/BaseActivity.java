package com.moor.cc.options.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.dialog.LoadingDialog;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: puts the shared toolbar (layout common_toolbar) above the content unless
 * the content already holds one, and offers the loading dialog and a subscription set that is
 * released in onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private LoadingDialog mLoadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        // The inflated view goes through setContentView(View), so layout IDs get the same toolbar
        // and back wiring as views. With a null parent, the layout's root params are not applied.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The toolbar is added before the lookup below, so a back button inside the added toolbar
        // is found. A layout without toolbar_back gets no back handler.
        super.setContentView(withToolbar(view));
        View back = findViewById(R.id.toolbar_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Puts the shared toolbar (hidden until getToolbar() is called) above a content view that has
     * none of its own.
     */
    public static View withToolbar(View content) {
        // A layout that already holds R.id.toolbar is used as it is, so getToolbar() finds that
        // one and no second toolbar is added.
        if (content.findViewById(R.id.toolbar) != null) {
            return content;
        }
        Context context = content.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View toolbar = LayoutInflater.from(context).inflate(R.layout.common_toolbar, root, false);
        // The toolbar stays hidden until getToolbar() shows it, so screens that never ask for it
        // show no bar.
        toolbar.setVisibility(View.GONE);
        root.addView(toolbar);
        // The content fills the height left below the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @SuppressWarnings("unchecked")
    public <T extends AppToolbar> T getToolbar() {
        // This needs setContentView first, or findViewById returns null and the next line throws.
        // Every call makes the toolbar visible. The cast is unchecked, so asking for the wrong
        // AppToolbar subclass fails at the caller.
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        return (T) toolbar;
    }

    public void initTitleBar() {
        getToolbar();
    }

    public void setTitleBarName(String name) {
        getToolbar().setTitleName(name);
    }

    public void showLoadingDialog() {
        // One dialog instance is reused for every show.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
        mLoadingDialog.show(getSupportFragmentManager(), "loading");
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks stop reaching a destroyed screen. Once unsubscribed, a
        // CompositeSubscription unsubscribes anything added later at once.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
