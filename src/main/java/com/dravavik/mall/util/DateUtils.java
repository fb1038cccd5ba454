/*
 * Formats and parses dates with fixed patterns, each held in its own ThreadLocal so that every
 * thread gets a separate SimpleDateFormat built with the default locale. parseDate picks a pattern
 * from the shape of the input and never returns null. formatRelativeDate builds on parseDate: it
 * renders a timestamp as yy-MM-dd HH:mm and replaces the day with 今天, 昨天 or 前天 when the date is
 * today, yesterday or the day before. The other methods are one-line formatters over the same
 * ThreadLocals.
 */
package com.dravavik.mall.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Each ThreadLocal below creates its SimpleDateFormat lazily, on the first get() in a thread,
     * because one SimpleDateFormat instance cannot be shared safely across threads.
     */
    private static ThreadLocal<DateFormat> compactDateTimeLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> dateLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> dateMinuteLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> dateTimeLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> shortDateLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> shortDateMinuteLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> monthDayMinuteLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> timeLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> compactDateLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> millisLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        }
    };

    private static ThreadLocal<DateFormat> monthYearLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("MM/yyyy", Locale.getDefault());
        }
    };


    /**
     * These fields are set once during class initialisation, so they hold the instances that
     * belong to whichever thread first loaded the class. The methods in this class read through
     * the ThreadLocals instead.
     */
    public static DateFormat millisFormat = millisLocal.get();
    public static DateFormat compactDateTimeFormat = compactDateTimeLocal.get();
    public static DateFormat dateFormat = dateLocal.get();
    public static DateFormat dateMinuteFormat = dateMinuteLocal.get();
    public static DateFormat dateTimeFormat = dateTimeLocal.get();
    public static DateFormat shortDateFormat = shortDateLocal.get();
    public static DateFormat shortDateMinuteFormat = shortDateMinuteLocal.get();
    public static DateFormat monthDayMinuteFormat = monthDayMinuteLocal.get();
    public static DateFormat timeFormat = timeLocal.get();
    public static DateFormat compactDateFormat = compactDateLocal.get();
    public static DateFormat monthYearFormat = monthYearLocal.get();


    // 获取当前时间，格式：yyyyMMddHHmmss
    public static String currentDateTime() {
        return compactDateTimeLocal.get().format(new Date());
    }

    /**
     * Renders with a two-digit year, in the pattern yy-MM-dd HH:mm.
     */
    public static String formatDateMinute(Date date) {
        return shortDateMinuteLocal.get().format(date);
    }

    /**
     * Null or empty input returns an empty string. Text that cannot be parsed falls back to the
     * current time in parseDate, so it comes out as 今天 with the current minute.
     */
    public static String formatRelativeDate(@Nullable String dateStr) {
        String dateResult = "";

        if (!TextUtils.isEmpty(dateStr)) {
            Date date = parseDate(dateStr);
            dateResult = shortDateMinuteLocal.get().format(date);
            Date now = new Date();

            // 今天
            String todayString = shortDateLocal.get().format(now);

            // 昨天
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls across month and year boundaries, so on the first of a month,
            // yesterday is the last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date yesterday = calendar.getTime();
            String yesterdayString = shortDateLocal.get().format(yesterday);

            // 前天
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date beforeYesterday = calendar.getTime();
            String beforeYesterdayString = shortDateLocal.get().format(beforeYesterday);

            // The checks run from today backwards and stop at the first match. For a value on
            // yesterday's date only the second branch fires, giving 昨天 HH:mm.
            if (dateResult.contains(todayString)) {
                dateResult = dateResult.replace(todayString, "今天");
            } else if (dateResult.contains(yesterdayString)) {
                dateResult = dateResult.replace(yesterdayString, "昨天");
            } else if (dateResult.contains(beforeYesterdayString)) {
                dateResult = dateResult.replace(beforeYesterdayString, "前天");
            } else {
                // Dates older than the day before yesterday, and future dates, keep the full
                // yy-MM-dd HH:mm text.
                dateResult = shortDateMinuteLocal.get().format(date);
            }
        }
        return dateResult;
    }

    /**
     * Text with a dash is split by length: up to 10 characters is read as yyyy-MM-dd, 11 to 16 as
     * yyyy-MM-dd HH:mm, and 17 or more as yyyy-MM-dd HH:mm:ss. Text without a dash is read as
     * yyyyMMddHHmmss.
     */
    public static Date parseDate(@Nullable String dateStr) {
        Date date = null;
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                if (dateStr.contains("-")) {
                    if (dateStr.length() < 11) {
                        date = dateLocal.get().parse(dateStr);
                    } else if (dateStr.length() < 17) {
                        date = dateMinuteLocal.get().parse(dateStr);
                    } else {
                        date = dateTimeLocal.get().parse(dateStr);
                    }
                } else {
                    date = compactDateTimeLocal.get().parse(dateStr);
                }
            } else {
                // Null or empty input yields the current time rather than null.
                date = new Date();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A ParseException is only logged and leaves date null, so every failure ends up here as
        // the current time.
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    /**
     * Uses the same two-digit yy-MM-dd pattern that formatRelativeDate uses to recognise today,
     * yesterday and the day before.
     */
    public static String formatShortDate(Date date) {
        return shortDateLocal.get().format(date);
    }
}
