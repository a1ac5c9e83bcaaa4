package com.moor.cc.options.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment that calls onFirstUserVisible once, the first time its view exists while it is the page
 * the user sees (a pager page becomes visible through setUserVisibleHint).
 */
public class BaseLazyFragment extends Fragment {

    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private boolean mViewReady;
    private boolean mFirstVisibleDone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint may have been set before the view existed, so the check runs here too.
        mViewReady = true;
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onActivityCreated. mViewReady holds the callback back until
        // the view exists.
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        if (mViewReady && getUserVisibleHint() && !mFirstVisibleDone) {
            // The flag is set before the callback, so a hint change inside onFirstUserVisible
            // cannot run it twice.
            mFirstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    public void onFirstUserVisible() {
    }

    @Override
    public void onDestroyView() {
        // mFirstVisibleDone is not reset, so a recreated view never gets onFirstUserVisible again.
        mViewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
