/*
 * Checks GsonUtils on a list holding an epoch-millisecond date and a missing field, and on cut-off
 * JSON, where fromJson and fromJsonList behave differently.
 */
package com.dravavik.mall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

/** Every reply's data goes through GsonUtils into the screens' beans. */
public class GsonUtilsTest {

    @Test
    public void listElementsAreBuiltAsTheBeanType() {
        List<Item> items = GsonUtils.fromJsonList("[{\"name\":\"a\",\"when\":1700000000000},{\"name\":\"b\"}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).name);
        // The number 1700000000000 is read as milliseconds since the epoch into the Date field.
        assertEquals(1700000000000L, items.get(0).when.getTime());
        assertNull(items.get(1).when);
    }

    @Test
    public void brokenObjectGivesNullButBrokenListThrows() {
        // fromJson gives null for a cut-off object, so its callers must check for null.
        assertNull(GsonUtils.fromJson("{\"name\":", Item.class));
        try {
            GsonUtils.fromJsonList("[{\"name\":", Item.class);
            throw new AssertionError("expected a parse error");
        } catch (RuntimeException expected) {
            // fromJsonList lets the caller see the error
        }
    }

    /**
     * A bean with a Date field, to see how a number is read into it.
     */
    static class Item {
        String name;
        java.util.Date when;
    }
}
