/*
 * Shows a paged list of FinanceRecord items as a single-column grid, with white item dividers and
 * load-more turned on. requestData asks CustViewModel.loadMessages for data, and the
 * messageListResult observer registered in initEvent passes each result to onLoadResult, or to
 * showError if it is empty. The ViewModel is created in initListener, which must run before
 * initEvent and requestData use it.
 */
package com.dravavik.mall.mvvm.v.sign;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.sign.CoinConversionDetailsAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.data.model.shop.FinanceRecord;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

/**
 * 金币兑换详情
 */
public class CoinConversionDetailsActivity extends BaseRecyclerViewActivity<FinanceRecord> {

    private CustViewModel custViewModel;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        // This is set after the super call, so it overrides any value the base class set there.
        loadMoreEnabled = true;
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.coin_conversion_details);
    }

    @Override
    protected void initListener() {
        super.initListener();
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        custViewModel.messageListResult.observe(this,listModelResult->{
            if (listModelResult != null && listModelResult.getValue() != null) {
                // The list's own size is passed as the loaded count. An empty page gives 0, which
                // the base class can use to judge whether more pages remain.
                onLoadResult(true, listModelResult.getValue(), listModelResult.getValue().size());
            }else showError(listModelResult);
        });
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return itemDecoration = new RvItemSpaceDecoration(0, 1,
                AppUtils.dpToPx(this, 12.0F), 0, AppUtils.dpToPx(this, 12.0F), 0)
                .setDrawHorizontal(true)
                .setDrawLeftEdge(true)
                .setDrawRightEdge(true)
                .setDrawable(new ColorDrawable(Color.rgb(255, 255, 255)));
    }

    @Override
    protected void createAdapter() {
        adapter = new CoinConversionDetailsAdapter();
    }

    @Override
    protected void createLayoutManager() {
        // With a span count of 1, the grid lays out one item per row, like a vertical list.
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        custViewModel.loadMessages(tag);
    }
}
