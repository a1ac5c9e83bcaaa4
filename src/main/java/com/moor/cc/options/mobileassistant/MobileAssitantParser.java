package com.moor.cc.options.mobileassistant;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.moor.cc.options.ma.webchat.model.AllWebchatData;
import com.moor.cc.options.ma.webchat.model.WebChatSessionInfo;
import com.moor.cc.options.ma.webchat.model.WebchatData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the mobile-assistant lists (agents, queues, options, flows, steps, fields, departments,
 * orders, call records, chat sessions) out of the service's answers.
 */
public class MobileAssitantParser {

    // region core


    // endregion core



    // region calls


    // endregion calls



    // region customers


    // endregion customers



    // region business


    // endregion business



    // region webchat

    /**
     * The to-do sessions of a webchat_queryWebchatSession answer ("list").
     */
    public static List<WebchatData> getWebChatData(String responseStr) {
        return webchatList(responseStr, new TypeToken<List<WebchatData>>() {
        }.getType());
    }

    /**
     * The sessions of a webchat_queryWebchatSession answer for the all or search lists ("list").
     */
    public static List<AllWebchatData> getAllWebChatData(String responseStr) {
        return webchatList(responseStr, new TypeToken<List<AllWebchatData>>() {
        }.getType());
    }

    private static <T> List<T> webchatList(String responseStr, Type type) {
        JsonElement list = JsonParser.parseString(responseStr).getAsJsonObject().get("list");
        List<T> datas = list == null ? null : new Gson().<List<T>>fromJson(list, type);
        return datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * The session of a webchat_getWebchatSessionInfo answer ("data"), or null.
     */
    public static WebChatSessionInfo getWebChatSessionInfo(String responseStr) {
        JsonElement data = JsonParser.parseString(responseStr).getAsJsonObject().get("data");
        return data == null ? null : new Gson().fromJson(data, WebChatSessionInfo.class);
    }

    // endregion webchat



    // region misc


    // endregion misc
}
