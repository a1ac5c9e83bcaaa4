/*
 * Hooks base activities call in onCreate: layout, component setup, then initialization.
 */
package com.moor.cc.common.base;

import android.os.Bundle;

public interface IActivity {
    int setContentLayout(Bundle savedInstanceState);

    void initActivity(Bundle savedInstanceState);

    void setupActivityComponent();
}
