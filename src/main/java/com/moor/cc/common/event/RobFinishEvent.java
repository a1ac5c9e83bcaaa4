/*
 * Has no fields or methods; its class alone is what it conveys.
 */
package com.moor.cc.common.event;

public class RobFinishEvent {//robCallFinish
}
