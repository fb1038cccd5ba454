package com.dravavik.mall.util;

/**
 * The "press back again to exit" flag of MainActivity; a timer thread resets it.
 */
public final class FlagStore {
    private static volatile boolean backPressedOnce;

    private FlagStore() {
    }

    public static boolean isBackPressedOnce() {
        return backPressedOnce;
    }

    public static void setBackPressedOnce(boolean value) {
        backPressedOnce = value;
    }
}
