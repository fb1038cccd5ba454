/*
 * Shows flash-sale time slots as a row of tabs over a product list, and loads products for the
 * selected slot. refresh first fetches the slot list through the view model. Its observer sorts
 * the slots by start time, preselects a running one and builds the tabs. It then programmatically
 * clicks one tab, which sets selectedTab and refreshes again; from then on refresh goes to the
 * base class, and requestData loads that slot's products. A countdown on the running slot calls
 * refresh when it ends, and item clicks on a running sale check stock and the countdown before
 * opening product details.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.home.FlashSalesAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.home.Countdown;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.HomeViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.countDownView.CountdownView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlashSalesActivity extends BaseRecyclerViewActivity<FeaturedProduct> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Subject id from the launch extras; it is used only to load the slot list, while products
     * load with the selected slot's own subject id.
     */
    private String subjectId;
    private ImageView cursorView;
    private ImageView dividerView;
    private LinearLayout tabContainer;
    private HorizontalScrollView tabScrollView;
    private View headerView;
    /**
     * -1 means no slot is preselected, in which case buildTabs selects the first tab.
     */
    private int selectedIndex = -1;
    private HomeViewModel viewModel;
    private List<Countdown> tabs;
    private CountdownView countdownView;
    private Countdown selectedTab;
    /**
     * Left edge in pixels where the cursor was last moved to; the next cursor animation starts
     * from here.
     */
    private int cursorOffset;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        contentLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        loadMoreEnabled = true;
        contentContainer.addView(headerView, 1);
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.flashSales_title);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String params = bundle.getString("params");
            if (!TextUtils.isEmpty(params) && params != null) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(params).getAsJsonObject();
                    subjectId = jsonObject.get("subjectId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    finish();
                }
            } else {
                subjectId = bundle.getString("subjectId");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        headerView = inflater.inflate(R.layout.layout_category_sales_header, null);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabScrollView = headerView.findViewById(R.id.tabContainerHs);
        cursorView = headerView.findViewById(R.id.cursor);
        tabContainer = headerView.findViewById(R.id.tabContainerLl);
        dividerView = headerView.findViewById(R.id.dividerLine);
        // Created in code rather than found in the header; onDestroy stops it.
        countdownView = new CountdownView(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // A null or empty slot list closes the screen. selectedIndex is reset before the search,
        // so an index from an earlier load is not reused; if no slot has status 1 it stays -1.
        viewModel.couponListData.observe(this, moduleResult -> {
            // Uses the same key as the progress dialog shown before the slot list is requested.
            showMessageDialog(tag+"_getSalesTab");
            List<Countdown> secKillTabList;
            if (moduleResult.getValue() == null || moduleResult.getValue().size() <= 0) {
                AppUtils.showToast(R.string.reload_by_click_screen);
                finish();
                return;
            } else {
                selectedIndex = -1;
                secKillTabList = moduleResult.getValue();
                // Null entries compare as equal, so they keep no particular position.
                Collections.sort(secKillTabList, (countdown, countdown1) -> {
                    if (countdown != null && countdown1 != null) {
                        return compareTime(countdown.getStartTime(), countdown1.getStartTime());
                    } else {
                        return 0;
                    }
                });
                // Preselect the tab whose sale is currently running
                for (int i = 0; i < secKillTabList.size(); i++) {
                    if (secKillTabList.get(i).getStatus() == 1) {
                        selectedIndex = i;
                        break;
                    }
                }
                tabs = secKillTabList;
            }
            buildTabs(secKillTabList);
        });

        // A null value goes to the error view; an empty product list is reported as an empty result.
        viewModel.productSpecData.observe(this, listModelResult -> {
            if (listModelResult.getValue() == null) {
                showError(listModelResult);
                return;
            }
            List<FeaturedProduct> data = listModelResult.getValue().getSales();
            if (data != null && data.size() > 0) {
                onLoadResult(true,data,data.size());
            } else {
                onLoadResult(true,new ArrayList<>(),0);
            }
        });
        setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownView != null) {
            countdownView.stop();
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0, 1).setDrawVertical(true);
    }

    @Override
    protected void createAdapter() {
        // Product images are sized 100dp by 100dp.
        adapter = new FlashSalesAdapter(AppUtils.dpToPx(this, 100f), AppUtils.dpToPx(this, 100f));
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        // Without network, or before any tab has been selected, the page load is reported as
        // failed. Otherwise the selected slot's status is passed to the adapter, which onItemClick
        // later reads to decide whether stock and the countdown are checked.
        if (NetworkUtils.isNetworkAvailable(this)==false||selectedTab==null) {
            AppUtils.showToast(getResources().getString(R.string.no_net_error));
            onLoadResult(false,null,0);
        }else{
            viewModel.loadProductSpec(tag,selectedTab.getSubjectId(),pageIndex,pageSize);
            if(adapter!=null) {
                ((FlashSalesAdapter) adapter).setFlashStatus(selectedTab.getStatus());
            }
        }
    }

    @Override
    public void refresh(){
        if(tabs!=null&&tabs.size()>0){
            super.refresh();
        }else{
            showProgressDialog(tag+"_getSalesTab");
            viewModel.loadCoupons(tag,subjectId);
        }

    }

    /**
     * Ascending order, so earlier start times sort first.
     */
    public int compareTime(long long1, long long2) {
        return Long.compare(long1, long2);
    }

    /**
     * Rebuilds the tabs, each wrapped in a ConstraintLayout tagged with its index, and splits the
     * screen width evenly: 1080 px over 4 slots gives 270 px per tab and for the cursor. The list
     * must be non-empty or the division fails, which the slot observer ensures. Status 0 is
     * labelled ended, 1 running and 2 upcoming; any other status leaves the label as inflated.
     */
    public void buildTabs(List<Countdown> tabList) {
        tabContainer.removeAllViews();
        tabContainer.setMinimumWidth(screenWidth);
        int tabWidth = screenWidth / tabList.size();
        ViewGroup.LayoutParams cursorParam = cursorView.getLayoutParams();
        cursorParam.width = tabWidth;
        cursorView.setLayoutParams(cursorParam);

        for (int i = 0; i < tabList.size(); i++) {
            final Countdown tab = tabList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            ConstraintLayout tabContainerLayout = new ConstraintLayout(this);
            tabContainerLayout.setLayoutParams(layoutParams);
            tabContainerLayout.setPadding(0, AppUtils.dpToPx(this, 6),0, AppUtils.dpToPx(this, 6));
            tabContainerLayout.setTag(i);
            View tabsLayout = inflater.inflate(R.layout.layout_flash_sales_tab, new ConstraintLayout(this), false);
            TextView tabTop = tabsLayout.findViewById(R.id.time);
            TextView tabBottom = tabsLayout.findViewById(R.id.status);
            tabTop.setText(tab.getName());
            int status = tab.getStatus();
            switch (status) {
                case 0:
                    tabBottom.setText(getResources().getString(R.string.flashSales_end));
                    break;
                case 1:
                    tabBottom.setText(getResources().getString(R.string.flashSales_ing));
                    break;
                case 2:
                    tabBottom.setText(getResources().getString(R.string.flashSales_toFlash));
                    break;
            }
            tabContainerLayout.addView(tabsLayout);

            // Clicks are posted because the click listener is attached later in this iteration and
            // the tab is not yet in the container. With no running slot, the first tab is clicked
            // and selectedIndex becomes 0, so no later tab matches and no countdown starts.
            if (selectedIndex == -1) {
                tabContainerLayout.post(tabContainerLayout::performClick);
                selectedIndex = i;
            } else if (selectedIndex == i) {
                tabContainerLayout.post(tabContainerLayout::performClick);
                // Takes the time elapsed since the slot's recorded elapsed-realtime value off its
                // remaining time: remaining 60000, recorded 1000000 and now 1010000 give 50000 ms.
                countdownView.start(tab.getRemainingTime()-SystemClock.elapsedRealtime()+tab.getElapsedRealTime());
                countdownView.setOnCountdownEndListener(countdownView -> {
                    refresh();
                });
            }

            tabContainerLayout.setOnClickListener(v -> {
                // Ignore tab switches while a refresh is in progress
                if(smartRefreshLayout!=null&&smartRefreshLayout.getState()!= RefreshState.None){
                    return;
                }
                // selectTab sets selectedIndex from the tag, and selectedTab is read from it
                // afterwards.
                selectTab((int) v.getTag());
                selectedTab = tabs.get(selectedIndex);
                // The cursor slides from its previous left offset to this tab's left edge.
                // setFillAfter keeps it there after the 100 ms animation, because the animation
                // does not move the view's layout position.
                TranslateAnimation translateAnimation = new TranslateAnimation(cursorOffset, v.getLeft(), 0, 0);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setDuration(100);
                translateAnimation.setFillAfter(true);
                cursorView.startAnimation(translateAnimation);
                cursorOffset = v.getLeft();
                refresh();
            });
            tabContainer.addView(tabContainerLayout);
        }
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Centres the tab on screen. The scroll x is the tab's left edge plus half its width minus
     * half the screen width: 540 + 135 - 540 = 135. Only this tab is then marked activated.
     */
    public void selectTab(int currentIndex) {
        selectedIndex = currentIndex;
        View currentViewChild = tabContainer.getChildAt(currentIndex);
        int childWidth = currentViewChild.getWidth();
        // Scroll so that the selected tab is centered on screen
        int scrollPosition = currentViewChild.getLeft() + childWidth / 2 - screenWidth / 2;
        tabScrollView.smoothScrollTo(scrollPosition, 0);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tabChild = tabContainer.getChildAt(i);
            tabChild.setActivated(i == currentIndex);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductItem data = (FeaturedProduct) adapter.getItem(position);
        if (selectedTab==null || data == null) {
            return;
        }
        if(((FlashSalesAdapter) adapter).getFlashStatus()==1) {
            int maxStock = 0;
            int stock = 0;
            try {
                maxStock = Integer.parseInt(data.getFakeTotal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stock = Integer.parseInt(data.getFakeNum());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only items with stock left can be opened; an expired countdown reloads the tabs
            if (maxStock>0&&stock < maxStock) {
                // If the countdown reads 0 or the recomputed time is not positive, the slot list
                // is reloaded instead of opening the item.
                long currentEndTime = selectedTab.getRemainingTime()-SystemClock.elapsedRealtime()+selectedTab.getElapsedRealTime();
                boolean isEnd = countdownView.getRemainTime() == 0 || currentEndTime <= 0;
                if(isEnd){
                    showProgressDialog(tag+"_getSalesTab");
                    viewModel.loadCoupons(tag,subjectId);
                }else {
                    // The currency symbol defaults to an empty string when none is stored.
                    String currencySymbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                    EventTracker.getInstance().logContentView(data.getFinalPrice(), "", data.getSaleId(), currencySymbol, data.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("saleId", data.getSaleId());
                    bundle.putString("image", data.getImage());
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }else{
            // Any status other than 1 opens details without stock or time checks.
            Bundle bundle = new Bundle();
            bundle.putString("saleId", data.getSaleId());
            bundle.putString("image", data.getImage());
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
