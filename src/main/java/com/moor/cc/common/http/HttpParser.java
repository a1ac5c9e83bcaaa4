package com.moor.cc.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the service's JSON answers.
 */
public class HttpParser {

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
     * The messages of a webchat_getChatMessages answer ("list").
     */
    public static List<WebChatMessage> getWebChatMessages(String responseStr) {
        JsonElement list = JsonParser.parseString(responseStr).getAsJsonObject().get("list");
        List<WebChatMessage> messages = list == null ? null
                : new Gson().<List<WebChatMessage>>fromJson(list, new TypeToken<List<WebChatMessage>>() {
                }.getType());
        return messages == null ? new ArrayList<WebChatMessage>() : messages;
    }

    /**
     * The stored message of a webchat_sendMsg answer ("data"), or null.
     */
    public static WebChatMessage getWebChatMessage(String responseStr) {
        JsonElement data = JsonParser.parseString(responseStr).getAsJsonObject().get("data");
        return data == null ? null : new Gson().fromJson(data, WebChatMessage.class);
    }

    // endregion webchat



    // region misc


    // endregion misc
}
