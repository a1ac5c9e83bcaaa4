/*
 * Stores six notification flags as "1"/"0" strings in a single Config row through an ORMLite Dao,
 * behind a lazily created singleton. init seeds that row with every flag set to "1" when the table
 * is empty. Each save method reads queryForAll, takes the first row, changes one field and writes
 * the row back with update. Each getter reads the same first row and maps "1" to true and anything
 * else to false, falling back to true when the lookup fails. On an empty table get(0) throws and
 * the catch swallows it, so a save before init stores nothing.
 */
package com.moor.cc.common.db.dao;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.DataBaseHelper;
import com.moor.cc.common.model.Config;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ConfigDao {

    /**
     * Stays null if getDao throws in the constructor, because that failure is only printed.
     */
    private Dao<Config, Integer> infoDao = null;
    private DataBaseHelper helper;
    /**
     * Set once in getInstance under double-checked locking.
     */
    private static ConfigDao instance = null;

    private ConfigDao() {
        // Binds to the helper for the application context, then fetches the Config Dao from it.
        helper = DataBaseHelper.getHelper(MobileApplication.getInstance());
        try {
            infoDao = helper.getDao(Config.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfigDao getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ConfigDao.class) {
                if (instance == null) {
                    instance = new ConfigDao();
                }
            }
        }
        return instance;
    }


    /**
     * 无配置时初始化推送设置为全部开启
     */
    public void init() {
        try {

            // An empty result means no settings row yet, so a default row is created with every
            // flag on.
            List<Config> queryForAll = infoDao.queryForAll();
            if (queryForAll.size() == 0) {
                Config config = new Config();
                // The key is set explicitly to "1" as a string.
                config._id = "1";
                config.newmsg_push_open = "1";
                config.newmsg_push_voice = "1";
                config.newmsg_push_virbate = "1";

                config.erp_push_open = "1";
                config.erp_push_voice = "1";
                config.erp_push_virbate = "1";
                infoDao.create(config);
            }
        } catch (Exception e) {
            //创建
            Config config = new Config();
            // If the query itself failed, the same all-"1" row is built and create is tried
            // without knowing whether a row exists; a failure here is only printed.
            config._id = "1";
            config.newmsg_push_open = "1";
            config.newmsg_push_voice = "1";
            config.newmsg_push_virbate = "1";
            config.erp_push_open = "1";
            config.erp_push_voice = "1";
            config.erp_push_virbate = "1";

            try {
                infoDao.create(config);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Example: saveNewmsg_push_open(false) loads the first row, sets newmsg_push_open to "0" and
     * updates it; on an empty table get(0) throws IndexOutOfBoundsException, which is printed, and
     * nothing is stored.
     */
    public void saveNewmsg_push_open(boolean newmsg_push_open) {
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            // Only guards a null entry in the list; an empty list has already thrown at get(0).
            if (temp != null) {
                if (newmsg_push_open) {
                    temp.newmsg_push_open = "1";
                } else {
                    temp.newmsg_push_open = "0";
                }

                // update writes back the whole row as read, so the other flags keep their stored
                // values.
                infoDao.update(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read-first-row, set "1" or "0", update pattern, applied to erp_push_open.
     */
    public void saveErp_push_open(boolean erp_push_open) {
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if (erp_push_open) {
                    temp.erp_push_open = "1";
                } else {
                    temp.erp_push_open = "0";
                }

                infoDao.update(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: stored "1" gives true, "0" or null gives false, and an empty table or query error
     * gives the default true.
     */
    public Boolean getNewmsg_push_open() {
        boolean newmsg_push_open = true;
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                // Putting the literal first makes a null field compare as false instead of
                // throwing.
                if ("1".equals(temp.newmsg_push_open)) {
                    newmsg_push_open = true;
                } else {
                    newmsg_push_open = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newmsg_push_open;
    }

    /**
     * Same mapping for erp_push_open: only "1" is true, and failures return the default true.
     */
    public Boolean getErp_push_open() {
        boolean erp_push_open = true;
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if ("1".equals(temp.erp_push_open)) {
                    erp_push_open = true;
                } else {
                    erp_push_open = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return erp_push_open;
    }


    /**
     * Stores newmsg_push_voice as "1" or "0" in the first row; nothing is saved when the table is
     * empty.
     */
    public void saveNewmsg_push_voice(boolean newmsg_push_voice) {

        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if (newmsg_push_voice) {
                    temp.newmsg_push_voice = "1";
                } else {
                    temp.newmsg_push_voice = "0";
                }

                infoDao.update(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores erp_push_voice as "1" or "0" in the first row by the same pattern.
     */
    public void saveErp_push_voice(boolean erp_push_voice) {
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if (erp_push_voice) {
                    temp.erp_push_voice = "1";
                } else {
                    temp.erp_push_voice = "0";
                }

                infoDao.update(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for "1", false otherwise, true when no row can be read.
     */
    public Boolean getNewmsg_push_voice() {
        boolean newmsg_push_voice = true;
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if ("1".equals(temp.newmsg_push_voice)) {
                    newmsg_push_voice = true;
                } else {
                    newmsg_push_voice = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newmsg_push_voice;
    }

    /**
     * Same mapping for erp_push_voice, with true as the default on failure.
     */
    public Boolean getErp_push_voice() {
        boolean erp_push_voice = true;
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if ("1".equals(temp.erp_push_voice)) {
                    erp_push_voice = true;
                } else {
                    erp_push_voice = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return erp_push_voice;
    }

    /**
     * Stores newmsg_push_virbate as "1" or "0" in the first row; errors are only printed.
     */
    public void saveNewmsg_push_virbate(boolean virbate) {
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if (virbate) {
                    temp.newmsg_push_virbate = "1";
                } else {
                    temp.newmsg_push_virbate = "0";
                }

                infoDao.update(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores erp_push_virbate as "1" or "0" in the first row; errors are only printed.
     */
    public void saveErp_push_virbate(boolean virbate) {
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if (virbate) {
                    temp.erp_push_virbate = "1";
                } else {
                    temp.erp_push_virbate = "0";
                }

                infoDao.update(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when the stored value is "1"; defaults to true if the row cannot be read.
     */
    public Boolean getNewmsg_push_virbate() {
        boolean newmsg_push_virbate = true;
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if ("1".equals(temp.newmsg_push_virbate)) {
                    newmsg_push_virbate = true;
                } else {
                    newmsg_push_virbate = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newmsg_push_virbate;
    }

    /**
     * Same mapping for erp_push_virbate, with true as the default on failure.
     */
    public Boolean getErp_push_virbate() {
        boolean erp_push_virbate = true;
        try {
            List<Config> queryForAll = infoDao.queryForAll();
            Config temp = queryForAll.get(0);
            if (temp != null) {
                if ("1".equals(temp.erp_push_virbate)) {
                    erp_push_virbate = true;
                } else {
                    erp_push_virbate = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return erp_push_virbate;
    }
}
