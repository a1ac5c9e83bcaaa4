/*
 * Empty type with no members; only its class distinguishes it.
 */
package com.moor.cc.common.event;

public class ErpListMyFollowAgent {

}
