/*
 * Shows one subject's products in a two-column grid, with a banner and sort tabs that scroll as
 * the list's header row, plus a second copy of the tabs pinned under the top bar. addFloatCartView
 * reads categoryId from the extras, builds both tab rows through setupAdapter and
 * buildStickyHeader, and records in headerOffset where the top bar ends on screen. bindSortClicks
 * gives every tab in both rows one handler that highlights the same index in each row, so both
 * rows show the same sort. requestData always asks homeViewModel for the product page; its
 * observer updates the banner and passes the sales list to onLoadResult. onListScrolled shows the
 * pinned row once the header's tab row reaches headerOffset.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.ClassifyViewModel;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.mvvm.vm.HomeViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder2p8ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类二级分类和分类控件销售二级分类
 */
public class CategorySalesHomeActivity extends BaseRecyclerViewActivity<FeaturedProduct> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Reads the launch extras and builds the tabs. A non-empty params JSON must carry both name
     * and subjectId; if either key is missing, getAsString runs on null, and the catch shows a
     * toast and closes the screen. Without params, title and categoryId come from the plain
     * extras.
     */
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        loadMoreEnabled  = true;
        Bundle b = getIntent().getExtras();
        if(b != null){
            isCoupon = b.getBoolean("isCoupon");
            couponId = b.getString("couponId");
            String params = b.getString("params");
            if (!TextUtils.isEmpty(params) && params != null) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(params).getAsJsonObject();
                    title = jsonObject.get("name").getAsString();
                    categoryId = jsonObject.get("subjectId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    finish();
                }

            } else {
                title = b.getString("title", "");
                categoryId = b.getString("categoryId");
            }
        }
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(title);
        // Needs tabContainer from initListener and conditionNames from initView.
        setupAdapter();
        // The post runs after layout, when the top bar has a measured size. headerOffset is its
        // height plus its screen y, e.g. 168 px tall at y 72 gives 240, which is the screen y of
        // its bottom edge.
        if(null != topBarView)
        topBarView.post(() -> {
            //Measures the size of the View
            int measuredHeight = topBarView.getMeasuredHeight();
            int[] location = new int[2];
            //Position coordinates relative to the screen
            topBarView.getLocationOnScreen(location);
            headerOffset = measuredHeight + location[1];
        });
    }
    /**
     * Replaced with a one-element list on every product page result.
     */
    private List<String> bannerImages;
    private Banner topBanner;
    public static final String SORT_DESC = "desc"; // 降序
    public static final String SORT_ASC = "asc";   // 升序
    public static final int SORT_SALES_VOLUME = 1; // 销量
    public static final int SORT_PRICE = 2;        // 价格
    public static final int SORT_POPULARITY = 3;   // 人气
    public static final int SORT_NEW_SHELVES = 4;  // 新品上架
    private int sortType;                          // 排序条件
    private String sortOrder;                      // 排序方式值
    private String categoryId;
    private String couponId;
    private boolean isCoupon;
    private ClassifyViewModel classifyViewModel;
    private HomeViewModel homeViewModel;
    private GoodsViewModel goodsViewModel;
    private String title;

    public ArrayList<String> conditionNames = new ArrayList<>();
    private View salesHeaderView;
    private LinearLayout tabContainer;

    public CategorySalesHomeActivity() {
        sortType = 0; // 0表示默认排序，其他表示按指定属性排序
    }

    /**
     * Screen y of the top bar's bottom edge, 0 until the posted measurement in addFloatCartView
     * runs. Used as the pinned row's top margin and as the threshold in onListScrolled.
     */
    private int headerOffset;

    /**
     * Second tab row, added over the activity content and kept in step with tabContainer. It stays
     * hidden until the header's tabs scroll up to the top bar.
     */
    private LinearLayout stickyHeader;
    private boolean stickyVisible;
    /**
     * Builds the pinned copy of the tab row and adds it with addContentView, using top gravity and
     * a top margin of headerOffset so it sits just below the top bar; it starts GONE. Click
     * handlers are bound only after this row is filled, because bindSortClicks indexes into both
     * rows.
     */
    private void buildStickyHeader() {
        //"tabContainer.post " to get the height and width of the View, otherwise it will be 0
        stickyHeader = new LinearLayout(this);
        tabContainer.post(()->{
            FrameLayout.LayoutParams linearParams_ =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            linearParams_.gravity=Gravity.TOP;
            linearParams_.setMargins(0,headerOffset ,0,0);
            stickyHeader.setOrientation(LinearLayout.HORIZONTAL);
            stickyHeader.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams linearLayoutParams_ = new LinearLayout.LayoutParams(tabContainer.getMeasuredWidth(), tabContainer.getMeasuredHeight());
            stickyHeader.setLayoutParams(linearLayoutParams_);
            addContentView(stickyHeader,linearParams_);
            stickyHeader.setVisibility(View.GONE);
            stickyHeader.removeAllViews();
            stickyHeader.setGravity(Gravity.CENTER_VERTICAL);
            // Uses the same tab construction as setupAdapter: ids 0 to n−1 by index, a width of
            // screenWidth divided by the label count, an int tag from the label, and the arrow
            // only on price.
            for (int i = 0; i < conditionNames.size(); ++i) {
                ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.item_category_sales_header, new ConstraintLayout(this), false);

                layout.setId(i);
                TextView conditionName = layout.findViewById(R.id.conditionName);
                ImageView DescAsc = layout.findViewById(R.id.descAsc);
                conditionName.setText(conditionNames.get(i));

                if (TextUtils.equals(conditionNames.get(i), getResources().getString(R.string.classify_price))) {
                    DescAsc.setVisibility(View.VISIBLE);
                } else {
                    DescAsc.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(screenWidth / conditionNames.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(linearLayoutParams);

                String conditionName_ = conditionNames.get(i);
                if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_popularity))) {
                    layout.setTag(SORT_POPULARITY);
                } else if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_price))) {
                    layout.setTag(SORT_PRICE);
                } else if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_salesVolume))) {
                    layout.setTag(SORT_SALES_VOLUME);
                } else if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_newShelves))) {
                    layout.setTag(SORT_NEW_SHELVES);
                }
                stickyHeader.addView(layout);
            }
            bindSortClicks();
        });
    }

    /**
     * Attaches one handler to every tab in both rows. Indices 0 to count−1 address tabContainer,
     * and count to 2·count−1 address stickyHeader at i − count; e.g. with 4 tabs, i = 5 is the
     * pinned row's second tab. stickyHeader must have at least count children, which holds because
     * both rows are built from conditionNames.
     */
    private void bindSortClicks() {
        final int count = tabContainer.getChildCount();
        for (int i = 0; i < count * 2; i++) {
            (i < count ? tabContainer : stickyHeader).getChildAt((i >= count) ? i - count : i).setOnClickListener((v) -> {
                // Taps are ignored while a refresh or load-more is in progress, i.e. any state
                // other than None.
                if (smartRefreshLayout != null && smartRefreshLayout.getState() != RefreshState.None) return;
                // Resets both rows, and sets position to the index whose id equals the tapped
                // view's id. Since ids are indices in both rows, a tap on either row finds the
                // same index.
                int position = -1;
                for (int i1 = 0; i1 < tabContainer.getChildCount(); i1++) {
                    View children = tabContainer.getChildAt(i1);
                    children.setActivated(false);
                    ImageView DescAsc1 = children.findViewById(R.id.descAsc);
                    if ((int) children.getTag() == SORT_PRICE) {
                        DescAsc1.setImageResource(R.mipmap.ic_category_sales_desc_asc);
                    }
                    if (v.getId() == children.getId()) {
                        position = i1;
                    }
                }
                for (int i1 = 0; i1 < stickyHeader.getChildCount(); i1++) {
                    View children = stickyHeader.getChildAt(i1);
                    children.setActivated(false);
                    ImageView DescAsc1 = children.findViewById(R.id.descAsc);
                    if ((int) children.getTag() == SORT_PRICE) {
                        DescAsc1.setImageResource(R.mipmap.ic_category_sales_desc_asc);
                    }
                    if (v.getId() == children.getId()) {
                        position = i1;
                    }
                }
                int sort = (int) v.getTag();

                // Highlights the tapped index in both rows so they stay in step.
                if (position >= 0 && position < count) {
                    tabContainer.getChildAt(position).setActivated(true);
                    stickyHeader.getChildAt(position).setActivated(true);
                }

                ImageView realDescAsc = tabContainer.getChildAt(position).findViewById(R.id.descAsc);
                ImageView stickyDescAsc = stickyHeader.getChildAt(position).findViewById(R.id.descAsc);

                sortType = sort;

                // Price toggles between ascending and descending on repeated taps, starting
                // ascending after any other tab. Both rows' arrows get the same icon.
                if (sort == SORT_PRICE) {
                    if (TextUtils.isEmpty(sortOrder)) {
                        realDescAsc.setImageResource(R.mipmap.ic_category_sales_asc);
                        stickyDescAsc.setImageResource(R.mipmap.ic_category_sales_asc);
                        sortOrder = SORT_ASC;
                    } else {
                        if (TextUtils.equals(sortOrder, SORT_ASC)) {
                            realDescAsc.setImageResource(R.mipmap.ic_category_sales_desc);
                            stickyDescAsc.setImageResource(R.mipmap.ic_category_sales_desc);
                            sortOrder = SORT_DESC;
                        } else {
                            realDescAsc.setImageResource(R.mipmap.ic_category_sales_asc);
                            stickyDescAsc.setImageResource(R.mipmap.ic_category_sales_asc);
                            sortOrder = SORT_ASC;
                        }
                    }
                } else {

                    sortOrder = null;
                }
                // sortType and sortOrder are set first because requestData reads them.
                refresh();
            });
        }
    }

    /**
     * Fills the header's tab row without click handlers, then builds the pinned copy, whose posted
     * step binds handlers for both rows.
     */
    public void setupAdapter() {
        tabContainer.removeAllViews();
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < conditionNames.size(); ++i) {
            ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.item_category_sales_header, new ConstraintLayout(this), false);

            layout.setId(i);
            TextView conditionName = layout.findViewById(R.id.conditionName);
            ImageView DescAsc = layout.findViewById(R.id.descAsc);
            conditionName.setText(conditionNames.get(i));

            if (TextUtils.equals(conditionNames.get(i), getResources().getString(R.string.classify_price))) {
                DescAsc.setVisibility(View.VISIBLE);
            } else {
                DescAsc.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(screenWidth / conditionNames.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(linearLayoutParams);

            String conditionName_ = conditionNames.get(i);
            if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_popularity))) {
                layout.setTag(SORT_POPULARITY);
            } else if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_price))) {
                layout.setTag(SORT_PRICE);
            } else if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_salesVolume))) {
                layout.setTag(SORT_SALES_VOLUME);
            } else if (TextUtils.equals(conditionName_, getResources().getString(R.string.classify_newShelves))) {
                layout.setTag(SORT_NEW_SHELVES);
            }
            tabContainer.addView(layout);
        }
        buildStickyHeader();
    }

    @Override
    protected void initView() {
        super.initView();

        fitToolbar = true;
        conditionNames.clear();
        conditionNames.add(getResources().getString(R.string.classify_salesVolume));
        conditionNames.add(getResources().getString(R.string.classify_popularity));
        conditionNames.add(getResources().getString(R.string.classify_newShelves));
        conditionNames.add(getResources().getString(R.string.classify_price));
        classifyViewModel = ViewModelProviders.of(this).get(ClassifyViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        // Inflated without a parent; createAdapter adds it as the list's header view, so it
        // scrolls with the grid.
        salesHeaderView = inflater.inflate(R.layout.layout_category_sales_header_home,null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabContainer = salesHeaderView.findViewById(R.id.tabContainerLl);
        topBanner = salesHeaderView.findViewById(R.id.topBanner);
        topBanner.setBannerStyle(1);
        // Banner images are screenWidth by screenWidth / 2.8, e.g. 1080 px gives 385 px after the
        // int cast. The banner plays on its own every 5000 ms with the Accordion transition.
        topBanner.setImageLoader(new BannerPlaceholder2p8ImageLoader().setImageSize(screenWidth, (int) (screenWidth / (float) 2.8)))
                .setBannerAnimation(Transformer.Accordion)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setIndicatorGravity(6);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);

        // Each result replaces the banner with the page's single banner image and passes the sales
        // list on; a null result goes to showError.
        homeViewModel.productPageData.observe(this, result -> {
            if(result != null && result.getValue() != null){
                bannerImages = new ArrayList<>();
                bannerImages.add(0,result.getValue().getBanner());
                topBanner.update(bannerImages);
                List<FeaturedProduct> list = result.getValue().getSales();
                onLoadResult(true,list,list.size());
            }else {
                showError(result);
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Releases the auto-playing banner before the base teardown; the null check covers a
        // screen closed before initListener assigned it.
        if(null != topBanner){
            topBanner.releaseBanner();
        }
        super.onDestroy();

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int[] location = new int[2];
        topBanner.post(new Runnable() {
            @Override
            public void run() {
                topBanner.getLocationOnScreen(location);
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(AppUtils.dpToPx(this, 2f),
                AppUtils.dpToPx(this, 2f), AppUtils.dpToPx(this, 12f),
                AppUtils.dpToPx(this, 12f), AppUtils.dpToPx(this, 12f),
                AppUtils.dpToPx(this, 12f));
    }

    @Override
    protected void createAdapter() {
        // Uses the same (screenWidth − 28 dp) / 2 item size as CategorySalesActivity.
        adapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(this, 28f)) / 2,
                (screenWidth - AppUtils.dpToPx(this, 28f)) / 2);


        // salesHeaderView, which holds the banner and the tabs, becomes the adapter header. It
        // scrolls away with the list, and onListScrolled tracks its tab row.
        adapter.addHeaderView(salesHeaderView);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 2);
    }

    @Override
    protected void requestData() {

        // Always loads the product page for categoryId with the current sort and paging.
        homeViewModel.loadProductPage(tag,categoryId,sortType,sortOrder,pageIndex,pageSize,"2");
    }


    @Override
    protected void onListScrolled(RecyclerView rv, int dx, int dy) {
        super.onListScrolled(rv, dx, dy);
        // Show the sticky tab bar once the in-list tabs scroll up to the toolbar
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                tabContainer.getLocationOnScreen(location);
                if (location[1] <= headerOffset) {
                    stickyHeader.setVisibility(View.VISIBLE);
                    stickyVisible = true;
                }else {
                    stickyHeader.setVisibility(View.GONE);
                    stickyVisible = false;
                }
            }
        });
    }

    @Override
    public void onLoadResult(boolean success, Object obj, int total) {
        super.onLoadResult(success, obj, total);
    }

    /**
     * Logs the view and opens the detail screen with the item's sale id and image, as
     * CategorySalesActivity does.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductItem data = dataList.get(position);
        if (data != null) {
            String currencySymbol = (String)SpUtils.get(AppConstants.currencySymbolKey, "");
            EventTracker.getInstance().logContentView(data.getFinalPrice(), "", data.getSaleId(), currencySymbol, data.getName());
            Bundle b = new Bundle();
            b.putString("saleId", data.getSaleId());
            b.putString("image", data.getImage());
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }

    }

    @Override
    public void setHeaderVisibility(boolean b) {
        // The pinned row is not changed here; only onListScrolled shows or hides it.
        super.setHeaderVisibility(b);
        // salesHeaderView holds both the banner and the in-list tabs, so they hide and show together.
        if(b){
            salesHeaderView.setVisibility(View.VISIBLE);
        }else {
            salesHeaderView.setVisibility(View.GONE);
        }
    }

}
