package com.moor.cc.options.chat.chatrow;

/**
 * Row kinds of the chat list; the ordinal is the adapter's view type.
 */
public enum ChatRowType {
    /**
     * Adding or reordering constants shifts the view type of every later row.
     */
    TEXT_ROW_RECEIVED,
    TEXT_ROW_TRANSMIT,
    IM_CSR_ROW_RECEIVED,
    IM_REVODE,
    SCREEN_SHARE_ROW_RECEIVED,
    USER_CONN_ROW_RECEIVED,
    USER_DISCONN_ROW_RECEIVED,
    VIDEO_ROW_RECEIVED,
    WEIXIN_VIDEO_ROW_RECEIVED
}
