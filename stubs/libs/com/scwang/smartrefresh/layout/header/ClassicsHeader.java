// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** Header showing "Pull down to refresh", "Release to refresh", "Refreshing…" and the result. */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleText.setText("Pull down to refresh");
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.PullDownToRefresh) mTitleText.setText("Pull down to refresh");
        else if (newState == RefreshState.ReleaseToRefresh) mTitleText.setText("Release to refresh");
        else if (newState == RefreshState.Refreshing) mTitleText.setText("Refreshing\u2026");
        showProgress(newState == RefreshState.Refreshing);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mTitleText.setText(success ? "Refresh complete" : "Refresh failed");
        // Gives 0, so the header closes at once; the library's header returns its finish duration,
        // 500 ms by default, and keeps the result text shown.
        return super.onFinish(layout, success);
    }
}
