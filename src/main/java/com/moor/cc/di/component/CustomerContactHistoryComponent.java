/*
 * Declares the activity-scoped Dagger component that uses CustomerContactHistoryModule to fill the
 * dependencies of any CustomerContactHistoryActivity passed to inject.
 */
package com.moor.cc.di.component;

import com.moor.cc.common.di.scope.ActivityScope;
import com.moor.cc.di.module.CustomerContactHistoryModule;
import com.moor.cc.option.customer.plan.activity.CustomerContactHistoryActivity;

import dagger.Component;

@ActivityScope
@Component(modules = CustomerContactHistoryModule.class)
public interface CustomerContactHistoryComponent {
    void inject(CustomerContactHistoryActivity customerActivity);
}
