package com.moor.cc.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Date strings are "yyyy-MM-dd HH:mm:ss"; timestamps are
 * milliseconds.
 */
public class TimeUtil {

    /**
     * Shared SimpleDateFormat instances are not thread-safe. The methods below each build their
     * own formatter.
     */
    public static final SimpleDateFormat MMDD_FORMAT = new SimpleDateFormat("MM-dd", Locale.getDefault());
    public static final SimpleDateFormat YYYYMMDDHHMM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" string, or -1 when it cannot be read.
     */
    public static long string2Millis(String time) {
        try {
            // A new formatter on every call because SimpleDateFormat is not thread-safe. A null
            // time throws NullPointerException and also gives -1.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static Calendar calendar(String time) {
        long millis = string2Millis(time);
        // An unreadable string yields no calendar, so isToday, isYesterday and isSameMonth answer
        // false for it.
        if (millis < 0) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // The year check is needed because DAY_OF_YEAR alone would match the same day in another
        // year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(String time) {
        Calendar c = calendar(time);
        return c != null && sameDay(c, Calendar.getInstance());
    }

    public static boolean isYesterday(String time) {
        Calendar c = calendar(time);
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over month and year, so on 1 January this is 31 December of the year
        // before.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return c != null && sameDay(c, yesterday);
    }

    public static boolean isSameMonth(String time) {
        Calendar c = calendar(time);
        Calendar now = Calendar.getInstance();
        return c != null && c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    /**
     * A date string in a shorter form: 1 the date, 2 the time of day, 3 month-day and time.
     */
    public static String getDateString(String time, int type) {
        long millis = string2Millis(time);
        if (millis < 0) {
            // Unreadable input goes back through checkNull instead of being reformatted.
            return NullUtil.checkNull(time);
        }
        String pattern;
        switch (type) {
            case 1:
                pattern = "yyyy-MM-dd";
                break;
            case 2:
                pattern = "HH:mm";
                break;
            case 3:
                pattern = "MM-dd HH:mm";
                break;
            // Any other type gives the full "yyyy-MM-dd HH:mm:ss" form.
            default:
                pattern = DEFAULT_PATTERN;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The time of day for today's dates, otherwise month-day.
     */
    public static String getShortTime(String time) {
        long millis = string2Millis(time);
        if (millis < 0) {
            return NullUtil.checkNull(time);
        }
        String pattern = isToday(time) ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a timestamp.
     */
    public static String getTime(long millis) {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "HH:mm:ss" of a length in seconds.
     */
    public static String getREportTime(long seconds) {
        // For example, 3725 seconds gives "01:02:05". Hours are not capped at 24, so 90000 gives
        // "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * "HH:mm:ss" of a length in milliseconds.
     */
    public static String getHourTime(long millis) {
        // Fractions of a second are dropped, so 1999 ms gives "00:00:01".
        return getREportTime(millis / 1000);
    }

    /**
     * "mm:ss" of a length in seconds.
     */
    public static String getVideoTime(long seconds) {
        // Minutes do not roll into hours, so 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A length in seconds as hours, minutes and seconds, the seconds unit left to the caller
     * ("1时2分5" for 3725).
     */
    public static String getContactsLogTime(int seconds) {
        StringBuilder sb = new StringBuilder();
        if (seconds >= 3600) {
            sb.append(seconds / 3600).append("时");
        }
        // Minutes are shown from one minute up, even when zero, so 3600 gives "1时0分0". Under a
        // minute only the seconds appear, so 59 gives "59".
        if (seconds >= 60) {
            sb.append(seconds % 3600 / 60).append("分");
        }
        return sb.append(seconds % 60).toString();
    }
}
