/*
 * Keeps the login-state Info as a single row: insertInfoToDao deletes every row before creating
 * the new one, and getInfo reads the first row found. Each setter loads that row, changes one
 * field through an Updater and writes it back, doing nothing when no row exists yet; the getters
 * turn missing values into fixed defaults.
 */
package com.moor.cc.common.db.dao;

import com.j256.ormlite.dao.Dao;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.common.model.Info;

import java.util.List;

/**
 * Data access for the single login-state row: account, password, connection id and flags.
 */
public class InfoDao {

    private static InfoDao instance;
    private Dao<Info, Integer> infoDao;

    private InfoDao() {
        try {
            infoDao = DataBaseHelper.getHelper(MobileApplication.getInstance()).getDao(Info.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized InfoDao getInstance() {
        if (instance == null) {
            instance = new InfoDao();
        }
        return instance;
    }

    /**
     * Returns the stored row, or null when none was written yet.
     */
    public Info getInfo() {
        try {
            List<Info> infos = infoDao.queryForAll();
            if (infos.size() > 0) {
                return infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the stored row with the given one.
     */
    public void insertInfoToDao(Info info) {
        try {
            // Deleting first keeps the table at one row, which getInfo relies on when it takes the
            // first.
            infoDao.delete(infoDao.queryForAll());
            infoDao.create(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void update(Updater updater) {
        Info info = getInfo();
        // With no stored row the change is dropped, so insertInfoToDao must run before any setter
        // takes effect.
        if (info != null) {
            updater.apply(info);
            try {
                infoDao.update(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private interface Updater {
        void apply(Info info);
    }

    public String getConnectionId() {
        Info info = getInfo();
        // No row and no id both read as an empty string.
        return info == null || info.connectionId == null ? "" : info.connectionId;
    }

    public void saveConnectionId(String connectionId) {
        update(info -> info.connectionId = connectionId);
    }

    public void setLoginStateToSuccess() {
        // Flags are kept as the strings "true" and "false", not as booleans.
        update(info -> info.isSucceed = "true");
    }

    public void saveIsChangePW(String isChangePassWord) {
        update(info -> info.isChangePassWord = isChangePassWord);
    }

    public void setTcpLink() {
        update(info -> info.isTcpLink = "true");
    }

    public void setTcpNoLink() {
        update(info -> info.isTcpLink = "false");
    }

    /**
     * "0" when no video call is running; an unset flag reads as "0".
     */
    public String getVideoExist() {
        Info info = getInfo();
        return info == null || info.isVideoExist == null ? "0" : info.isVideoExist;
    }
}
