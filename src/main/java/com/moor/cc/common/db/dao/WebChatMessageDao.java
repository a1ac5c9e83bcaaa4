/*
 * Tracks which fetched web-chat messages still need acknowledging, using the string column unread:
 * "1" for pending, "0" once acknowledged. insertGetMsgsToDao adds only messages whose _id is not
 * stored yet, getUnReadDao collects the pending ids and updateMsgsIdDao turns them all to "0".
 * Reads for one session use the same table, ordered by the when column with the newest first.
 */
package com.moor.cc.common.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for fetched web-chat messages. A fetched message is stored with unread "1" until
 * the next successful fetch has acknowledged its id.
 */
public class WebChatMessageDao {

    private static WebChatMessageDao instance;
    private Dao<WebChatMessage, String> messageDao;

    private WebChatMessageDao() {
        try {
            messageDao = DataBaseHelper.getHelper(MobileApplication.getInstance()).getDao(WebChatMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized WebChatMessageDao getInstance() {
        if (instance == null) {
            instance = new WebChatMessageDao();
        }
        return instance;
    }

    /**
     * Ids of the fetched messages not yet acknowledged.
     */
    public ArrayList<String> getUnReadDao() {
        ArrayList<String> ids = new ArrayList<>();
        try {
            // Only rows whose unread is exactly "1" are listed; rows stored with any other value
            // never appear here.
            for (WebChatMessage m : messageDao.queryBuilder().where().eq("unread", "1").query()) {
                ids.add(m._id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Marks every unacknowledged message as acknowledged.
     */
    public void updateMsgsIdDao() {
        try {
            // Each row is updated on its own; a failure ends the loop, leaving the later rows
            // still marked "1".
            for (WebChatMessage m : messageDao.queryBuilder().where().eq("unread", "1").query()) {
                m.unread = "0";
                messageDao.update(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebChatMessage getWebChatMessagefromId(String id) {
        try {
            // queryForFirst returns null when no row has this _id, which insertGetMsgsToDao reads
            // as a new message.
            return messageDao.queryBuilder().where().eq("_id", new SelectArg(id)).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores fetched messages as unacknowledged; a message already stored is left as it is.
     */
    public void insertGetMsgsToDao(List<WebChatMessage> messages) {
        if (messages == null) {
            return;
        }
        for (WebChatMessage m : messages) {
            try {
                // A message already stored keeps its current unread value, so an acknowledged
                // message fetched again is not marked pending.
                if (getWebChatMessagefromId(m._id) == null) {
                    m.unread = "1";
                    messageDao.create(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The messages of one session, newest first.
     */
    public List<WebChatMessage> getFirstMessagelist(String sessionId) {
        try {
            // orderBy with false sorts descending, so the newest when value comes first; a session
            // with no messages gives an empty list.
            return messageDao.queryBuilder().orderBy("when", false)
                    .where().eq("sessionId", new SelectArg(sessionId)).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void updateMsgToDao(WebChatMessage message) {
        try {
            messageDao.update(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllMsgs() {
        try {
            // Clears the same table as MessageDao.deleteAllMsgs.
            messageDao.delete(messageDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
