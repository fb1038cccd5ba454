// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout.constant;

/** States of the refresh layout; header states have {@code isHeader}, footer states {@code isFooter}. */
public enum RefreshState {
    None(0), PullDownToRefresh(1), ReleaseToRefresh(1), Refreshing(1), PullUpToLoad(2), ReleaseToLoad(2), Loading(2);

    public final boolean isHeader;
    public final boolean isFooter;

    RefreshState(int role) {
        isHeader = role == 1;
        isFooter = role == 2;
    }
}
