/*
 * Extends BaseFragment for screens that show the logged-in agent: user is reloaded from UserDao
 * each time the view is built, and the layout is wrapped by BaseActivity.withToolbar so getToolbar
 * can find and reveal R.id.toolbar. It also keeps one LoadingDialog per fragment, gives empty
 * defaults for the IView state callbacks and starts activities with optional extras.
 */
package com.moor.cc.common.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.IView;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.model.User;
import com.moor.cc.options.base.BaseActivity;

/**
 * BaseFragment with the current user, the loading dialog, screen starters and the shared toolbar
 * above its layout (shown once getToolbar() is called).
 */
public abstract class BaseSimpleFragment extends BaseFragment implements IView {

    protected User user;

    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // UserDao returns an empty User rather than null when nobody is stored, so user is not
        // null after this.
        user = UserDao.getInstance().getUser();
        return BaseActivity.withToolbar(super.onCreateView(inflater, container, savedInstanceState));
    }

    @SuppressWarnings("unchecked")
    public <T extends AppToolbar> T getToolbar() {
        // getView() is null before onCreateView returns and after the view is destroyed, so this
        // must be called in between.
        View toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        return (T) toolbar;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // One dialog is reused; LoadingDialog itself ignores show while it is already showing.
            mLoadingDialog = new LoadingDialog();
        }
        mLoadingDialog.show(getFragmentManager(), "loading");
    }

    public void dismissLoadingDialog() {
        // Calling this without a prior show does nothing, as LoadingDialog.dismiss ignores a
        // dialog that is not showing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Subclasses override these IView callbacks as needed; by default they do nothing.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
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
    public Context getHostContext() {
        return getActivity();
    }

    public void startTarget(Class<?> target) {
        startActivity(new Intent(getActivity(), target));
    }

    public void startTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(getActivity(), target);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startTargetForResult(Class<?> target, int requestCode) {
        startTargetForResult(target, null, requestCode);
    }

    public void startTargetForResult(Class<?> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
