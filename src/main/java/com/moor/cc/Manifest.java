/*
 * Holds one custom permission name as a string constant.
 */
package com.moor.cc;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.moor.cc.permission.MIPUSH_RECEIVE";
    }
}
