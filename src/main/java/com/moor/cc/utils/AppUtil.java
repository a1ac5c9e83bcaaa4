package com.moor.cc.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.moor.cc.app.CacheUtil;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.MessageDao;
import com.moor.cc.common.db.dao.NewMessageDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.db.dao.UserRoleDao;

import java.io.File;

/**
 * App data housekeeping: the cache folder, the logged-in user's stored data, picked-image paths.
 */
public class AppUtil {

    /**
     * The cache folder's files that clearCache removes: all but the key/value cache's folder, which
     * holds the logged-in user's data.
     */
    public static File[] getClearableCache() {
        // Keeping CacheUtil.DIR keeps the user's data; listFiles gives null when the folder can't
        // be read, which becomes an empty array.
        File[] files = MobileApplication.getInstance().getCacheDir().listFiles(file -> !CacheUtil.DIR.equals(file.getName()));
        return files == null ? new File[0] : files;
    }

    /** Deletes the files that getClearableCache names. */
    public static void clearCache() {
        for (File file : getClearableCache()) {
            delete(file);
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty folder; failed deletes are
     * ignored, and such files stay.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Removes what was stored for the logged-in user: user, roles, contacts, chats and cache.
     */
    public static void clearUserData() {
        MessageDao.getInstance().deleteAllMsgs();
        NewMessageDao.getInstance().deleteAllMsgs();
        UserDao.getInstance().deleteUser();
        UserRoleDao.getInstance().deleteUserRole();
        ContactsDao.getInstance().clear();
        MobileApplication.cacheUtil.clear();
    }

    /**
     * The file path of a content or file URI; the URI's own path when it has no data column.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources. A null cursor, an empty one or a missing
        // DATA column (getColumnIndexOrThrow throws) all fall back to uri.getPath().
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }
}
