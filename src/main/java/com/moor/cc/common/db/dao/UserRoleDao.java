/*
 * Stores the agent's UserRole rows through the shared DataBaseHelper; roles are added one at a
 * time and removed all together.
 */
package com.moor.cc.common.db.dao;

import com.j256.ormlite.dao.Dao;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.common.model.UserRole;

/**
 * Data access for the logged-in agent's roles.
 */
public class UserRoleDao {

    private static UserRoleDao instance;
    private Dao<UserRole, Integer> userRoleDao;

    private UserRoleDao() {
        try {
            userRoleDao = DataBaseHelper.getHelper(MobileApplication.getInstance()).getDao(UserRole.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized UserRoleDao getInstance() {
        if (instance == null) {
            instance = new UserRoleDao();
        }
        return instance;
    }

    public void insertUserRole(UserRole userRole) {
        try {
            // create inserts a new row on each call, so roles from earlier calls remain until
            // deleteUserRole removes them.
            userRoleDao.create(userRole);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUserRole() {
        try {
            userRoleDao.delete(userRoleDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
