/*
 * Shows the products that match a search keyword in a two-column paged grid, with a row of sort
 * tabs above it and a fallback view of hot keywords and a feedback link when nothing matches. The
 * keyword comes from the "record" extra or from the search box. requestData sends it to
 * SearchViewModel.searchFiltered together with sortType and sortOrder, which the tabs set, and the
 * inherited pageIndex and pageSize. The searchResults observer passes each page to onLoadResult,
 * which replaces dataList on a refresh and appends to it otherwise. Views are inflated in
 * initView, looked up in initListener and initEvent, and used later by addFloatCartView and
 * initData.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.SearchHistory;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.personal.FunctionalFeedbackActivity;
import com.dravavik.mall.mvvm.vm.SearchViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.CustomSearchView;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchListActivity extends BaseRecyclerViewActivity<FeaturedProduct> implements BaseQuickAdapter.OnItemClickListener, CustomSearchView.SearchListener, View.OnClickListener {
    /**
     * The four sort codes are attached to the tab views as tags and sent to searchFiltered as
     * sortType.
     */
    public static final int SORT_SALES_VOLUME = 1;
    public static final int SORT_PRICE = 2;
    public static final int SORT_POPULARITY = 3;
    public static final int SORT_NEW_SHELVES = 4;
    /**
     * Sort directions sent as sortOrder; only the price tab ever sets asc.
     */
    public static final String SORT_DESC = "desc";
    public static final String SORT_ASC = "asc";
    private CustomSearchView searchView;
    /**
     * Tab labels in display order; setupAdapter builds one tab per entry and divides the screen
     * width by this list's size.
     */
    public ArrayList<String> sortLabels = new ArrayList<>();
    private LinearLayout sortTabContainer;
    private View salesHeaderView, searchEmptyView;
    /**
     * 0 matches none of the sort codes, so requests made before any tab is tapped carry no tab's
     * sort code.
     */
    private int sortType = 0;
    /**
     * Starts as desc, so the first tap on the price tab switches to ascending.
     */
    private String sortOrder = "desc";
    /**
     * addFloatCartView turns a missing extra into an empty string and onSearch ignores empty
     * input, so this is never null.
     */
    private String keyword = "";
    private SearchViewModel searchViewModel;
    private List<String> hotWords = new ArrayList<>();
    private TagAdapter<String> hotWordsAdapter;
    private TagFlowLayout hotWordsFlowLayout;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        loadMoreEnabled = true;

        // Relies on topBarView and salesHeaderView from initView and searchView from initListener
        // already being set.
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(Color.WHITE);
        // Index 1 makes the sort header the second child of contentContainer.
        contentContainer.addView(salesHeaderView, 1);
        setupAdapter();
        String rkey = getIntent().getStringExtra("record");
        // A missing or empty "record" extra becomes "", so the search box and the first request
        // use an empty keyword.
        if (TextUtils.isEmpty(rkey)) {
            rkey = "";
        }
        keyword = rkey;
        searchView.setTopSearchText(rkey);
        // The no-results view stays hidden until onLoadResult shows it after a load.
        searchEmptyView.setVisibility(View.GONE);
    }

    public void setupAdapter() {
        // Rebuilds the tabs from sortLabels, one ConstraintLayout per label, with each view's id
        // set to its index.
        sortTabContainer.removeAllViews();
        sortTabContainer.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < sortLabels.size(); i++) {
            ConstraintLayout temp = (ConstraintLayout) inflater.inflate(R.layout.item_category_sales_header, new ConstraintLayout(this), false);
            temp.setId(i);
            TextView name = temp.findViewById(R.id.conditionName);
            ImageView descAsc = temp.findViewById(R.id.descAsc);
            name.setText(sortLabels.get(i));
            // Only the price tab shows the direction arrow. Labels are compared with string
            // resources, so the match works in the current language.
            if (TextUtils.equals(sortLabels.get(i), getResources().getString(R.string.classify_price))) {
                descAsc.setVisibility(View.VISIBLE);
            } else {
                descAsc.setVisibility(View.GONE);
            }

            // Tabs share the screen width equally; for example 1080 px over four labels gives 270
            // px per tab.
            temp.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / sortLabels.size(), LinearLayout.LayoutParams.WRAP_CONTENT));

            String text = sortLabels.get(i);
            // The tag holds the sort code that the click handler reads back, and the code is
            // chosen by label text, not by position.
            if (TextUtils.equals(text, getResources().getString(R.string.classify_popularity))) {
                temp.setTag(SORT_POPULARITY);
            } else if (TextUtils.equals(text, getResources().getString(R.string.classify_price))) {
                temp.setTag(SORT_PRICE);
            } else if (TextUtils.equals(text, getResources().getString(R.string.classify_salesVolume))) {
                temp.setTag(SORT_SALES_VOLUME);
            } else if (TextUtils.equals(text, getResources().getString(R.string.classify_newShelves))) {
                temp.setTag(SORT_NEW_SHELVES);
            }

            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = v.findViewById(R.id.descAsc);
                    // Resets every tab first, deactivating it and putting the price arrow back to
                    // its neutral icon, so only the tapped tab ends up highlighted.
                    for (int i = 0; i < sortTabContainer.getChildCount(); i++) {
                        View child = sortTabContainer.getChildAt(i);
                        child.setActivated(false);
                        ImageView other = child.findViewById(R.id.descAsc);
                        int type = (int) child.getTag();
                        if (type == SORT_PRICE) {
                            other.setImageResource(R.mipmap.ic_category_sales_desc_asc);
                        }
                    }

                    int tag = (int) v.getTag();
                    v.setActivated(true);
                    sortType = tag;
                    // only the price tab toggles between ascending and descending
                    if (sortType == SORT_PRICE) {
                        // Price taps cycle the order: empty or desc becomes asc, and asc becomes
                        // desc. Starting from desc, three taps give asc, desc, asc, with the arrow
                        // icon set to match each time.
                        if (TextUtils.isEmpty(sortOrder)) {
                            imageView.setImageResource(R.mipmap.ic_category_sales_asc);
                            sortOrder = SORT_ASC;
                        } else if (TextUtils.equals(sortOrder, SORT_ASC)) {
                            imageView.setImageResource(R.mipmap.ic_category_sales_desc);
                            sortOrder = SORT_DESC;
                        } else {
                            imageView.setImageResource(R.mipmap.ic_category_sales_asc);
                            sortOrder = SORT_ASC;
                        }
                    } else {
                        // Any other tab sorts descending, so switching back to price afterwards
                        // starts again from asc.
                        sortOrder = SORT_DESC;
                    }
                    // Reloads the list with the new sortType and sortOrder.
                    refresh();
                }
            });

            sortTabContainer.addView(temp);

        }
    }

    @Override
    protected void initView() {
        super.initView();
        fitToolbar = true;
        sortLabels.clear();
        // Tabs appear in this order: sales volume, popularity, new shelves, price.
        sortLabels.add(getResources().getString(R.string.classify_salesVolume));
        sortLabels.add(getResources().getString(R.string.classify_popularity));
        sortLabels.add(getResources().getString(R.string.classify_newShelves));
        sortLabels.add(getResources().getString(R.string.classify_price));

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        // These views are inflated without a parent and attached later: the top bar and sort
        // header in addFloatCartView, and searchEmptyView as the adapter's empty view.
        topBarView = inflater.inflate(R.layout.layout_top_bar_search_activity, null);
        salesHeaderView = inflater.inflate(R.layout.layout_category_sales_header, null);
        searchEmptyView = inflater.inflate(R.layout.activity_search_list_empty, null);

        searchViewModel.searchResults.observe(this, new Observer<ModelResult<List<FeaturedProduct>>>() {
            @Override
            public void onChanged(@Nullable ModelResult<List<FeaturedProduct>> result) {
                // A null result or value goes to showError, so this observer calls onLoadResult
                // only with success set to true.
                if (result == null || result.getValue() == null) {
                    showError(result);
                } else {
                    List<FeaturedProduct> data = result.getValue();
                    // The page's own size is passed as the total, so loadedCount in onLoadResult
                    // holds the size of the last page, not a running count.
                    onLoadResult(true, data, data.size());
                    // Logs the keyword with the sale ids of this page, in list order.
                    String[] items = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        items[i] = data.get(i).getSaleId();
                    }
                    EventTracker.getInstance().logSearch(keyword, items);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Hot word chips here use 4dp vertical padding and a different background from the chips
        // on the search screen.
        hotWordsAdapter = new TagAdapter<String>(hotWords) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                View tag = LayoutInflater.from(SearchListActivity.this).inflate(R.layout.item_tag_list, null);

                TextView tv = tag.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin = AppUtils.dpToPx(SearchListActivity.this, 4);
                marginLayoutParams.bottomMargin = AppUtils.dpToPx(SearchListActivity.this, 4);
                tv.setPadding(AppUtils.dpToPx(SearchListActivity.this, 8), AppUtils.dpToPx(SearchListActivity.this, 4),
                        AppUtils.dpToPx(SearchListActivity.this, 8), AppUtils.dpToPx(SearchListActivity.this, 4));
                tv.setMaxLines(1);
                tv.setLayoutParams(marginLayoutParams);
                tv.setText(o);
                tv.setTextColor(getResources().getColor(R.color.main_text));
                tv.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_edeff1_gray_edeff1_16r);
                tv.setTag(false);
                return tag;
            }
        };
        // hotWordsFlowLayout is looked up in initEvent, so initEvent must already have run when
        // this line executes.
        hotWordsFlowLayout.setAdapter(hotWordsAdapter);

        // Requests the hot keywords; the detail observer set in initEvent fills hotWords when they
        // arrive.
        searchViewModel.loadDetail(tag);

        hotWordsFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a hot word puts it in the search box and searches it the same way as
                // typed input.
                searchView.setTopSearchText(hotWords.get(position));
                AppUtils.saveSearchHistory(hotWords.get(position));
                onSearch(hotWords.get(position));
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both views come from the separately inflated layouts of initView, not from the
        // activity's content view.
        searchView = topBarView.findViewById(R.id.searchView);
        sortTabContainer = salesHeaderView.findViewById(R.id.tabContainerLl);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The feedback link and the hot word list belong to searchEmptyView, so they are seen only
        // when a search returns nothing.
        searchEmptyView.findViewById(R.id.tellGeego).setOnClickListener(this);
        hotWordsFlowLayout = searchEmptyView.findViewById(R.id.fl_hot_search);
        setOnItemClickListener(this);
        searchView.setOnListener(this);
        // A null result or an empty or missing keyword list keeps the hot words already shown.
        searchViewModel.detail.observe(this, new Observer<ModelResult<SearchHistory>>() {
            @Override
            public void onChanged(@Nullable ModelResult<SearchHistory> result) {
                if (result == null || result.getValue() == null) {
                    return;
                }
                List<String> data = result.getValue().getKeywords();
                if (data != null && data.size() > 0) {
                    hotWords.clear();
                    hotWords.addAll(data);
                    hotWordsAdapter.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tellGeego:
                // Opens the feedback screen with the "tag" extra set to "1".
                Intent feedbackIntent = new Intent(this, FunctionalFeedbackActivity.class);
                feedbackIntent.putExtra("tag", "1");
                startActivity(feedbackIntent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cancel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // All spacing values are given in dp and converted to pixels for the current density.
        return new RvItemSpaceDecoration(
                AppUtils.dpToPx(this, 3),
                AppUtils.dpToPx(this, 3),
                AppUtils.dpToPx(this, 12),
                AppUtils.dpToPx(this, 12),
                AppUtils.dpToPx(this, 12),
                AppUtils.dpToPx(this, 12)
        );
    }

    @Override
    protected void createAdapter() {
        // Both sizes are half the screen width less 28dp, one per grid column; on a 1080 px screen
        // at density 3 that is (1080 - 84) / 2 = 498 px.
        adapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(this, 28)) / 2, (screenWidth - AppUtils.dpToPx(this, 28)) / 2);
    }

    @Override
    protected void createLayoutManager() {
        // Two columns, matching the item size computed in createAdapter.
        layoutManager = new GridLayoutManager(this, 2);
    }

    @Override
    protected void requestData() {
        // Every refresh and page load fetches through here, so keyword, sortType and sortOrder
        // must be set before refresh is called for a new search or sort to take effect.
        searchViewModel.searchFiltered(tag, keyword, sortType, sortOrder, pageIndex, pageSize);
    }

    @Override
    public void onSearch(String keyword) {
        // An empty keyword is ignored, so later page loads keep the current keyword. Refreshing
        // and saving happen only for a non-empty keyword, and only once the adapter exists.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyword = keyword;
        if (!TextUtils.isEmpty(keyword) && adapter != null) {
            refresh();
            AppUtils.saveSearchHistory(this.keyword);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // dataList holds the rows in adapter order, so the click position indexes it directly.
        FeaturedProduct product = dataList.get(position);
        if (product == null) {
            return;
        }
        // The currency symbol comes from stored settings; when none is saved an empty string is
        // logged.
        String symbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
        EventTracker.getInstance().logContentView(product.getFinalPrice(), "", product.getSaleId(), symbol, product.getName());

        Bundle bundle = new Bundle();
        // The detail screen receives the sale id and image under the "saleId" and "image" keys.
        bundle.putString("saleId", product.getSaleId());
        bundle.putString("image", product.getImage());

        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadResult(boolean success, Object data, int total) {
        // Both empty views are made visible up front; which one actually appears depends on which
        // one the adapter currently holds as its empty view.
        emptyView.setVisibility(View.VISIBLE);
        searchEmptyView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setEmptyView(emptyView);
        }

        // On a refresh, the pull animation ends and load more is re-enabled only when this page
        // has items. The sort header then shows only for a successful, non-empty result.
        if (refreshing) {
            smartRefreshLayout.finishRefresh(success);
            if (loadMoreEnabled && total > 0) {
                smartRefreshLayout.resetNoMoreData();
                smartRefreshLayout.setEnableLoadMore(success);
            }

            if (data != null && total > 0) {
                setHeaderVisibility(success);
            } else {
                setHeaderVisibility(false);
            }
        }

        // On failure, the shared empty view turns into an error view with a retry control.
        if (!success) {
            emptyImageView.setImageResource(errorImageRes);
            emptyTipView.setText(R.string.net_error);
            retryView.setVisibility(View.VISIBLE);

            // A failed refresh leaves an empty list. A failed page load steps pageIndex back by
            // one, so the next load asks for the same page again.
            if (refreshing) {
                dataList = new ArrayList<FeaturedProduct>();
                adapter.setNewData(dataList);
            } else {
                pageIndex--;
                if (dataList != null) {
                    dataList.addAll(new ArrayList<FeaturedProduct>());
                }
                if (loadedCount > 0) {
                    adapter.addData((Collection) new ArrayList<>());
                }
            }
        } else {
            emptyImageView.setImageResource(emptyImageRes);
            emptyTipView.setText(emptyTextRes);
            retryView.setVisibility(View.GONE);

            // total is the item count of the page just loaded, so loadedCount reflects that page
            // only.
            loadedCount = total;
            // A refresh with no results switches the empty view to searchEmptyView. For example, a
            // keyword that matches nothing hides the sort header and shows the hot words and the
            // feedback link.
            if (refreshing && (data == null || total <= 0) && adapter != null) {
                adapter.setEmptyView(searchEmptyView);
            }
            if (data instanceof List) {
                List<FeaturedProduct> list = (List<FeaturedProduct>) data;
                // A refresh replaces the contents of dataList and hands it to the adapter; a later
                // page is appended to the same list.
                if (refreshing) {
                    if (dataList != null) {
                        dataList.clear();
                    } else {
                        dataList = new ArrayList<>();
                    }
                    dataList.addAll(list);
                    adapter.setNewData(dataList);

                } else if (dataList != null) {
                    dataList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        }

        // The count check adds the decoration only once, not again on every load.
        if (itemDecoration != null && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        updateLoadMoreState(success);
    }

    @Override
    public void setHeaderVisibility(boolean isVisible) {
        super.setHeaderVisibility(isVisible);
        // Hiding the header also hides the sort tabs, so they do not appear above an empty result.
        if (isVisible) {
            salesHeaderView.setVisibility(View.VISIBLE);
        } else {
            salesHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onSearchTextChanged(String text) {

    }
}
