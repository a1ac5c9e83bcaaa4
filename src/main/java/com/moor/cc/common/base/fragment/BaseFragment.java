/*
 * Builds a fragment's view from the subclass's setContentLayout, binds its ButterKnife fields to
 * it, and calls initFragment only after the host activity has been created. Bindings are released
 * when the view is destroyed, and RxJava subscriptions collected in mCompositeSubscription when
 * the fragment itself is destroyed.
 */
package com.moor.cc.common.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment whose subclass gives its view in setContentLayout and sets it up in initFragment, which
 * runs once the view exists and the host activity is created.
 */
public abstract class BaseFragment extends Fragment {

    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public abstract View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initFragment(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentLayout(inflater, container, savedInstanceState);
        // Binding before the view is returned means bound fields are ready by the time
        // initFragment runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // A CompositeSubscription that has been unsubscribed also unsubscribes anything added to
        // it later, so subscriptions added after this point end at once.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
