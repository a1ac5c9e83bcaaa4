/*
 * Lazily creates one shared holder of the customer settings JSON, read from
 * MobileApplication.cacheUtil under "cache_cust", and answers lookups against it. hasStatusConfig
 * and getStatusColor read the "statusConfig" object, getStatusStr reads the "status" object, and
 * each falls back to a default when the cache is null or a key is missing. refreshCache re-reads
 * the stored string.
 */
package com.moor.cc.options.ma.customer;

import com.moor.cc.app.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CustStatusUtils {
    private static CustStatusUtils instance;

    public static CustStatusUtils getInstance() {
        // Double-checked creation: the second null test inside the lock stops two threads from
        // both building an instance.
        if (instance == null) {
            synchronized (CustStatusUtils.class) {
                if (instance == null) {
                    instance = new CustStatusUtils();
                }
            }
        }
        return instance;
    }

    private CustStatusUtils() {
        String custStr = MobileApplication.cacheUtil.getAsString("cache_cust");
        // An absent or empty cached string, or one that fails to parse, leaves custCache null,
        // which every lookup treats as having no settings.
        if (custStr == null || "".equals(custStr)) {
        } else {
            try {
                custCache = new JSONObject(custStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject custCache;

    public boolean hasStatusConfig() {
        JSONObject statusConfig;
        if (custCache != null) {
            try {
                // getJSONObject throws when the key is missing or not an object, so the result is
                // true only when statusConfig exists as an object.
                statusConfig = custCache.getJSONObject("statusConfig");
                if (statusConfig != null) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getStatusColor(String status) {
        JSONObject statusConfig;
        String color = "#999999";
        if (custCache != null) {
            try {
                statusConfig = custCache.getJSONObject("statusConfig");
                if (statusConfig != null) {
                    // An empty status keeps the grey default, and so does a status key missing
                    // from statusConfig, because that lookup throws and is caught.
                    if (!"".equals(status)) {
                        color = statusConfig.getJSONObject(status).getString("color");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return color;
    }


    public String getStatusStr(String s) {
        JSONObject status = null;
        String str = "未知客户";
        if (custCache != null) {
            try {
                status = custCache.getJSONObject("status");
                if (status != null) {
                    str = status.getString(s);
                }
            } catch (JSONException e) {
            }
        }
        return str;
    }

    public void refreshCache() {
        String custStr = MobileApplication.cacheUtil.getAsString("cache_cust");
        // A missing or unparseable string keeps the previous cache rather than clearing it.
        if (custStr == null || "".equals(custStr)) {

        } else {
            try {
                custCache = new JSONObject(custStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads "status" as a string and parses it again; returns "" when the key is unknown. With a
     * null custCache the call returns "".
     */
    public String getNowStatus(String status) {
        String now_datus="";
        if (custCache == null) {
            return now_datus;
        }
        try {
          now_datus= custCache.getString("status");
            JSONObject jsonObject=new JSONObject(now_datus);
            if (jsonObject.has(status)){
                now_datus=jsonObject.getString(status);
            }else {
                now_datus="";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return now_datus;
    }
}
