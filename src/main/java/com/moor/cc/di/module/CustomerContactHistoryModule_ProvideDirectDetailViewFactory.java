/*
 * Adapts the module's provideDirectDetailView to a Factory that returns the view held by the
 * module. create builds it for the component, and a static proxy calls the module method directly.
 */
package com.moor.cc.di.module;

import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerContactHistoryModule_ProvideDirectDetailViewFactory
    implements Factory<CustomerContactHistoryContract.View> {
  private final CustomerContactHistoryModule module;

  public CustomerContactHistoryModule_ProvideDirectDetailViewFactory(
      CustomerContactHistoryModule module) {
    this.module = module;
  }

  @Override
  public CustomerContactHistoryContract.View get() {
    // Throws NullPointerException with this message when the module was constructed with a null
    // view.
    return Preconditions.checkNotNull(
        module.provideDirectDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomerContactHistoryContract.View> create(
      CustomerContactHistoryModule module) {
    return new CustomerContactHistoryModule_ProvideDirectDetailViewFactory(module);
  }

  /** Proxies {@link CustomerContactHistoryModule#provideDirectDetailView()}. */
  public static CustomerContactHistoryContract.View proxyProvideDirectDetailView(
      CustomerContactHistoryModule instance) {
    // Unlike get, this returns a null view without any check.
    return instance.provideDirectDetailView();
  }
}
