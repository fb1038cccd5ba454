/*
 * Shows recommended goods for one sale as a single, unpaged grid load. requestData asks
 * GoodsViewModel for the list, and the observer in initViews passes the result to onDataLoaded or
 * onRequestError. viewModel is assigned only in scrollToTop, so that call has to come before
 * initViews and requestData use it.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.base.BaseGuessYouLikeFragment;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

public class GoodsRecommendFragment extends BaseGuessYouLikeFragment implements BaseQuickAdapter.OnItemClickListener {
    private String saleId;
    private GoodsViewModel viewModel;

    @Override
    protected void initViews() {
        super.initViews();
        // The fragment is its own item-click listener.
        setOnItemClickListener(this);
        viewModel.recommendedGoods.observe(this, result -> {
            if (result.getValue() == null) {
                onRequestError(result);
            } else {
                // Without paging, the whole list comes in one load, with its size as the count.
                onDataLoaded(true, result.getValue(), result.getValue().size());
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(AppUtils.dpToPx(activity, 2), AppUtils.dpToPx(activity, 2), AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12));
    }

    @Override
    protected void createAdapter() {
        // Two columns share the screen width minus 28dp; e.g. if 28dp is 84px on a 1080px screen,
        // each item is 498px wide and high.
        dataAdapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(activity, 28)) / 2,
                (screenWidth - AppUtils.dpToPx(activity, 28)) / 2);
    }

    @Override
    protected void requestData() {
        // The request key is the page name with "_getRecommendSales" appended.
        viewModel.loadRecommendedGoods(pageName + "_getRecommendSales", saleId);
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        // Paging is turned off, so the one recommendation request fills the whole list.
        pagingEnabled = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            saleId = arguments.getString("saleId");
        }
    }

    @Override
    protected void scrollToTop() {
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
    }
}
