package com.moor.cc.options.mobileassistant.tool;

import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the customer configuration's status map ({key: label}) into options.
 */
public class ErpUtils {

    /**
     * The statuses offered for a customer.
     */
    public static List<Option> getStatusDatas(JSONObject status, JSONObject statusConfig) {
        // Gives the same list as getStatusDatasAll for the same map.
        return getStatusDatasAll(status, statusConfig);
    }

    /**
     * Every status, in the order of the map.
     */
    public static List<Option> getStatusDatasAll(JSONObject status, JSONObject statusConfig) {
        List<Option> datas = new ArrayList<>();
        // The order is whatever status.keys() yields.
        Iterator<String> keys = status.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Option o = new Option();
            o.key = key;
            try {
                // If getString throws for a key, the key itself is used as the label.
                o.name = status.getString(key);
            } catch (JSONException e) {
                o.name = key;
            }
            datas.add(o);
        }
        return datas;
    }
}
