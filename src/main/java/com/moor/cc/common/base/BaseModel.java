/*
 * No-op IModel; onDestroy has nothing to release.
 */
package com.moor.cc.common.base;

public class BaseModel implements IModel {

    @Override
    public void onDestroy() {
    }
}
