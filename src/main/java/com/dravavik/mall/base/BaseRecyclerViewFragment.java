/*
 * Base fragment for paged RecyclerView lists inside a pull-to-refresh layout. loadData configures
 * the layout and then calls refresh, which either triggers autoRefresh (its listener calls
 * fetchData(true)) or calls fetchData directly. fetchData resets or advances paging, builds the
 * adapter lazily and checks the network, then goes through the guard view model when no guard
 * token is stored, or calls the subclass's requestData. Subclasses report results through
 * onDataLoaded, which replaces or appends to dataList, switches the empty view between its error
 * and no-data states and settles the load-more footer. Scroll and header callbacks drive the
 * toolbar alpha and the back-to-top button.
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
import androidx.core.view.NestedScrollingChildHelper;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dravavik.mall.R;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.view.MainCartActivity;
import com.dravavik.mall.mvvm.view.RefreshListener;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.MassageViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GridScrollCalculator;
import com.dravavik.mall.util.RxBus;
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
import java.util.UUID;

/**
 * 使用 RecyclerView 展示列表的 Fragment 基类
 * <p>其中优势为使用 {@link CustomSmartRefreshLayout} 进行以下进行的封装：</p>
 * <p>1. 下拉刷新、上拉加载功能</p>
 * <p>2. 封装在首次请求数据、下拉刷新、上拉加载数据时对数据属性的统一处理</p>
 */
public abstract class BaseRecyclerViewFragment<O> extends BaseFragment implements RefreshListener {
    /**
     * Page size compared against the last loaded item count; with paging on, a successful page of
     * fewer than 9 items takes the refreshLayout.finishLoadMoreWithNoMoreData() path instead of finishLoadMore(success).
     */
    protected int pageSize = 9;
    /**
     * One-based page number: loadNextPage increments it, fetchData(true) resets it to 1, and a
     * failed later page rolls it back.
     */
    protected int pageIndex = 1;
    /**
     * Item count of the last result reported to onDataLoaded; stays -1 until the first report.
     */
    protected int itemCount = -1;
    protected ClassicsHeader header;
    protected ClassicsFooter footer;
    protected CustomRecyclerView recyclerView;
    protected TextView emptyTip;
    protected CustomSmartRefreshLayout refreshLayout;
    protected BaseQuickAdapter dataAdapter;
    protected View emptyView;
    protected ImageView toTopView;
    protected View pinnedView;
    private LoadMoreView loadMoreView = new com.chad.library.adapter.base.loadmore.SimpleLoadMoreView();
    protected boolean useEmptyView = true;
    protected int emptyImageRes = R.mipmap.ic_lv_empty_no_data;
    protected int emptyTextRes = R.string.no_data;
    protected ImageView emptyImageView;
    protected List<O> dataList;
    protected TextView retryView;
    protected RecyclerView.ItemDecoration itemDecoration;
    protected View topBarDividerLine;
    protected boolean refreshEnabled = true;
    /**
     * Set by fetchData: true for a first-page load, which makes onDataLoaded replace the list
     * instead of appending.
     */
    protected boolean loadingFirstPage = false;
    protected boolean pagingEnabled = false;
    protected int scrollOffset = 0;
    protected boolean canScrollUp;
    protected MassageViewModel massageViewModel;
    protected GuardViewModel guardViewModel;
    protected boolean massageEnabled;
    /**
     * Set by scrollToTop and cleared by onListScrolled once the list is at the top, which is when
     * onScrolledToTop fires.
     */
    protected boolean pendingScrollToTop;
    protected int lastScrollOffset;
    protected FrameLayout headerContainer;
    protected GridLayoutManager gridLayoutManager;

    protected FrameLayout contentLayout;
    protected View floatCartView;

    protected NestedScrollingChildHelper nestedScrollingHelper;
    protected GridScrollCalculator spanSizeHelper;

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected abstract void requestData();

