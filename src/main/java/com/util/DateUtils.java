package com.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts and calendar numbers. Months are 1..12 in and out; days are "yyyy-MM-dd".
 */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Parses text with the first of the patterns that fits, or returns null. */
    private static Date parse(String text, String... patterns) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                return f.parse(text.trim());
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Rewrites a date text from inPattern to outPattern. Empty input gives ""; text that does not
     * fit inPattern is returned unchanged.
     */
    public static String dateForSimpleDateFormat(String src, String inPattern, String outPattern) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(src);
            return format(date, outPattern);
        } catch (Exception e) {
            return src;
        }
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getAllTime(long millis) {
        return format(new Date(millis), TIME);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1..12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Number of days in the month (1..12) of the year. */
    public static int getDaysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column of the month's first day in a week starting on Sunday: 1 (Sunday) .. 7 (Saturday). */
    public static int getWeekOfFirstDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** "yyyy-MM-01" of the month. */
    public static String getFirstDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return format(c.getTime(), DAY);
    }

    /** "yyyy-MM-dd" of the month's last day. */
    public static String getEndDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, getDaysOfMonth(year, month));
        return format(c.getTime(), DAY);
    }

    /** The current month as "yyyy-MM". */
    public static String getYYYY_MM() {
        return format(new Date(), "yyyy-MM");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getYYYY_MM_DD() {
        return format(new Date(), DAY);
    }

    /** {start, end} of the range from the given calendar offset back to today, as "yyyy-MM-dd". */
    private static String[] rangeToToday(int field, int amount) {
        Calendar c = Calendar.getInstance();
        String end = format(c.getTime(), DAY);
        c.add(field, -amount);
        return new String[]{format(c.getTime(), DAY), end};
    }

    /** {a week ago, today}. */
    public static String[] getNearWeek() {
        return rangeToToday(Calendar.DAY_OF_MONTH, 7);
    }

    /** {a month ago, today}. */
    public static String[] getNearMonth() {
        return rangeToToday(Calendar.MONTH, 1);
    }

    /** {three months ago, today}. */
    public static String[] getNeartThirdMonth() {
        return rangeToToday(Calendar.MONTH, 3);
    }

    /** The pickup date of an order for display, "MM.dd" plus " HH:mm" when the text has a time. */
    public static String getPickupTime(String serviceDate) {
        if (TextUtils.isEmpty(serviceDate)) {
            return "";
        }
        Date date = parse(serviceDate, TIME, "yyyy-MM-dd HH:mm");
        if (date != null) {
            return format(date, "MM.dd HH:mm");
        }
        date = parse(serviceDate, DAY);
        return date != null ? format(date, "MM.dd") : serviceDate;
    }

    /**
     * True when the time ("yyyy-MM-dd HH:mm:ss") is already past, so it can no longer be booked.
     * Text that cannot be read counts as past.
     */
    public static boolean isLaterNow(String time) {
        Date date = parse(time, TIME);
        return date == null || date.getTime() < System.currentTimeMillis();
    }
}
