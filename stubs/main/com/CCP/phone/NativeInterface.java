package com.CCP.phone;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Stand-in for the VoIP SDK's native SIP engine, which cannot be had here (a device library). No
 * audio and no network: it keeps the mute and speaker switches and reports, through the callback
 * the screen registers, what the engine would: connected (event 1, state 0) on connectToCCP, then
 * on makeCall the call proceeding (event 3, state 10) and answered (state 4), and released
 * (state 7) on releaseCall.
 */
public class NativeInterface {

    private static final int EVENT_CONNECT = 1;
    private static final int EVENT_CALL = 3;
    private static final int STATE_PROCEEDING = 10;
    private static final int STATE_ANSWERED = 4;
    private static final int STATE_RELEASED = 7;

    private static Object callbackTarget;
    private static Method callbackMethod;
    private static boolean mute;
    private static boolean loudSpeaker;
    private static int calls;

    public static void init() {
    }

    public static void setTraceFlag(boolean enable) {
    }

    /** The target's method with this name is called as (int event, String id, byte[] msg, int state). */
    public static void setCallBackParams(Object target, String methodName, String signature) {
        try {
            callbackMethod = target.getClass().getMethod(methodName, int.class, String.class, byte[].class, int.class);
            callbackTarget = target;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void setAudioContext(Context context) {
    }

    public static void initialize() {
        mute = false;
        loudSpeaker = false;
    }

    public static void setLogLevel(int level) {
    }

    public static void setAudioConfig(int type, boolean enabled, int mode) {
    }

    public static void connectToCCP(String addr, int port, String account, String password, String capability) {
        report(EVENT_CONNECT, null, 0);
    }

    public static void unInitialize() {
        callbackTarget = null;
        callbackMethod = null;
    }

    public static String makeCall(int callType, String called) {
        String callId = "call-" + (++calls);
        report(EVENT_CALL, callId, STATE_PROCEEDING);
        report(EVENT_CALL, callId, STATE_ANSWERED);
        return callId;
    }

    public static void releaseCall(String callId, int reason) {
        report(EVENT_CALL, callId, STATE_RELEASED);
    }

    public static boolean getMuteStatus() {
        return mute;
    }

    public static void setMute(boolean on) {
        mute = on;
    }

    public static boolean getLoudsSpeakerStatus() {
        return loudSpeaker;
    }

    public static void enableLoudsSpeaker(boolean on) {
        loudSpeaker = on;
    }

    public static void sendDTMF(String callId, char dtmf) {
    }

    private static void report(int event, String id, int state) {
        if (callbackTarget == null) {
            return;
        }
        try {
            callbackMethod.invoke(callbackTarget, event, id, null, state);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
