/*
 * Supplies the contact-history view and model at activity scope. The view is the one passed to the
 * constructor, and the model is the injected CustomerContactHistoryModel, returned as the
 * contract's Model type.
 */
package com.moor.cc.di.module;

import com.moor.cc.common.di.scope.ActivityScope;
import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;
import com.moor.cc.option.customer.plan.model.CustomerContactHistoryModel;

import dagger.Module;
import dagger.Provides;

@Module
public class CustomerContactHistoryModule {
    private CustomerContactHistoryContract.View view;

    public CustomerContactHistoryModule(CustomerContactHistoryContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    CustomerContactHistoryContract.View provideDirectDetailView(){
        return this.view;
    }

    @ActivityScope
    @Provides
    CustomerContactHistoryContract.Model provideDirectDetailModel(CustomerContactHistoryModel model){
        return model;
    }
}
