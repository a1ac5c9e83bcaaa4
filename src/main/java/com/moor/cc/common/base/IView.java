/*
 * Status display and host Context contract; BaseSimpleActivity gives only showContent real
 * behavior.
 */
package com.moor.cc.common.base;

import android.content.Context;

public interface IView {

    void showLoading();

    void showContent();

    void showNoNetwork();

    void showError(String msg);

    void showEmpty();

    Context getHostContext();
}
