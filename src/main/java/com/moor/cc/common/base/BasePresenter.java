package com.moor.cc.common.base;

/**
 * Presenter holding its model and view; detachView lets the model release what it holds.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;
    protected V mView;

    public BasePresenter(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }

    @Override
    public void attachView() {
    }

    /**
     * Only the model is released; mView keeps its reference after detaching.
     */
    @Override
    public void detachView() {
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
