package com.moor.imkf.a;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's bundled analytics (com.moor.imkf.a.AnalyticManager, not served). It
 * sends nothing: it keeps the tracked events in memory.
 */
public class AnalyticManager {

    private static AnalyticManager instance;

    /** The events tracked so far, each as {name, properties}. */
    public final List<Object[]> events = new ArrayList<>();

    public static synchronized AnalyticManager sharedInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticManager();
        }
        return instance;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        events.add(new Object[]{eventName, properties});
    }
}
