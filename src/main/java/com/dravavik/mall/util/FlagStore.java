package com.dravavik.mall.util;

/**
 * The "press back again to exit" flag of MainActivity; a timer thread resets it.
 */
public final class FlagStore {
    private static volatile boolean flag;

    private FlagStore() {
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }
}
