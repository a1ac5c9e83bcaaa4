package com.moor.cc.common.event;

/**
 * Carries no error details; only the type reports the failure.
 */
public class LoginServiceError {//service error
}
