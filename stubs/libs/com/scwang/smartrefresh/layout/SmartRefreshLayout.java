// Small replacement of SmartRefreshLayout 1.1.x for this project: only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view with a header above it and a footer below it (taken from the children,
 * else ClassicsHeader/ClassicsFooter). Pulling the content down past the header height refreshes,
 * pulling it up past the footer height loads more; the listeners are called and the header or
 * footer stays open until finishRefresh/finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View content;
    private RefreshHeader header;
    private ClassicsFooter footer;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableScrollContentWhenLoaded = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) header = (RefreshHeader) child;
        else if (child instanceof ClassicsFooter) footer = (ClassicsFooter) child;
        else if (content == null) {
            content = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) autoLoadMore();
                    }
                });
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addMissingParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addMissingParts();
    }

    private void addMissingParts() {
        if (header == null) addView(new ClassicsHeader(getContext()));
        if (footer == null) addView(new ClassicsFooter(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, child == content ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            width = Math.max(width, child.getMeasuredWidth());
            if (child == content) height = child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int x = left + lp.leftMargin, w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child == header) child.layout(x, top - h, x + w, top);
            else if (child == footer) child.layout(x, bottom, x + w, bottom + h);
            else child.layout(x, top + lp.topMargin, x + w, top + lp.topMargin + h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    private boolean canLoadMore() {
        return enableLoadMore && (enableLoadMoreWhenContentNotFull || canScroll(-1));
    }

    /** Starts a pull once the finger has moved past the touch slop in a direction the content cannot scroll. */
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - lastY;
        if (state != RefreshState.None || Math.abs(dy) < touchSlop) return false;
        if (dy > 0 && enableRefresh && header != null && !canScroll(-1)) setState(RefreshState.PullDownToRefresh);
        else if (dy < 0 && canLoadMore() && footer != null && !canScroll(1)) setState(RefreshState.PullUpToLoad);
        else return false;
        lastY = ev.getY();
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev)) return true;
                int offset = (int) ((ev.getY() - lastY) / 2);
                if (state.isHeader) {
                    moveSpinner(Math.min(Math.max(offset, 0), heightOf((View) header) * 5 / 2), true);
                    setState(spinner >= heightOf((View) header) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    moveSpinner(Math.max(Math.min(offset, 0), -heightOf(footer) * 5 / 2), true);
                    setState(-spinner >= heightOf(footer) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) startRefresh();
                    else if (state == RefreshState.ReleaseToLoad && !noMoreData) startLoadMore();
                    else reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int heightOf(View view) {
        return view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveSpinner(int value, boolean isDragging) {
        boolean headerMoves = value > 0 || spinner > 0;
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(value);
        if (headerMoves && multiPurposeListener != null && header != null) {
            int headerHeight = heightOf((View) header);
            multiPurposeListener.onHeaderMoving(header, isDragging, value / (float) headerHeight,
                    value, headerHeight, headerHeight * 5 / 2);
        }
    }

    private void setState(RefreshState newState) {
        if (state == newState) return;
        RefreshState old = state;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
        if (footer != null) footer.onStateChanged(this, old, newState);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(heightOf((View) header), false);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveSpinner(-heightOf(footer), false);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void autoLoadMore() {
        if (state == RefreshState.None && enableLoadMore && !noMoreData && footer != null) startLoadMore();
    }

    private void reset() {
        // The content jumps back with no animation, unlike SmartRefreshLayout, which animates the
        // spinner back to zero.
        moveSpinner(0, false);
        setState(RefreshState.None);
    }

    /** Opens the header and calls the refresh listener, unless refreshing is off or another state is running. */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh || header == null) return false;
        // The header opens at once and the refresh listener runs within this call, unlike
        // SmartRefreshLayout, which posts an animated open and calls onRefresh only when it
        // reaches Refreshing.
        startRefresh();
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        if (state.isHeader) {
            // The delay that onFinish returns is ignored and the header closes at once, unlike
            // SmartRefreshLayout, which waits that delay and then animates the header shut before
            // returning to None.
            header.onFinish(this, success);
            reset();
        }
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        if (state.isFooter) {
            // The returned delay is ignored here as well; the footer closes at once instead of
            // after that delay.
            footer.onFinish(this, success);
            int shown = -spinner;
            reset();
            // Brings the rows loaded under the footer into view.
            if (success && enableScrollContentWhenLoaded && content != null) content.scrollBy(0, shown);
        }
        return this;
    }

    /** Ends the load and marks the last page: the footer shows "No more data" and pulling up loads nothing. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
        return this;
    }

    public RefreshLayout resetNoMoreData() {
        setNoMoreData(false);
        return this;
    }

    private void setNoMoreData(boolean value) {
        noMoreData = value;
        if (footer != null) footer.setNoMoreData(value);
    }

    /** Closes an open or pulled header or footer without finishing it. */
    public RefreshLayout closeHeaderOrFooter() {
        if (state != RefreshState.None) reset();
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Whether reaching the end of a scrolling list starts loading more without a pull. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Whether pulling up loads more while the content does not fill the layout. */
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Whether a successful load scrolls the content by the footer height to show the new rows. */
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Giving a listener leaves load more off unless setEnableLoadMore(true) was called, unlike
        // SmartRefreshLayout, which turns load more on when a listener is set and load more was
        // not set by hand.
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }
}
