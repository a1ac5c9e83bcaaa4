/*
 * Supplies CustomerContactHistoryActivity's presenter through Dagger's MembersInjector. create
 * wraps a Provider of the presenter, and each injectMembers call takes one presenter from it and
 * passes it, with the activity, to BasePresenterActivity_MembersInjector.injectMPresenter.
 */
package com.moor.cc.option.customer.plan.activity;

import com.moor.cc.common.base.BasePresenterActivity_MembersInjector;
import com.moor.cc.option.customer.plan.presenter.CustomerContactHistoryPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerContactHistoryActivity_MembersInjector
        implements MembersInjector<CustomerContactHistoryActivity> {

    /**
     * get() is called once per injectMembers call. Whether each call yields a new presenter
     * depends on how the provider is scoped.
     */
    private final Provider<CustomerContactHistoryPresenter> mPresenterProvider;

    public CustomerContactHistoryActivity_MembersInjector(
            Provider<CustomerContactHistoryPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    /**
     * A static factory that does the same as the constructor.
     */
    public static MembersInjector<CustomerContactHistoryActivity> create(
            Provider<CustomerContactHistoryPresenter> mPresenterProvider) {
        return new CustomerContactHistoryActivity_MembersInjector(
                mPresenterProvider);
    }

    @Override
    public void injectMembers(CustomerContactHistoryActivity instance) {
        // Only the presenter declared on the base class is injected; the activity shown declares
        // no injected fields of its own.
        BasePresenterActivity_MembersInjector.injectMPresenter(
                instance, mPresenterProvider.get());
    }
}
