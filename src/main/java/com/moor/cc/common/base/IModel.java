/*
 * Teardown contract for models; BaseModel implements it as a no-op.
 */
package com.moor.cc.common.base;

public interface IModel {
    void onDestroy();
}
