// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/** Footer showing "Pull up to load more", "Release to load more", "Loading…", the result or "No more data". */
public class ClassicsFooter extends InternalClassics {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleText.setText("Pull up to load more");
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) return;
        if (newState == RefreshState.PullUpToLoad) mTitleText.setText("Pull up to load more");
        else if (newState == RefreshState.ReleaseToLoad) mTitleText.setText("Release to load more");
        else if (newState == RefreshState.Loading) mTitleText.setText("Loading\u2026");
        showProgress(newState == RefreshState.Loading);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!noMoreData) mTitleText.setText(success ? "Load complete" : "Load failed");
        return super.onFinish(layout, success);
    }

    /** Called by the layout when the last page has been loaded, or when that is reset. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        mTitleText.setText(noMoreData ? "No more data" : "Pull up to load more");
    }
}
