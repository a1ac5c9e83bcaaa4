package com.moor.analyticsdk;

import android.content.Context;

import com.moor.analyticsdk.exceptions.InvalidDataException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the analytics SDK's entry point (com.moor.analyticsdk.AnalyticManager), which no
 * registry serves. It sends nothing: it keeps the tracked events in memory and, like the SDK,
 * refuses an event name or property key that is empty or not an identifier.
 */
public class AnalyticManager {

    private static final Pattern KEY = Pattern.compile("^[a-zA-Z_$][a-zA-Z\\d_$]{0,99}$");
    private static AnalyticManager instance;

    /** The events tracked so far, each as {name, properties (may be null)}. */
    public final List<Object[]> events = new ArrayList<>();

    public static synchronized AnalyticManager sharedInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticManager();
        }
        return instance;
    }

    public void track(String eventName) throws InvalidDataException {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) throws InvalidDataException {
        check(eventName);
        if (properties != null) {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                check(keys.next());
            }
        }
        events.add(new Object[]{eventName, properties});
    }

    private static void check(String key) throws InvalidDataException {
        if (key == null || !KEY.matcher(key).matches()) {
            throw new InvalidDataException("The key '" + key + "' is invalid.");
        }
    }
}
