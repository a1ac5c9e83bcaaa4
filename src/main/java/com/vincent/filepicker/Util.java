package com.vincent.filepicker;

/** File picker helpers. */
public class Util {

    /** "report.pdf" of "/sdcard/docs/report.pdf". */
    public static String extractFileNameWithSuffix(String path) {
        // A path with no slash is returned whole, because lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
