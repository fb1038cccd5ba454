/*
 * Drives a paged list screen in which a SmartRefresh layout wraps a RecyclerView, and subclasses
 * supply the layout manager, the BaseQuickAdapter and the data request. A pull, refresh(), retry
 * or load-more reaches loadData, which checks the network and the stored device id. If no device
 * id is stored it first runs GuardViewModel.startApp, whose observer saves the id and then calls
 * requestData. Subclasses report back through onLoadResult or showError, which merge items into
 * dataList and update the empty or error view, the page index and the load-more footer. Scroll
 * callbacks fade the toolbar background over getTopOffset() pixels and toggle a back-to-top
 * button.
 */
package com.dravavik.mall.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dravavik.mall.R;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.view.MainCartActivity;
import com.dravavik.mall.mvvm.view.RefreshListener;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GridScrollCalculator;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.ClassicsHeader;
import com.dravavik.mall.widget.CustomRecyclerView;
import com.dravavik.mall.widget.CustomSmartRefreshLayout;
import com.dravavik.mall.widget.SpinnerDrawable;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * O is the element type of dataList; subclasses must assign layoutManager in createLayoutManager
 * and adapter in createAdapter, and eventually answer each requestData with onLoadResult or
 * showError.
 */
public abstract class BaseRecyclerViewActivity<O> extends BaseActivity implements RefreshListener {

    /**
     * Passed to the adapter through setNewData, so the adapter and this field share one list
     * instance after each result.
     */
    protected List<O> dataList;
    /**
     * Scroll distance clamped to getTopOffset(), used as the toolbar alpha numerator; reset to 0
     * in onRefresh.
     */
    protected int listOffset;
    protected boolean canScrollUp;
    protected FrameLayout contentLayout;
    protected RecyclerView.ItemDecoration itemDecoration;

    protected BaseQuickAdapter adapter;

    protected View topBarDividerView;
    protected CustomSmartRefreshLayout smartRefreshLayout;
    protected ClassicsHeader headerView;
    protected ClassicsFooter footerView;
    protected FrameLayout adapterHeaderLayout;
    protected TextView emptyTipView;
    protected TextView retryView;
    protected CustomRecyclerView recyclerView;
    protected View floatCartView;
    protected ImageView goCartView;
    protected ImageView toTopView;
    protected View anchorView;

    /**
     * Converts the grid layout manager's position into a pixel scroll distance when no anchorView
     * height is available.
     */
    protected GridScrollCalculator scrollPositionHelper;
    protected GuardViewModel guardViewModel;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener;

    protected GridLayoutManager layoutManager;
    protected View emptyView;
    protected ImageView emptyImageView;
    /**
     * Page size used only to detect the last page: a successful load with fewer items than this
     * ends load-more.
     */
    protected int pageSize = 9;
    /**
     * One-based page number; reset to 1 on refresh, raised by loadNextPage and rolled back on a
     * failed append.
     */
    protected int pageIndex = 1;
    /**
     * Item count of the last result; stays at -1 until onLoadResult first runs.
     */
    protected int loadedCount = -1;
    protected LoadMoreView loadMoreView = new com.chad.library.adapter.base.loadmore.SimpleLoadMoreView();
    protected boolean emptyViewEnabled = true;
    protected int errorImageRes = R.mipmap.ic_lv_empty_exception;
    protected int emptyImageRes = R.mipmap.ic_lv_empty_no_data;
    protected int emptyTextRes = R.string.no_data;
    /**
     * Set by every loadData call and left unchanged afterwards, so onLoadResult treats the result
     * as a replace (true) or an append (false).
     */
    protected boolean refreshing = false;
    protected boolean pullRefreshEnabled = true;
    protected boolean loadMoreEnabled = false;
    /**
     * Last measured list scroll in pixels, also compared with the 512dp threshold for the
     * back-to-top button.
     */
    protected int scrollDistance = 0;


    @Override
    protected void initView() {
        scrollPositionHelper = new GridScrollCalculator();
        // Scoped to this activity, so the startAppInfo observer in initEvent sees the result of
        // startApp calls made from loadData.
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
        setContentView(R.layout.layout_base_list_recycler);
    }

    @Override
    protected void initData() {
        // Reads views bound in initListener, so that method must already have run; ends by
        // starting the first load.
        smartRefreshLayout.setEnableAutoLoadMore(false);
        addFloatCartView();
        recyclerView.setHasFixedSize(true);
        // Subclass hook; the null check below reports through AppUtils if it left layoutManager
        // unset.
        createLayoutManager();
        if (layoutManager == null) {
            AppUtils.throwIllegalArgument("mLayoutManager has not been initialized yet.");
        }
        recyclerView.setLayoutManager(layoutManager);

        // Null by default; onLoadResult adds it to the list only once, when the list has no
        // decoration yet.
        itemDecoration = createItemDecoration();

        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true);

