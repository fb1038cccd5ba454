package com.dravavik.mall.util;

import java.util.ArrayList;

/**
 * The images picked on the screen that is open (evaluation, feedback, after-sale, web upload), shared
 * with PreviewImageActivity: the paths, how many were added, and whether picking is active.
 */
public final class PageState {
    public static final ArrayList<String> items = new ArrayList<>();
    public static int pageIndex = 0;
    public static boolean hasMore = true;

    private PageState() {
    }

    public static void reset() {
        items.clear();
        pageIndex = 0;
        hasMore = true;
    }
}
