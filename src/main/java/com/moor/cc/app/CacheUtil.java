/*
 * Stores each entry as one file of Java-serialized data named by the key's hashCode: the key as
 * UTF text, an expiry deadline in milliseconds, then the value. The put methods all go through
 * write and the getters through read, both synchronized on the instance, so one instance never
 * reads and writes a file at the same time. read checks the stored key first, then the deadline,
 * and removes a file only once it has expired.
 */
package com.moor.cc.app;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small key/value cache kept in files under the app's cache folder. Each entry may carry a
 * lifetime in seconds; an expired entry reads as null and is removed.
 */
public class CacheUtil {

    /** The cache folder's own folder, which clearing the cache leaves in place. */
    public static final String DIR = "cacheUtil";

    private static CacheUtil instance;
    private final File dir;

    private CacheUtil(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized CacheUtil get(Context context) {
        File dir = new File(context.getCacheDir(), DIR);
        // A new instance is made when none exists or when the context's cache folder differs from
        // the one the current instance uses.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new CacheUtil(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        write(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        write(key, value, saveTime);
    }

    public void put(String key, JSONObject value) {
        write(key, value.toString(), -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        write(key, value, saveTime);
    }

    public String getAsString(String key) {
        Object value = read(key);
        // Values stored through the Serializable put that are not Strings read as null here.
        return value instanceof String ? (String) value : null;
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        try {
            // Text that is not valid JSON reads as null, as does a missing or expired entry.
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : new JSONArray(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        return read(key);
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        // Two keys with the same hashCode share one file; the later write replaces the earlier
        // entry, and read tells them apart by the stored key.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, Object value, int saveTime) {
        // A saveTime of zero or less gives -1, which never expires; 60 seconds written at
        // 1,000,000 ms gives a deadline of 1,060,000 ms.
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        // Recreates the folder in case it was removed since construction, as the file cannot be
        // opened in a missing folder.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeUTF(key);
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write is only logged, so callers get no sign of it.
            e.printStackTrace();
        }
    }

    private synchronized Object read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        boolean expired = false;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // Another key with the same hashCode wrote this file last, so this key has no entry.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            long deadline = in.readLong();
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                expired = true;
            } else {
                return in.readObject();
            }
        } catch (Exception e) {
            // An unreadable file, including one whose value class cannot be loaded, reads as null
            // and is left on disk.
            return null;
        }
        // Deleting after the try block means the stream is already closed when the file is
        // removed.
        if (expired) {
            f.delete();
        }
        return null;
    }
}
