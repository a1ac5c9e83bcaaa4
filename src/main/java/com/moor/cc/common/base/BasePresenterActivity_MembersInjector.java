/*
 * Fills the protected presenter field of a BasePresenterActivity. injectMembers takes a value from
 * the provider on every call and hands it to the static injectMPresenter. The static method
 * assigns the field directly, which works because this class shares the activity's package.
 */
package com.moor.cc.common.base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePresenterActivity_MembersInjector<P extends IPresenter> implements MembersInjector<BasePresenterActivity<P>> {
    private final Provider<P> mPresenterProvider;

    public BasePresenterActivity_MembersInjector(Provider<P> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static <P extends IPresenter> MembersInjector<BasePresenterActivity<P>> create(Provider<P> mPresenterProvider) {
        return new BasePresenterActivity_MembersInjector<>(mPresenterProvider);
    }

    @Override
    public void injectMembers(BasePresenterActivity<P> instance) {
        injectMPresenter(instance, this.mPresenterProvider.get());
    }

    public static <P extends IPresenter> void injectMPresenter(BasePresenterActivity<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
