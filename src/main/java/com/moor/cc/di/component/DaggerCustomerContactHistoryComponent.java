/*
 * Builds the object graph for the contact-history screen. A Builder takes the required
 * CustomerContactHistoryModule, and build creates the component. initialize then wires three
 * providers, each wrapped in DoubleCheck so that it hands out one cached instance per component.
 * The cached CustomerContactHistoryModel feeds the module's model factory, and the view comes from
 * the module itself. Each inject call creates a new CustomerContactHistoryPresenter from the
 * cached model and view, and sets it as the activity's presenter through
 * BasePresenterActivity_MembersInjector.
 */
package com.moor.cc.di.component;

import com.moor.cc.common.base.BasePresenterActivity_MembersInjector;
import com.moor.cc.di.module.CustomerContactHistoryModule;
import com.moor.cc.di.module.CustomerContactHistoryModule_ProvideDirectDetailModelFactory;
import com.moor.cc.di.module.CustomerContactHistoryModule_ProvideDirectDetailViewFactory;
import com.moor.cc.option.customer.plan.activity.CustomerContactHistoryActivity;
import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;
import com.moor.cc.option.customer.plan.model.CustomerContactHistoryModel;
import com.moor.cc.option.customer.plan.model.CustomerContactHistoryModel_Factory;
import com.moor.cc.option.customer.plan.presenter.CustomerContactHistoryPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCustomerContactHistoryComponent implements CustomerContactHistoryComponent {
  private Provider<CustomerContactHistoryModel> customerContactHistoryModelProvider;

  private Provider<CustomerContactHistoryContract.Model> provideDirectDetailModelProvider;

  private Provider<CustomerContactHistoryContract.View> provideDirectDetailViewProvider;

  private DaggerCustomerContactHistoryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // This provider is created first because the module's model factory below takes it as input.
    // The single cached model it returns is the object that provideDirectDetailModel passes
    // through.
    this.customerContactHistoryModelProvider =
        DoubleCheck.provider(CustomerContactHistoryModel_Factory.create());

    this.provideDirectDetailModelProvider =
        DoubleCheck.provider(
            CustomerContactHistoryModule_ProvideDirectDetailModelFactory.create(
                builder.customerContactHistoryModule, customerContactHistoryModelProvider));

    this.provideDirectDetailViewProvider =
        DoubleCheck.provider(
            CustomerContactHistoryModule_ProvideDirectDetailViewFactory.create(
                builder.customerContactHistoryModule));
  }

  @Override
  public void inject(CustomerContactHistoryActivity customerActivity) {
    injectCustomerContactHistoryActivity(customerActivity);
  }

  @SuppressWarnings("MethodLengthCheck")
  private CustomerContactHistoryActivity injectCustomerContactHistoryActivity(
      CustomerContactHistoryActivity instance) {
    // Each inject call makes a new presenter. Because both providers are cached by DoubleCheck,
    // every presenter from this component receives the same model and view objects.
    BasePresenterActivity_MembersInjector.injectMPresenter(
        instance,
        new CustomerContactHistoryPresenter(
            provideDirectDetailModelProvider.get(), provideDirectDetailViewProvider.get()));
    return instance;
  }

  public static final class Builder {
    private CustomerContactHistoryModule customerContactHistoryModule;

    private Builder() {}

    public CustomerContactHistoryComponent build() {
      // The module is checked only here. Without it there is no view to supply, so build fails at
      // once instead of failing later during injection.
      if (customerContactHistoryModule == null) {
        throw new IllegalStateException(
            CustomerContactHistoryModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCustomerContactHistoryComponent(this);
    }

    public Builder customerContactHistoryModule(
        CustomerContactHistoryModule customerContactHistoryModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null module fails at
      // this setter rather than at build.
      this.customerContactHistoryModule = Preconditions.checkNotNull(customerContactHistoryModule);
      return this;
    }
  }
}
