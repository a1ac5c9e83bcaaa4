/*
 * Adapts the module's provideDirectDetailModel to a Factory. Each get pulls a
 * CustomerContactHistoryModel from the supplied provider, hands it to the module and returns the
 * result. create builds an instance for the component, and the static proxy calls the module
 * method directly with a model the caller already holds.
 */
package com.moor.cc.di.module;

import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;
import com.moor.cc.option.customer.plan.model.CustomerContactHistoryModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomerContactHistoryModule_ProvideDirectDetailModelFactory
    implements Factory<CustomerContactHistoryContract.Model> {
  private final CustomerContactHistoryModule module;

  private final Provider<CustomerContactHistoryModel> modelProvider;

  public CustomerContactHistoryModule_ProvideDirectDetailModelFactory(
      CustomerContactHistoryModule module,
      Provider<CustomerContactHistoryModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public CustomerContactHistoryContract.Model get() {
    // A null result from the module throws NullPointerException with this message, because the
    // provides method is not marked nullable. A model is requested from modelProvider on every
    // get, so reuse depends on that provider caching.
    return Preconditions.checkNotNull(
        module.provideDirectDetailModel(modelProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomerContactHistoryContract.Model> create(
      CustomerContactHistoryModule module,
      Provider<CustomerContactHistoryModel> modelProvider) {
    return new CustomerContactHistoryModule_ProvideDirectDetailModelFactory(module, modelProvider);
  }

  /** Proxies {@link CustomerContactHistoryModule#provideDirectDetailModel(CustomerContactHistoryModel)}. */
  public static CustomerContactHistoryContract.Model proxyProvideDirectDetailModel(
      CustomerContactHistoryModule instance, CustomerContactHistoryModel model) {
    // Bypasses both the provider and the null check, so a null model passes straight through.
    return instance.provideDirectDetailModel(model);
  }
}
