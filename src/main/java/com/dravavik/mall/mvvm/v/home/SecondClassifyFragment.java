/*
 * Shows one category's products as a paged two-column grid inside SecondLevelClassifyActivity's
 * content pager. addFloatCartView reads the category id from the fragment arguments and switches
 * the list to load-more paging without pull-to-refresh. requestData asks ClassifyViewModel for a
 * page, and the goodsList observer passes each result to the base class's onDataLoaded. Tapping an
 * item logs a content view and opens the goods detail screen. Reaching the top of the list
 * collapses the host activity's app bar.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.ClassifyViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;

public class SecondClassifyFragment extends BaseRecyclerViewFragment<FeaturedProduct> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from the "id" argument in addFloatCartView; it stays null when the fragment has no
     * arguments and is then passed to loadGoods unchanged.
     */
    private String categoryId;
    private ClassifyViewModel classifyViewModel;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        classifyViewModel = ViewModelProviders.of(this).get(ClassifyViewModel.class);
        return super.createContentView(inflater, container);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A null list is treated as a failed request. Otherwise the list and its size go to
        // onDataLoaded, and the base class uses them for appending and end-of-paging.
        classifyViewModel.goodsList.observe(this, result -> {
            if (result.getValue() == null) {
                onRequestError((ModelResult) null);
                return;
            }
            onDataLoaded(true, result.getValue(), result.getValue().size());
        });
    }

    @Override
    protected void setPageNameFromClass() {
        // Keeps a pageName that was already set and only falls back to the class-derived name when
        // it is empty. The name also prefixes the request tag in requestData.
        if (TextUtils.isEmpty(pageName)) {
            super.setPageNameFromClass();
        }
    }

    /**
     * Empty overrides, so no page start or end reporting happens in this fragment.
     */
    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
    }


    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(AppUtils.dpToPx(activity, 2f), AppUtils.dpToPx(activity, 2f),
                AppUtils.dpToPx(activity, 12f), AppUtils.dpToPx(activity, 12f), AppUtils.dpToPx(activity, 12f),
                AppUtils.dpToPx(activity, 12f));
    }

    @Override
    protected void createAdapter() {
        // Both sizes are half the screen width minus 28dp, one per grid column. For example, if
        // 28dp is 84px on a 1080px screen, each side is (1080 - 84) / 2 = 498px.
        dataAdapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(activity, 28f)) / 2,
                (screenWidth - AppUtils.dpToPx(activity, 28f)) / 2);
        ((SecondClassifyAdapter) dataAdapter).setOnItemClickListener(this);
    }

    @Override
    protected void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected void requestData() {
        // Uses the paging counters kept by the base class together with the category id from the
        // arguments.
        classifyViewModel.loadGoods(pageName + "_getSCSales", categoryId, pageIndex, pageSize);
    }

    @Override
    public void onScrolledToTop() {
        super.onScrolledToTop();
        // Only the second-level category activity can collapse its app bar; in any other host this
        // step is skipped.
        if(activity instanceof SecondLevelClassifyActivity){
            ((SecondLevelClassifyActivity) activity).collapseAppBar(nestedScrollingHelper);
        }
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        // These flags turn pull-to-refresh off and load-more paging on. categoryId is also read
        // here, so it must be set before the first requestData call.
        refreshEnabled = false;
        pagingEnabled = true;
        topBarDividerLine.setVisibility(View.GONE);
        refreshLayout.setEnableAutoLoadMore(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("id");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // dataList and the adapter share positions, so the tapped position indexes the same item
        // that was shown.
        ProductItem item = dataList.get(position);
        if (item != null) {
            String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
            EventTracker.getInstance().logContentView(item.getFinalPrice(), "", item.getSaleId(), currency, item.getName());
            Bundle bundle = new Bundle();
            bundle.putString("saleId", item.getSaleId());
            bundle.putString("image", item.getImage());
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