        if (pullRefreshEnabled) {
            smartRefreshLayout.setEnableRefresh(true);
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }

        if (loadMoreEnabled) {
            smartRefreshLayout.setEnableLoadMore(true);
        } else {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        headerView.setProgressDrawable(new SpinnerDrawable());
        footerView.setProgressDrawable(new SpinnerDrawable());

        // With pull refresh enabled, this animates the header and the refresh listener from
        // initEvent calls loadData(true).
        refresh();
    }


    @Override
    protected void initListener() {

        contentLayout = findViewById(R.id.content);
        topBarDividerView = findViewById(R.id.topBarDividerLine);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);
        recyclerView = findViewById(R.id.recyclerView);

        // Inflated against the list's parent without attaching, so the parent's layout params
        // apply; setupAdapter hands it to the adapter.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_lv_empty, (ViewGroup) recyclerView.getParent(), false);
        emptyImageView = emptyView.findViewById(R.id.emptyImageView);
        emptyTipView = emptyView.findViewById(R.id.emptyTip);
        retryView = emptyView.findViewById(R.id.retry);
        retryView.setVisibility(View.GONE);

        // Inflated without a parent; addFloatCartView supplies its layout params when adding it to
        // contentLayout.
        floatCartView = LayoutInflater.from(this).inflate(R.layout.layout_float_cart_top, null);
        goCartView = floatCartView.findViewById(R.id.goCart);
        toTopView = floatCartView.findViewById(R.id.toTop);
        goCartView.setVisibility(View.GONE);
        toTopView.setVisibility(View.GONE);

        // Closes any open header or footer before scrolling to the first item, then hides the
        // button until onListScrolled shows it again.
        toTopView.setOnClickListener(v -> {
            Analytics.cancelListLoad(tag);
            smartRefreshLayout.closeHeaderOrFooter();
            recyclerView.smoothScrollToPosition(0);
            toTopView.setVisibility(View.GONE);
        });

        goCartView.setOnClickListener(v -> startActivity(new Intent(BaseRecyclerViewActivity.this, MainCartActivity.class)));

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initEvent() {
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> loadData(true));

        smartRefreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshLayout -> loadNextPage());

        retryView.setOnClickListener((v) -> refresh());
        // Answer to the startApp call made by loadData when no device id was stored: saves the id,
        // sets login state for "1" or "0" only, then requests the data; a missing value ends the
        // load as a failure.
        guardViewModel.startAppInfo.observe(this, (data) -> {
                    if (data != null && data.getValue() != null) {
                        SpUtils.put(AppConstants.deviceIdKey, data.getValue().getDeviceId());
                        if ("1".equals(data.getValue().getIsLogin())) {
                            AppApplication.getInstance().setLoggedIn(true);
                        } else if ("0".equals(data.getValue().getIsLogin())) {
                            AppApplication.getInstance().setLoggedIn(false);
                        }
                        requestData();
                    } else {
                        onLoadResult(false, null, 0);
                    }
                }
        );

        // Forwards header drag progress so onHeaderMoving can hide or restore the toolbar during a
        // pull.
        smartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(com.scwang.smartrefresh.layout.api.RefreshHeader kernel, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(kernel, isDragging, percent, offset, headerHeight, maxDragHeight);
                BaseRecyclerViewActivity.this.onHeaderMoving(kernel, isDragging, percent, offset, headerHeight, maxDragHeight);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled(recyclerView, dx, dy);
            }
        });
        smartRefreshLayout.setDetachFromWindow(this);

    }


    protected abstract void requestData();


    protected abstract void createLayoutManager();


    protected abstract void createAdapter();


    /**
     * Builds the adapter lazily on the first loadData; item listeners stored before this point are
     * the only ones applied.
     */
    private void setupAdapter() {
        createAdapter();
        if (adapter == null) {
            AppUtils.throwIllegalArgument("dataAdapter has not been initialized yet.");
        }
        // Keeps header and footer views shown together with the empty view.
        adapter.setHeaderFooterEmpty(true, true);
        adapter.setLoadMoreView(loadMoreView);

        if (itemClickListener != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
        if (itemChildClickListener != null) {
            adapter.setOnItemChildClickListener(itemChildClickListener);
        }
        if (emptyViewEnabled) {
            adapter.setEmptyView(emptyView);
        }
        // Hidden until the first result, so no empty or error message shows while the first
        // request is still running.
        emptyView.setVisibility(View.GONE);
        adapterHeaderLayout = (FrameLayout) adapter.getEmptyView();
        // This local shadows the emptyView field; it is a zero-height placeholder header, so the
        // adapter always has a header layout for setHeaderVisibility to walk.
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        adapter.addHeaderView(emptyView);
        if (adapter.getHeaderLayout() != null) {
            // A one-pixel minimum height keeps the header layout measurable even though its only
            // child has zero height.
            adapter.getHeaderLayout().setMinimumHeight(1);
        }
    }

    protected void addFloatCartView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.browseRecord_listItem_pageMargin);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.browseRecord_float_marginBottom);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        contentLayout.addView(floatCartView, layoutParams);
    }



    public void hideTopBarDivider() {
        if (topBarDividerView != null) {
            topBarDividerView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    /**
     * Returns 0 before initView creates the helper.
     */
    public int getItemScrollOffset() {
        return scrollPositionHelper == null ? 0 : scrollPositionHelper.computeScrollDistance(layoutManager);
    }

    /**
     * If this page fails, onLoadResult undoes the increment, e.g. page 2 falls back to 1.
     */
    public void loadNextPage() {
        pageIndex++;
        loadData(false);
    }

    public void refresh() {
        if (pullRefreshEnabled) {
            smartRefreshLayout.autoRefresh();
        } else {
            loadData(true);
        }
    }

    /**
     * Example with pageSize 9: a successful page of 5 items marks no more data, while a page of 9
     * just finishes the load-more.
     */
    public void updateLoadMoreState(boolean success) {
        if (loadMoreEnabled) {
            if (loadedCount < pageSize && success) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore(success);
            }
        }
    }

    public void loadData(final boolean refresh) {
        // Recorded so onLoadResult knows whether to replace or append once the asynchronous
        // request answers.
        refreshing = refresh;
        if (refresh) {
            pageIndex = 1;
            // Load-more stays off during a refresh; onLoadResult turns it back on only after a
            // successful result that has items.
            smartRefreshLayout.setEnableLoadMore(false);
        }
        if (adapter == null) {
            setupAdapter();
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // Offline, the spinner is stopped and the call ends at once as a failure without reaching
        // the subclass.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (refresh) {
                smartRefreshLayout.finishRefresh();
            } else {
                adapter.loadMoreFail();
                smartRefreshLayout.finishLoadMore(false);
            }
            AppUtils.showToast(R.string.no_net_error);
            onLoadResult(false, null, 0);
        } else {
            String deviceId = (String) SpUtils.get(AppConstants.deviceIdKey, "");
            // No stored device id means startApp must run first; its observer in initEvent then
            // calls requestData.
            if (TextUtils.isEmpty(deviceId)) {
                guardViewModel.startApp(tag);
            } else {
                requestData();
            }
        }
    }


    /**
     * Does nothing while getTopOffset() is 0, the default, so only screens with a fading toolbar
     * react to header drags.
     */
    protected void onHeaderMoving(com.scwang.smartrefresh.layout.api.RefreshHeader kernel, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if (getTopOffset() == 0) {
            return;
        }
        if (smartRefreshLayout.getState().isHeader) {
            // The toolbar hides as soon as the header is pulled, and returns with a fully
            // transparent background (alpha 0 from 0/1) when the pull is back at zero.
            if (percent != 0) {
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }
            } else {
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                setHeaderAlpha(0.0F, 1.0F);
            }
        }
    }

    /**
     * Pixel distance over which the toolbar background fades in; subclasses override it, and 0
     * keeps the toolbar fully opaque.
     */
    public int getTopOffset() {
        return 0;
    }

    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A direction of -1 asks whether the list can still scroll toward its top, i.e. whether it
        // is scrolled away from the first item.
        boolean canScrollVertically = recyclerView.canScrollVertically(-1);
        canScrollUp = canScrollVertically;

        int topOffset = getTopOffset();

        // An unmeasured or missing anchorView falls back to the layout-manager estimate; otherwise
        // the anchor's absolute on-screen y is used.
        int offsetH = anchorView == null ? 0 : anchorView.getMeasuredHeight();
        int newScrollDistance;
        if (offsetH == 0) {
            newScrollDistance = getItemScrollOffset();
        } else {
            int[] location = new int[2];
            if (anchorView != null) {
                anchorView.getLocationOnScreen(location);
            }
            newScrollDistance = Math.abs(location[1]);
        }
        newScrollDistance = canScrollUp ? newScrollDistance : 0;

        // The toolbar fades in while the list is still within the top offset
        if (scrollDistance < topOffset) {
            newScrollDistance = Math.min(topOffset, newScrollDistance);
            int headerDistance;
            if (newScrollDistance == 0) {
                // A zero distance while the list can still scroll up is stored as topOffset+1 for
                // this step.
                headerDistance = canScrollVertically ? topOffset + 1 : 0;
            } else {
                headerDistance = newScrollDistance;
            }
            scrollDistance = headerDistance;
            listOffset = Math.min(scrollDistance, topOffset);
            setHeaderAlpha(listOffset, topOffset);
        }
        // Overwrites the value set inside the branch, so the next call compares against the real
        // measured distance.
        scrollDistance = newScrollDistance;

        if (topOffset == 0) {
            setHeaderAlpha(1.0F, 1.0F);
        }

        // Shows the button past 512dp of scroll with data loaded, or when the list is scrolled but
        // its distance measured 0 while online.
        if ((scrollDistance >= AppUtils.dpToPx(this, 512.0F) && dataList != null && dataList.size() > 0) ||
                (canScrollVertically && scrollDistance == 0 && NetworkUtils.isNetworkAvailable(this))) {
            toTopView.setVisibility(View.VISIBLE);
        } else {
            toTopView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the error message, or passes null when the result or its error is absent, and then
     * ends the load as a failure.
     */
    protected void showError(ModelResult result) {
        AppUtils.showToast(result != null && result.getError() != null ? result.getError().getMessage() : null);
        onLoadResult(false, null, 0);
    }

    public void setHeaderAlpha(float scrollDistance, float topOffset) {
        // Maps the ratio to 0–255, e.g. (100, 200) gives 127; mutate() keeps the alpha change from
        // reaching other users of the same drawable state.
        int alpha = (int) (Math.abs(scrollDistance) / Math.abs(topOffset) * 255.0F);
        if (toolbar != null) {
            toolbar.getBackground().mutate().setAlpha(alpha);
        }
    }

    /**
     * Expects the adapter to exist; toggles every header child, including the placeholder added in
     * setupAdapter.
     */
    public void setHeaderVisibility(boolean visibility) {
        if (adapter.getHeaderLayoutCount() > 0) {
            LinearLayout headerLayout = adapter.getHeaderLayout();
            for (int i = 0; i < headerLayout.getChildCount(); i++) {
                View headerView = headerLayout.getChildAt(i);
                if (headerView != null) {
                    if (visibility) {
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void onLoadResult(boolean success, Object data, int count) {

        // The adapter shows this view only when the list has no items, so making it visible here
        // does not hide loaded rows.
        emptyView.setVisibility(View.VISIBLE);
        loadedCount = count;

        if (refreshing) {
            smartRefreshLayout.finishRefresh(success);
            // Load-more turns on again only for a successful refresh with at least one item; a
            // failure or an empty result leaves it off.
            if (loadMoreEnabled && count > 0) {
                smartRefreshLayout.resetNoMoreData();
                smartRefreshLayout.setEnableLoadMore(success);
            } else {
                smartRefreshLayout.setEnableLoadMore(false);
            }
            setHeaderVisibility(success);
        }

        if (!success) {
            emptyImageView.setImageResource(errorImageRes);
            emptyTipView.setText(R.string.net_error);
            retryView.setVisibility(View.VISIBLE);

            if (refreshing) {
                // A failed refresh clears the screen by handing the adapter a fresh empty list.
                dataList = new ArrayList<>();
                adapter.setNewData(dataList);
            } else {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (dataList == null) {
                    dataList = new ArrayList();
                }
                // Adding an empty list changes nothing, so a failed page keeps the items already
                // shown.
                dataList.addAll(new ArrayList());
                adapter.setNewData(dataList);
            }
        } else {
            emptyImageView.setImageResource(emptyImageRes);
            emptyTipView.setText(emptyTextRes);
            retryView.setVisibility(View.GONE);

            // Results that are not a List leave dataList and the adapter untouched even when the
            // load succeeded.
            if (data instanceof List) {
                List list = (List) data;
                if (refreshing) {
                    if (dataList != null) {
                        dataList.clear();
                    } else {
                        dataList = new ArrayList<>();
                    }
                    dataList.addAll(list);
                    adapter.setNewData(dataList);
                } else {
                    if (dataList == null) {
                        dataList = new ArrayList();
                    }
                    dataList.addAll(list);
                    adapter.setNewData(dataList);
                }
            }
        }

        if (itemDecoration != null && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Relies on loadedCount, set above, to decide whether this was the last page.
        updateLoadMoreState(success);
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.constant.RefreshState oldState) {
        // Restores a toolbar that onHeaderMoving hid during a pull.
        if (toolbar != null && toolbar.getVisibility() == View.GONE) {
            toolbar.setVisibility(View.VISIBLE);
        }

        if (oldState != com.scwang.smartrefresh.layout.constant.RefreshState.None) {
            // A finished header resets the toolbar fade tracking, so the next scroll measures from
            // the top again.
            if (oldState.isHeader) {
                headerView.onFinish(smartRefreshLayout, false);
                scrollDistance = 0;
                listOffset = 0;
            } else if (oldState.isFooter) {
                footerView.onFinish(smartRefreshLayout, false);
            }
        }
    }

    /**
     * Default has no decoration; subclasses return one to have onLoadResult add it on the first
     * result.
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

}
