// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A view that the refresh layout shows above its content while pulling down and refreshing. */
public interface RefreshHeader {
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Called when a refresh ends; returns the delay it asks for before closing (0: close at once). */
    int onFinish(RefreshLayout layout, boolean success);
}
