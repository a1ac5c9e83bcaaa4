/*
 * Gives access to the WebChatMessage table through the shared DataBaseHelper and only deletes
 * every stored message. It uses the same table as WebChatMessageDao, so clearing here also clears
 * the messages that DAO tracks.
 */
package com.moor.cc.common.db.dao;

import com.j256.ormlite.dao.Dao;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * Data access for the stored chat records.
 */
public class MessageDao {

    private static MessageDao instance;
    private Dao<WebChatMessage, String> messageDao;

    private MessageDao() {
        try {
            messageDao = DataBaseHelper.getHelper(MobileApplication.getInstance()).getDao(WebChatMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    public void deleteAllMsgs() {
        try {
            // Loads every row and deletes them in one call; a failure is only logged.
            messageDao.delete(messageDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
