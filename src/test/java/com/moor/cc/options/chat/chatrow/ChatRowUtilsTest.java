/*
 * Checks the row code ChatRowUtils gives a WebChatMessage for each content type, passing the type
 * as the assertion message so a failure names it.
 */
package com.moor.cc.options.chat.chatrow;

import static org.junit.Assert.assertEquals;

import com.moor.cc.options.ma.webchat.model.WebChatMessage;

import org.junit.Test;

/** The chat row code of each message content type; anything else is drawn as text. */
public class ChatRowUtilsTest {

    @Test
    public void eachContentTypeHasItsRowCode() {
        String[] types = {"text", "image", "voice", "file", "newConn", "disConn", "saveImCSRInfo", "video",
                "wechatvideo", "wechatWithdraw", "screenShare", "richText", "cardInfo", "card", null};
        // Paired with types by index; "card" and null both give 200, the same code as "text".
        int[] codes = {200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1800, 200, 200};
        for (int i = 0; i < types.length; i++) {
            WebChatMessage message = new WebChatMessage();
            message.contentType = types[i];
            assertEquals(types[i], codes[i], ChatRowUtils.getChattingMessageType(message));
        }
    }
}
