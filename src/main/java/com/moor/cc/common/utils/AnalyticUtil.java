package com.moor.cc.common.utils;

import android.content.Context;

import com.moor.analyticsdk.AnalyticManager;
import com.moor.analyticsdk.exceptions.InvalidDataException;

import org.json.JSONObject;

/**
 * Thin wrappers over the analytics SDK that swallow InvalidDataException, so a rejected event
 * never reaches the caller.
 */
public class AnalyticUtil {
    /**
     * track page view
     * @param mContext
     * @param page_name Page name of the owned application
     */
    public static void trackView(Context mContext ,String page_name){
        try{
            // An invalid page name is only printed to the log; the view is simply not tracked.
            AnalyticManager.sharedInstance(mContext).track(page_name);
        }catch(InvalidDataException e){
            e.printStackTrace();
        }
    }

    /**
     * track button click or others
     * @param mContext
     * @param click_key Button name
     * @param clickMap Additional information
     */
    public static void trackClick(Context mContext, String click_key, JSONObject clickMap){
        try {
            // clickMap is passed through as the event's extra properties; a rejected key or
            // payload is logged and dropped.
            AnalyticManager.sharedInstance(mContext).track(click_key,clickMap);
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }
    }
}
