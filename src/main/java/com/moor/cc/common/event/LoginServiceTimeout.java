package com.moor.cc.common.event;

/**
 * Carries no timing details; only the type reports the timeout.
 */
public class LoginServiceTimeout {//service timeout
}
