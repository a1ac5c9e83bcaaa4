/*
 * Opens one SQLite database through OrmLite and creates a table for each class in TABLES when the
 * database is first made. getHelper hands every DAO the same helper bound to the application
 * context, and an upgrade only creates tables that do not exist yet, leaving existing tables and
 * their rows as they are.
 */
package com.moor.cc.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.moor.cc.common.model.Config;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.Info;
import com.moor.cc.common.model.User;
import com.moor.cc.common.model.UserRole;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;
import com.moor.cc.options.ma.webchat.model.WebchatData;

import java.sql.SQLException;

/**
 * The app's one SQLite database, with a table for each stored model.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "moor_cc.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which only adds the tables in TABLES
     * that are missing.
     */
    private static final int DB_VERSION = 1;
    private static final Class<?>[] TABLES = {Config.class, Info.class, WebchatData.class,
            WebChatMessage.class, User.class, UserRole.class, Contacts.class};

    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DataBaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failed create is rethrown unchecked because this override cannot throw
            // SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
