/*
 * Stores the logged-in agent as a User row, reading the first row found and returning an empty
 * User instead of null when there is none or the query fails.
 */
package com.moor.cc.common.db.dao;

import com.j256.ormlite.dao.Dao;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.common.model.User;

import java.util.List;

/**
 * Data access for the logged-in agent (one row).
 */
public class UserDao {

    private static UserDao instance;
    private Dao<User, String> userDao;

    private UserDao() {
        try {
            userDao = DataBaseHelper.getHelper(MobileApplication.getInstance()).getDao(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    /**
     * Returns the stored agent, or an empty User when nobody is logged in.
     */
    public User getUser() {
        try {
            List<User> users = userDao.queryForAll();
            if (users.size() > 0) {
                return users.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new User();
    }

    public void insertUser(User user) {
        try {
            // createOrUpdate updates the row with the same id or inserts a new one, so a different
            // agent adds a second row unless deleteUser ran first.
            userDao.createOrUpdate(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUser(User user) {
        try {
            userDao.update(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUser() {
        try {
            // Removes every row, after which getUser returns an empty User.
            userDao.delete(userDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
