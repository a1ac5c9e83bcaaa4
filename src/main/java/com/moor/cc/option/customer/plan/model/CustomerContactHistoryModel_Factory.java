/*
 * Dagger factory for CustomerContactHistoryModel: create() always returns one shared factory, and
 * each get() builds a new model with the no-argument constructor.
 */
package com.moor.cc.option.customer.plan.model;

import dagger.internal.Factory;

public final class CustomerContactHistoryModel_Factory implements Factory<CustomerContactHistoryModel> {
  private static final CustomerContactHistoryModel_Factory INSTANCE = new CustomerContactHistoryModel_Factory();

  @Override
  public CustomerContactHistoryModel get() {
    return new CustomerContactHistoryModel();
  }

  public static Factory<CustomerContactHistoryModel> create() {
    return INSTANCE;
  }
}
