/*
 * BasePresenterActivity calls attachView after injection and detachView in onDestroy.
 */
package com.moor.cc.common.base;

public interface IPresenter {
    void attachView();

    void detachView();
}
