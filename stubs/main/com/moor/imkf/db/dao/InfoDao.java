package com.moor.imkf.db.dao;

/**
 * Stand-in for the IM SDK's login-info store (com.moor.imkf.db.dao.InfoDao, not served): the
 * customer's name, id and the app key given to IMChatManager.init, and the connection id the
 * service answered, kept in memory.
 */
public class InfoDao {

    private static final InfoDao instance = new InfoDao();
    private volatile String loginName;
    private volatile String userId;
    private volatile String accessId;
    private volatile String connectionId;

    public static InfoDao getInstance() {
        return instance;
    }

    public void saveLoginInfo(String loginName, String userId, String accessId) {
        this.loginName = loginName;
        this.userId = userId;
        this.accessId = accessId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessId() {
        return accessId;
    }

    public void saveConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }
}
