package com.moor.cc.options.chat.holder;

import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * Tag put on a row's clickable view so a shared listener knows which message and position it
 * belongs to.
 */
public class ViewHolderTag {

    public WebChatMessage detail;
    public int type;
    public int position;

    /**
     * The position is the one at bind time, so the tag must be rebuilt whenever the row is bound
     * again.
     */
    public static ViewHolderTag createTag(WebChatMessage detail, int type, int position) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.detail = detail;
        tag.type = type;
        tag.position = position;
        return tag;
    }
}