    /**
     * Maps the ratio to 0–255, e.g. rate 60 and defRate 120 give 127; mutate() keeps the alpha
     * change off other users of the same drawable.
     */
    public void setBackgroundAlpha(float rate, float defRate) {
        int abs = (int) ((Math.abs(rate) / Math.abs(defRate)) * 255);
        if (toolbar != null) {
            toolbar.getBackground().mutate().setAlpha(abs);
        }
    }

    @Override
    protected void loadData() {
        refreshLayout.setEnableAutoLoadMore(false);
        header.setProgressDrawable(new SpinnerDrawable());
        addFloatCartView();
        recyclerView.setHasFixedSize(true);
        // initLayoutManager must assign gridLayoutManager; otherwise an exception is thrown here.
        initLayoutManager();
        if (gridLayoutManager == null) {
            AppUtils.throwIllegalArgument("mLayoutManager has not been initialized yet.");
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is only created here; onDataLoaded attaches it after the first result.
        itemDecoration = createItemDecoration();

        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        if (refreshEnabled) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
        if (pagingEnabled) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        footer.setProgressDrawable(new SpinnerDrawable());

        // Marks the first page as not loaded yet; onDataLoaded clears this only after a
        // successful, non-empty first page.
        isLoading = true;
        refresh();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // Pull-down reloads from page one, while pull-up goes through loadNextPage, which advances
        // pageIndex first.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> fetchData(true));
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) layout -> loadNextPage());

