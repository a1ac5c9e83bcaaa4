/*
 * Base RxJava subscriber that reports any stream error to the view it was built with, while
 * completion and items do nothing unless a subclass overrides them.
 */
package com.moor.cc.common.utils;

import com.moor.cc.common.base.IView;

import rx.Subscriber;

/**
 * Desc  RxJava 订阅事件
 */
public abstract class CommonSubscriber<T> extends Subscriber<T>{

        private IView mView ;
        public CommonSubscriber(IView  view){
            mView = view;
        }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The no-network prompt is shown in addition to the error message, not instead of it.
        if(!NetWorkUtils.isNetWorkConnected(mView.getHostContext())){
            mView.showNoNetwork();
        }
        mView.showError(e.getMessage());
    }

    @Override
    public void onNext(T t) {
    }

}
