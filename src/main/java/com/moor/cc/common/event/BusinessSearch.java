/*
 * Holds one integer type code, set by the constructor and read directly.
 */
package com.moor.cc.common.event;

public class BusinessSearch {//业务接口
    public int type;

    public BusinessSearch(int type) {
        this.type = type;
    }
}