        // Retry posts a cart status event, reloads the list and, inside MainActivity, also runs
        // its update check.
        retryView.setOnClickListener(v -> {
            RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));
            refresh();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.checkUpdateWithPermission();
            }
        });

        // On success the device id is stored as the guard token, so later fetches call requestData
        // directly. An isLogin of "1" or "0" sets the login flag and any other value leaves it
        // unchanged. A missing result or value goes to onRequestError.
        guardViewModel.startAppInfo.observe(this, result -> {
            if (result != null && result.getValue() != null) {
                SpUtils.put(AppConstants.KEY_GUARD_TOKEN, result.getValue().getDeviceId());
                if("1".equals(result.getValue().getIsLogin())){
                    AppApplication.getInstance().setLoggedIn(true);
                }else if("0".equals(result.getValue().getIsLogin())){
                    AppApplication.getInstance().setLoggedIn(false);
                }
                requestData();
            } else {
                onRequestError(result);
            }
        });
        massageViewModel.hasNewMessageData.observe(this, result -> {
            // Reset first so any value other than the string "1" leaves messages disabled.
            massageEnabled = false;
            if (result.getValue() instanceof String) {
                massageEnabled = TextUtils.equals((String) result.getValue(), "1");
            }
        });

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(com.scwang.smartrefresh.layout.api.RefreshHeader refreshLayout, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(refreshLayout, isDragging, percent, offset, headerHeight, maxDragHeight);
                // Forwards header drags to the overridable onHeaderMoving below.
                BaseRecyclerViewFragment.this.onHeaderMoving(refreshLayout, isDragging, percent, offset, headerHeight, maxDragHeight);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setDetachFromWindow(this);
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public int getHeaderHeight() {
        return 0;
    }

    protected int getScrollDistance() {
        // Returns 0 when no calculator exists.
        return spanSizeHelper == null ? 0 : spanSizeHelper.computeScrollDistance(gridLayoutManager);
    }

    protected abstract void initLayoutManager();

    public void loadNextPage() {
        // Advanced before the request; onDataLoaded rolls it back if this page fails.
        pageIndex++;
        fetchData(false);
    }

    /**
     * With refresh enabled, autoRefresh shows the header and its listener calls fetchData(true);
     * otherwise the first page is fetched without an animation.
     */
    public void refresh() {
        if (refreshEnabled) {
            refreshLayout.autoRefresh();
        } else {
            fetchData(true);
        }
    }

    /**
     * 创建 dataAdapter，在设置适配器之前调用
     */
    protected abstract void createAdapter();

    protected void addFloatCartView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lpMargin = (int) getResources().getDimension(R.dimen.browseRecord_listItem_pageMargin);
        lp.rightMargin = lpMargin;
        int bottomMargin = (int) getResources().getDimension(R.dimen.browseRecord_float_marginBottom);
        lp.bottomMargin = bottomMargin;
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        contentLayout.addView(floatCartView, lp);
    }

    private void fetchData(boolean refresh) {
        loadingFirstPage = refresh;
        if (refresh) {
            pageIndex = 1;
            // Pull-up stays off while the first page loads; onDataLoaded turns it back on only
            // after a successful, non-empty page.
            refreshLayout.setEnableLoadMore(false);
        }

        // The adapter is created on the first fetch, after loadData has set the layout manager.
        if (dataAdapter == null) {
            initAdapter();
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(dataAdapter);
        }
        // Offline: the indicator that started the load is closed, a toast is shown and a failure
        // is reported, so the error empty view and the retry button appear.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (refresh) {
                refreshLayout.finishRefresh();
            } else {
                dataAdapter.loadMoreFail();
                refreshLayout.finishLoadMore(false);
            }
            AppUtils.showToast(R.string.no_net_error);

            onDataLoaded(false, null, 0);
            return;
        }

        String vip = (String) SpUtils.get(AppConstants.KEY_GUARD_TOKEN, "");
        // Without a stored guard token, guard info is loaded first and the startAppInfo observer
        // calls requestData.
        if (TextUtils.isEmpty(vip)) {
            guardViewModel.startApp(pageName);
        } else {
            requestData();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // View models are created here, so initViews can observe them later; the unread-message
        // check starts at once.
        spanSizeHelper = new GridScrollCalculator();
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
        massageViewModel = ViewModelProviders.of(this).get(MassageViewModel.class);
        massageViewModel.loadHasNewMessage(pageName);
        return inflater.inflate(R.layout.layout_base_list_recycler, container, false);
    }

    private void initAdapter() {
        createAdapter();
        // createAdapter must assign dataAdapter.
        if (dataAdapter == null) {
            AppUtils.throwIllegalArgument("dataAdapter has not been initialized yet.");
        }
        // Keeps the empty view visible even when header or footer views exist.
        dataAdapter.setHeaderFooterEmpty(true, true);
        dataAdapter.setLoadMoreView(loadMoreView);
        if (onItemClickListener != null) {
            dataAdapter.setOnItemClickListener(onItemClickListener);
        }
        if (onItemChildClickListener != null) {
            dataAdapter.setOnItemChildClickListener(onItemChildClickListener);
        }
        if (useEmptyView) {
            dataAdapter.setEmptyView(emptyView);
        }
        // Hidden until the first onDataLoaded call, so no empty message flashes before data
        // arrives.
        emptyView.setVisibility(View.GONE);
        // Holds the adapter's container for the empty view.
        headerContainer = (FrameLayout) dataAdapter.getEmptyView();

        // A zero-height header guarantees at least one header, so setHeaderVisible always has a
        // header layout to toggle.
        TextView emptyHeaderView = new TextView(activity);
        emptyHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        dataAdapter.addHeaderView(emptyHeaderView);
        if (dataAdapter.getHeaderLayout() != null) {
            dataAdapter.getHeaderLayout().setMinimumHeight(1);
        }
    }

    /**
     * Example with pageSize 9: a successful page of 5 items ends paging with no more data, a page
     * of 9 finishes normally, and a failure calls finishLoadMore(false). Nothing happens when
     * paging is off.
     */
    private void updateLoadMoreState(boolean success) {
        if (pagingEnabled) {
            if (itemCount < pageSize && success) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(success);
            }
        }
    }

    public void setHeaderVisible(boolean visible) {
        // Shows or hides every child of the adapter's header layout; with no header layout it does
        // nothing.
        if (dataAdapter.getHeaderLayoutCount() > 0) {
            LinearLayout headerLayout = dataAdapter.getHeaderLayout();
            for (int i = 0; i < headerLayout.getChildCount(); i++) {
                View childAt = headerLayout.getChildAt(i);
                if (childAt != null) {
                    if (visible) {
                        childAt.setVisibility(View.VISIBLE);
                    } else {
                        childAt.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void initContentView(View contentView) {
        contentLayout = contentView.findViewById(R.id.content);
        topBarDividerLine = contentView.findViewById(R.id.topBarDividerLine);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        header = contentView.findViewById(R.id.header);
        footer = contentView.findViewById(R.id.footer);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        // Inflated with the list's parent only for layout params and not attached; initAdapter
        // hands it to the adapter.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lv_empty, (ViewGroup) recyclerView.getParent(), false);
        emptyImageView = emptyView.findViewById(R.id.emptyImageView);
        emptyTip = emptyView.findViewById(R.id.emptyTip);
        retryView = emptyView.findViewById(R.id.retry);
        retryView.setVisibility(View.GONE);

        floatCartView = LayoutInflater.from(activity).inflate(R.layout.layout_float_cart_top, null);
        ImageView cartView = floatCartView.findViewById(R.id.goCart);
        toTopView = floatCartView.findViewById(R.id.toTop);
        cartView.setVisibility(View.GONE);
        toTopView.setVisibility(View.GONE);
        // Helper from the refresh layout's nested-scrolling child.
        nestedScrollingHelper = refreshLayout.getNSChild();
        toTopView.setOnClickListener(v -> scrollToTop());
        cartView.setOnClickListener(v -> startActivity(new Intent(activity, MainCartActivity.class)));
    }

    private void scrollToTop() {
        // The flag lets onListScrolled call onScrolledToTop once the smooth scroll reaches the
        // top, and closing the header or footer first stops an open refresh or load-more.
        pendingScrollToTop = true;
        Analytics.cancelPageLoads(pageName);
        refreshLayout.closeHeaderOrFooter();
        recyclerView.smoothScrollToPosition(0);
        toTopView.setVisibility(View.GONE);
    }

    @Override
    protected void onUserVisibilityChanged(boolean visibility) {
        // Parsed as (visibility && isLoading) || isHidden: reloads when shown before a first page
        // has loaded, or whenever isHidden is set; otherwise pending page loads are cancelled.
        if (visibility && isLoading || isHidden) {
            refresh();
        } else {
            Analytics.cancelPageLoads(pageName);
        }
    }

    protected void onRequestError(ModelResult result) {
        // The toast text is null when the result or its error is missing.
        AppUtils.showToast(result != null && result.getError() != null ? result.getError().getMessage() : null);
        onDataLoaded(false, null, 0);
    }

    public void onDataLoaded(boolean success, Object result, int itemCount) {
        // A first page that fails keeps isLoading true, so becoming visible again retries it.
        if (loadingFirstPage) {
            isLoading = !success;
        }

        // From now on the adapter may show the empty view whenever the list is empty.
        emptyView.setVisibility(View.VISIBLE);
        this.itemCount = itemCount;
        if (loadingFirstPage) {
            refreshLayout.finishRefresh(success);
            // Load-more is re-enabled only when paging is on, items arrived and the load
            // succeeded; resetNoMoreData clears an earlier end-of-data state.
            if (pagingEnabled && itemCount > 0) {
                refreshLayout.resetNoMoreData();
                refreshLayout.setEnableLoadMore(success);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            setHeaderVisible(success);
        }
        if (!success) {
            emptyImageView.setImageResource(R.mipmap.ic_lv_empty_exception);
            emptyTip.setText(R.string.net_error);
            retryView.setVisibility(View.VISIBLE);
            if (loadingFirstPage) {
                // A failed first page replaces the list with an empty one, so the error empty view
                // shows.
                dataList = new ArrayList<>();
                dataAdapter.setNewData(dataList);
            } else {
                // Example: page 3 fails, pageIndex drops back to 2, and the next pull-up requests
                // page 3 again.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                dataList.addAll(new ArrayList<>());
                dataAdapter.setNewData(dataList);
            }
        } else {
            emptyImageView.setImageResource(emptyImageRes);
            emptyTip.setText(emptyTextRes);
            retryView.setVisibility(View.GONE);
            // A successful but empty first page keeps isLoading true, so the page reloads when it
            // becomes visible again.
            if (loadingFirstPage && (result == null || itemCount <= 0)) {
                isLoading = true;
            }
            // A result that is not a List leaves dataList unchanged.
            if (result instanceof List) {
                //noinspection unchecked
                List<O> entityList = (List<O>) result;
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                if (loadingFirstPage) {
                    dataList.clear();
                    dataList.addAll(entityList);
                    dataAdapter.setNewData(dataList);
                } else {
                    dataList.addAll(entityList);
                    dataAdapter.setNewData(dataList);
                }
            }
        }
        // Adds the decoration only while none is attached, so repeated loads do not stack it.
        if (itemDecoration != null && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        updateLoadMoreState(success);
    }

    protected void onHeaderMoving(com.scwang.smartrefresh.layout.api.RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // Lists without a header height keep the toolbar unchanged during pulls.
        if (getHeaderHeight() == 0) {
            return;
        }
        if (refreshLayout.getState().isHeader) {
            // While the header is pulled the toolbar is hidden; back at zero it is shown again,
            // fully transparent.
            if (percent != 0.0) {
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }
            } else {
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                setBackgroundAlpha(0.0F, 1.0F);
            }
        }
    }

    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        canScrollUp = recyclerView.canScrollVertically(-1);
        int headerHeight = getHeaderHeight();

        // Without a measured pinned view the distance comes from the grid calculator; otherwise
        // from the pinned view's absolute screen Y.
        int pinnedViewY = pinnedView == null ? 0 : pinnedView.getMeasuredHeight();
        int dy2;

        if (pinnedViewY == 0) {
            dy2 = getScrollDistance();
        } else {
            int[] posTop = new int[2];
            if (pinnedView != null) {
                pinnedView.getLocationOnScreen(posTop);//获取在整个屏幕内的绝对坐标
            }
            dy2 = Math.abs(posTop[1]);
        }
        // Reaching the top after scrollToTop fires onScrolledToTop exactly once.
        if (pendingScrollToTop && !canScrollUp && dy2 == 0) {
            onScrolledToTop();
            pendingScrollToTop = false;
        }
        // At the very top the distance counts as 0.
        dy2 = canScrollUp ? dy2 : 0;
        // Only below the header height is the alpha updated. Example: header 200, distance 50
        // gives alpha 63. A distance of 0 while the list can still scroll up counts as header+1,
        // clamped to 200, so the toolbar is fully opaque.
        if (scrollOffset < headerHeight) {
            dy2 = Math.min(headerHeight, dy2);
            scrollOffset = dy2 == 0 && canScrollUp ? headerHeight + 1 : dy2;
            setBackgroundAlpha(lastScrollOffset = Math.min(scrollOffset, headerHeight), headerHeight);
        }
        scrollOffset = dy2;

        if (headerHeight == 0) {
            // Without a header the toolbar stays fully opaque.
            setBackgroundAlpha(1, 1);
        }
        // The back-to-top button shows after 512dp of scrolling with data loaded, or when the list
        // can scroll up but the computed offset is 0 and the network is available.
        if (scrollOffset >= AppUtils.dpToPx(activity, 512.0F) && dataList != null && dataList.size() > 0 || (canScrollUp && scrollOffset == 0 && NetworkUtils.isNetworkAvailable(getActivity()))) {
            toTopView.setVisibility(View.VISIBLE);
        } else {
            toTopView.setVisibility(View.GONE);
        }
    }

    public void onScrolledToTop() {

    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.constant.RefreshState button) {
        // Restores a toolbar hidden during a pull, stops the header or footer animation and, for a
        // header state, resets both scroll offsets.
        if (toolbar != null && toolbar.getVisibility() == View.GONE) {
            toolbar.setVisibility(View.VISIBLE);
        }
        if (button != com.scwang.smartrefresh.layout.constant.RefreshState.None) {
            if (button.isHeader) {
                header.onFinish(refreshLayout, false);
                lastScrollOffset = scrollOffset = 0;
            } else if (button.isFooter) {
                footer.onFinish(refreshLayout, false);
            }
        }
    }

    /**
     * Applied only in initAdapter, so the listener has to be set before the first fetch creates
     * the adapter.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener;

    private BaseQuickAdapter.OnItemClickListener onItemClickListener;
}
