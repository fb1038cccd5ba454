/*
 * Shows a two-column grid of products for one category, subject or coupon, with a row of tabs that
 * re-sorts the list. addFloatCartView reads the intent extras to pick which of the three sources
 * applies, then builds the tabs. requestData calls the matching view model, and that view model's
 * observer in initEvent passes each page to onLoadResult. A tab click stores the chosen sort in
 * sortType and sortOrder, which requestData forwards, and then calls refresh(). Before
 * addFloatCartView runs, initView must have filled conditionNames and inflated salesHeaderView,
 * and initListener must have found tabContainer.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类二级分类和分类控件销售二级分类
 */
public class CategorySalesActivity extends BaseRecyclerViewActivity<FeaturedProduct> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Reads the launch extras and builds the header. A non-empty params JSON takes precedence over
     * the plain title and categoryId extras. A missing name key makes Gson's get return null, so
     * getAsString throws, and the catch shows a toast and closes the screen.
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
                    // subjectId is checked first, so a JSON that holds both keys is treated as a
                    // subject list with the subjectId value.
                    if (jsonObject.has("subjectId")) {
                        isSubject = true;
                        categoryId = jsonObject.get("subjectId").getAsString();
                    } else if (jsonObject.has("id")) {
                        isSubject = false;
                        categoryId = jsonObject.get("id").getAsString();
                    }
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
        // Coupon lists are keyed by couponId, so only non-coupon launches need a categoryId. For
        // example, isCoupon true with no categoryId passes this check, while isCoupon false with
        // no categoryId closes the screen.
        if(!isCoupon && TextUtils.isEmpty(categoryId)){
            AppUtils.showToast(R.string.reload_by_click_screen);
            finish();
        }
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(title);
        // Index 2 places the tab row after the first two children of contentContainer. At least
        // two children must already be present, or addView throws IndexOutOfBoundsException.
        contentContainer.addView(salesHeaderView,2);
        setupAdapter();
    }

    public static final String SORT_DESC = "desc"; // 降序
    public static final String SORT_ASC = "asc";   // 升序
    public static final int SORT_SALES_VOLUME = 1; // 销量
    public static final int SORT_PRICE = 2;        // 价格
    public static final int SORT_POPULARITY = 3;   // 人气
    public static final int SORT_NEW_SHELVES = 4;  // 新品上架
    /**
     * Holds the SORT_* code of the last tapped tab and is passed unchanged to every view model
     * request.
     */
    private int sortType;                          // 排序条件
    /**
     * Holds SORT_ASC or SORT_DESC only while the price tab is active; tapping any other tab resets
     * it to null.
     */
    private String sortOrder;                      // 排序方式值
    private String categoryId;
    private String couponId;
    /**
     * Set only from the params JSON: true when it carried subjectId. requestData checks it before
     * isCoupon.
     */
    private boolean isSubject;
    private boolean isCoupon;
    private ClassifyViewModel classifyViewModel;
    private HomeViewModel homeViewModel;
    private GoodsViewModel goodsViewModel;
    private String title;

    /**
     * Tab labels in left-to-right order. Each label must equal one of the four classify_* strings
     * so its tab gets an int tag, because the click code unboxes every tab's tag.
     */
    public ArrayList<String> conditionNames = new ArrayList<>();
    private View salesHeaderView;
    private LinearLayout tabContainer;

    public CategorySalesActivity() {
        sortType = 0; // 0表示默认排序，其他表示按指定属性排序
    }

    /**
     * Rebuilds one tab per label in tabContainer. Each tab is screenWidth divided by the label
     * count wide, e.g. 1080 px over 4 labels gives 270 px, and its id is its index. Only the price
     * tab shows the order arrow.
     */
    public void setupAdapter() {
        tabContainer.removeAllViews();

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
            // Taps are ignored while the refresh layout is in any state other than None, so a sort
            // change cannot start during a refresh or load-more.
            layout.setOnClickListener(v -> {
                if (smartRefreshLayout != null && smartRefreshLayout.getState() != RefreshState.None){
                    return;
                }
                ImageView DescAsc_ = v.findViewById(R.id.descAsc);
                // Clears the highlight on every tab and resets the price arrow to its neutral
                // icon, then marks the tapped tab.
                for (int i12 = 0;i12 < tabContainer.getChildCount();i12++) {
                    View children = tabContainer.getChildAt(i12);
                    children.setActivated(false);
                    ImageView DescAsc1 = children.findViewById(R.id.descAsc);
                    if ((int) children.getTag() == SORT_PRICE) {
                        DescAsc1.setImageResource(R.mipmap.ic_category_sales_desc_asc);
                    }
                }
                int sort = (int)v.getTag();
                v.setActivated(true);
                sortType = sort;

                // Repeated price taps toggle the order: the first tap (sortOrder null) sorts
                // ascending, the second descending, the third ascending again. Because other tabs
                // reset sortOrder to null, returning to price always starts ascending.
                if (sort == SORT_PRICE) {

                    if (TextUtils.isEmpty(sortOrder)) {
                        DescAsc_.setImageResource(R.mipmap.ic_category_sales_asc);
                        sortOrder = SORT_ASC;
                    } else {
                        if (TextUtils.equals(sortOrder, SORT_ASC)) {
                            DescAsc_.setImageResource(R.mipmap.ic_category_sales_desc);
                            sortOrder = SORT_DESC;
                        } else {
                            DescAsc_.setImageResource(R.mipmap.ic_category_sales_asc);
                            sortOrder = SORT_ASC;
                        }
                    }
                } else {

                    sortOrder = null;
                }
                // sortType and sortOrder are set before this call because requestData reads them.
                refresh();
            });
            tabContainer.addView(layout);
        }

    }

    /**
     * Logs a content view with the item's price, sale id, name and stored currency symbol (empty
     * if none is saved). Then opens the detail screen with the sale id and image.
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
    protected void initView() {
        super.initView();

        fitToolbar = true;
        // Cleared first so a repeated initView does not duplicate the labels. The add order sets
        // the tab order, with sales volume first and price last.
        conditionNames.clear();
        conditionNames.add(getResources().getString(R.string.classify_salesVolume));
        conditionNames.add(getResources().getString(R.string.classify_popularity));
        conditionNames.add(getResources().getString(R.string.classify_newShelves));
        conditionNames.add(getResources().getString(R.string.classify_price));
        classifyViewModel = ViewModelProviders.of(this).get(ClassifyViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        // Inflated without a parent; addFloatCartView later inserts it into contentContainer.
        salesHeaderView = inflater.inflate(R.layout.layout_category_sales_header,null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabContainer = salesHeaderView.findViewById(R.id.tabContainerLl);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);

        // Each of the three observers matches one branch of requestData. A null result or a null
        // value goes to showError, which may receive null.
        classifyViewModel.goodsPage.observe(this, result -> {
            if(result != null && result.getValue() != null){
                List<FeaturedProduct> list = result.getValue();
                // list.size() is passed as the total, so it counts only this page.
                onLoadResult(true,list,list.size());
            }else {
                showError(result);
            }
        });

        homeViewModel.productPageData.observe(this, result -> {
            if(result != null && result.getValue() != null){
                List<FeaturedProduct> list = result.getValue().getSales();
                onLoadResult(true,list,list.size());
            }else {
                showError(result);
            }
        });

        goodsViewModel.couponGoods.observe(this,result -> {
            if(result != null && result.getValue() != null){
                List<FeaturedProduct> list = result.getValue();
                onLoadResult(true,list,list.size());
            }else {
                showError(result);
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
        // Both arguments get (screenWidth − 28 dp) / 2. For example, 1080 px at density 3 gives
        // (1080 − 84) / 2 = 498 px, sized for the two columns set in createLayoutManager.
        adapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(this, 28f)) / 2,
                (screenWidth - AppUtils.dpToPx(this, 28f)) / 2);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 2);
    }

    @Override
    protected void requestData() {
        // Source precedence is subject first, then coupon, then plain category.
        if(isSubject){
            homeViewModel.loadProductPage(tag,categoryId,sortType,sortOrder,pageIndex,pageSize,"2");
        }else if(isCoupon){
            goodsViewModel.loadCouponGoods(tag,couponId,sortType,sortOrder,pageIndex,pageSize);
        }else {
            classifyViewModel.loadGoodsPage(tag,categoryId,sortType,sortOrder,pageIndex, pageSize);
        }
    }


    @Override
    public void setHeaderVisibility(boolean b) {
        // Shows or hides the tab row together with the base header.
        super.setHeaderVisibility(b);
        if(b){
            salesHeaderView.setVisibility(View.VISIBLE);
        }else {
            salesHeaderView.setVisibility(View.GONE);
        }
    }

}
