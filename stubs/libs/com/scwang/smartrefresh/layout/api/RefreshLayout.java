// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The refresh layout as its header, footer and listeners see it. */
public interface RefreshLayout {
    RefreshState getState();
}
