/*
 * Writes values of several types with SpUtils.put and reads them back with get, where the default
 * decides the type returned. A missing key gives the default, null removes a key, and a type
 * without its own slot is kept as its text.
 */
package com.dravavik.mall.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's settings (token, language, counters, flags): each read comes back as the type of its default. */
@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void valuesComeBackByTypeAndDefaultsStandInForMissingKeys() {
        SpUtils.put("token", "abc");
        SpUtils.put("count", 3);
        SpUtils.put("isFirst", false);
        SpUtils.put("time", 1700000000000L);
        SpUtils.put("ratio", 0.5f);
        assertEquals("abc", SpUtils.get("token", ""));
        assertEquals(3, SpUtils.get("count", 0));
        assertEquals(false, SpUtils.get("isFirst", true));
        assertEquals(1700000000000L, SpUtils.get("time", 0L));
        assertEquals(0.5f, SpUtils.get("ratio", 0f));
        assertEquals(true, SpUtils.get("missing", true));
        assertEquals("", SpUtils.get("missing", ""));
    }

    @Test
    public void nullRemovesAndOtherTypesAreKeptAsText() {
        SpUtils.put("token", "abc");
        SpUtils.put("token", null);
        assertEquals("", SpUtils.get("token", ""));
        SpUtils.put("price", new java.math.BigDecimal("12.50"));
        // The BigDecimal comes back as its toString, trailing zero kept.
        assertEquals("12.50", SpUtils.get("price", ""));
    }
}
