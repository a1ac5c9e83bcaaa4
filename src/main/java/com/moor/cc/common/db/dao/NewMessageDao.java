/*
 * Keeps WebchatData conversation records through ORMLite behind a lazily created singleton, with
 * lookups by the "_id" column. It offers bulk and single inserts, queries, deletes, resetting a
 * conversation's unReadCount to 0 and summing unReadCount across all rows. Database errors are
 * caught and printed, or silently ignored in the bulk insert, so callers get an empty list, null,
 * 0 or no change instead of an exception.
 */
package com.moor.cc.common.db.dao;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.options.ma.webchat.model.WebchatData;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

public class NewMessageDao {
    private Dao<WebchatData, Integer> newMessageDao = null;
    private DataBaseHelper helper;

    private static NewMessageDao instance = null;

    private NewMessageDao() {
        helper = DataBaseHelper
                .getHelper(MobileApplication
                        .getInstance());
        try {
            newMessageDao = helper.getDao(WebchatData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards, with no lock
     * around the check.
     */
    public static NewMessageDao getInstance() {
        if (instance == null) {
            instance = new NewMessageDao();
        }
        return instance;
    }

    /**
     * Each record is created on its own and failures are swallowed without printing, so one bad
     * record does not stop the rest; a null list does nothing.
     */
    public void insertNewMsgs(List<WebchatData> maMsgs) {
        if (maMsgs != null) {
            for (int i = 0; i < maMsgs.size(); i++) {
                try {
                    newMessageDao.create(maMsgs.get(i));
                } catch (Exception e) {
                }
            }
        }

    }

    public void insertNewMsg(WebchatData maMsg) {
        try {
            newMessageDao.create(maMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty list so a failed query returns empty rather than null.
     */
    public List<WebchatData> queryMessage() {
        List<WebchatData> newMessage = new ArrayList<WebchatData>();
        try {
            newMessage = newMessageDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newMessage;

    }

    /**
     * Returns every row whose _id equals fromId, or an empty list when none match or the query
     * fails.
     */
    public List<WebchatData> isQueryMessage(String fromId) {

        List<WebchatData> newMessage = new ArrayList<WebchatData>();
        try {

            newMessage = newMessageDao.queryBuilder().where()
                    .eq("_id", fromId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newMessage;

    }

    /**
     * Deletes all the given records in a single Dao call.
     */
    public void deleteOneMessage(List<WebchatData> newMessage) {

        try {

            newMessageDao.delete(newMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将指定会话的未读数量变为0
     */
    public void updateUnReadCount(String id) {
        // Every row matching id gets unReadCount 0 and is updated one at a time; an error stops
        // the loop partway.
        List<WebchatData> newMessage = new ArrayList<WebchatData>();
        try {
            newMessage = newMessageDao.queryBuilder().where().eq("_id", id)
                    .query();
            for (int i = 0; i < newMessage.size(); i++) {
                newMessage.get(i).unReadCount = 0;
                newMessageDao.update(newMessage.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: rows with unReadCount 2, 0 and 5 give 7; a failed query returns 0.
     */
    public int getAllUnReadCount() {
        List<WebchatData> newMessage = new ArrayList<WebchatData>();
        int count = 0;
        try {
            newMessage = newMessageDao.queryForAll();
            for (int i = 0; i < newMessage.size(); i++) {
                WebchatData maC = newMessage.get(i);
                count = count + maC.unReadCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 清空所有聊天室的消息
     */
    public void deleteAllMsgs() {
        try {
            // Loads every row, then deletes that whole collection.
            newMessageDao.delete(newMessageDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMsgById(String id) {
        WebchatData maMsg = null;
        try {
            // Only the first row whose _id matches is removed.
            maMsg = newMessageDao.queryBuilder().where().eq("_id", id)
                    .queryForFirst();
            newMessageDao.delete(maMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateMsg(WebchatData maMsgNew) {
        try {
            WebchatData maMsgOld = newMessageDao.queryBuilder().where()
                    .eq("_id", maMsgNew._id).queryForFirst();
            // update matches the stored row by the entity's id field and overwrites it with
            // maMsgNew.
            newMessageDao.update(maMsgNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据识别系统内部sessionId来获取单条会话数据
     */
    public WebchatData getNewMsg(String sessionId) {
        WebchatData newMessage = null;
        try {
            // Gives the first row whose _id equals sessionId, or null when there is no match or
            // the query fails.
            newMessage = newMessageDao.queryBuilder().where()
                    .eq("_id", sessionId).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMessage;
    }

}
