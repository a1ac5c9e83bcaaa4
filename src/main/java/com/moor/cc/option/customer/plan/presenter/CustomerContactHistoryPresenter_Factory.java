/*
 * Builds a CustomerContactHistoryPresenter for Dagger from a model and a view taken from the two
 * providers it holds. get asks both providers again on every call, so whether presenters share a
 * model or view depends on how those providers are scoped. create is a static shortcut for the
 * constructor.
 */
package com.moor.cc.option.customer.plan.presenter;

import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomerContactHistoryPresenter_Factory implements Factory<CustomerContactHistoryPresenter> {
  private final Provider<CustomerContactHistoryContract.Model> modelProvider;

  private final Provider<CustomerContactHistoryContract.View> mViewProvider;

  public CustomerContactHistoryPresenter_Factory(
      Provider<CustomerContactHistoryContract.Model> modelProvider,
      Provider<CustomerContactHistoryContract.View> mViewProvider) {
    this.modelProvider = modelProvider;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public CustomerContactHistoryPresenter get() {
    // The model is fetched before the view, matching the constructor's argument order.
    return new CustomerContactHistoryPresenter(modelProvider.get(), mViewProvider.get());
  }

  public static Factory<CustomerContactHistoryPresenter> create(
      Provider<CustomerContactHistoryContract.Model> modelProvider,
      Provider<CustomerContactHistoryContract.View> mViewProvider) {
    return new CustomerContactHistoryPresenter_Factory(modelProvider, mViewProvider);
  }
}
