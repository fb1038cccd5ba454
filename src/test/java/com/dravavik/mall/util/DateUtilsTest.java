/*
 * Checks DateUtils by input shape. Four text shapes must parse to the expected second. Empty or
 * unreadable text must fall back to a current time. Today and the two days before get named
 * labels, and older dates get a two-digit-year date.
 */
package com.dravavik.mall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The dates of orders, reviews and messages: the format is chosen by the text's shape. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    /**
     * Formats in the default locale and zone, so the expected texts compare wall-clock fields
     * rather than instants.
     */
    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    @Test
    public void parseDatePicksTheFormatByLength() {
        assertEquals("2026-03-04 00:00:00", format(DateUtils.parseDate("2026-03-04")));
        // With no seconds in the text, the seconds come out as zero.
        assertEquals("2026-03-04 05:06:00", format(DateUtils.parseDate("2026-03-04 05:06")));
        assertEquals("2026-03-04 05:06:07", format(DateUtils.parseDate("2026-03-04 05:06:07")));
        // The 14-digit form with no separators must give the same second as the dashed one.
        assertEquals("2026-03-04 05:06:07", format(DateUtils.parseDate("20260304050607")));
    }

    @Test
    public void emptyOrBrokenDateIsNow() {
        long before = System.currentTimeMillis();
        // A second of slack: the check only shows the fallback is a current time, not an old or
        // zero one.
        assertTrue(DateUtils.parseDate("").getTime() >= before - 1000);
        assertTrue(DateUtils.parseDate("not a date").getTime() >= before - 1000);
    }

    @Test
    public void relativeDateNamesTodayAndYesterday() {
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        // Fixed at 09:30 so the label's time part is known; the day steps below keep it.
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 30);
        assertEquals("今天 09:30", DateUtils.formatRelativeDate(minute.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天 09:30", DateUtils.formatRelativeDate(minute.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("前天 09:30", DateUtils.formatRelativeDate(minute.format(c.getTime())));
        // Now seven days back in all (1 + 1 + 5), past the named days, so the label is year, date
        // and minute.
        c.add(Calendar.DAY_OF_MONTH, -5);
        assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault()).format(c.getTime()),
                DateUtils.formatRelativeDate(minute.format(c.getTime())));
    }
}
