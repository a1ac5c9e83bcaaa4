/*
 * Adds up sizes, descending into folders, and formats the total in 1024-based units with one
 * decimal.
 */
package com.moor.cc.common.utils;

import java.io.File;
import java.util.Locale;

/** File helpers. */
public class FileUtils {

    /** The size of the files, and of everything under folders, as "0B", "12.0KB", "1.5MB" or "2.0GB". */
    public static String getFileSizeStr(File... files) {
        long size = 0;
        for (File file : files) {
            size += size(file);
        }
        // For example, 1023 bytes gives "1023B", 1536 gives "1.5KB" and 3145728 gives "3.0MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.US, "%.1fGB", size / 1024.0 / 1024 / 1024);
    }

    private static long size(File file) {
        // listFiles returns null for a plain file or for a missing or unreadable path; such a path
        // counts its length when it is a file and 0 otherwise.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
