/*
 * Paged list of balance changes built on BaseRecyclerViewActivity. requestData asks
 * balanceViewModel.loadItems for the page at pageIndex with pageSize. The itemListResult observer
 * hands each page and its size to onLoadResult, or sends a missing result to showError. Load-more
 * is switched on in addFloatCartView, and items are shown by WalletBalanceAdapter in a
 * single-column grid.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.WalletBalanceAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.massage.BalanceChange;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

public class WalletBalanceActivity extends BaseRecyclerViewActivity<BalanceChange> {
    private CustViewModel balanceViewModel;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        // Enables loading further pages, which then come in through requestData.
        this.loadMoreEnabled = true;
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.balance_detail);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Created after super.initListener() and before initEvent observes it; requestData also
        // needs it to be set.
        balanceViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        balanceViewModel.itemListResult.observe(this, modelResult -> {
            if (modelResult != null && modelResult.getValue() != null) {
                // Passes true together with the page size; an empty list gives a size of 0.
                onLoadResult(true, modelResult.getValue(), modelResult.getValue().size());
            } else {
                // Also reached when modelResult itself is null, and the null is passed on to
                // showError.
                showError(modelResult);
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Both 12-dp values are converted to pixels for this device. The decoration is drawn with
        // a white ColorDrawable and is also kept in the itemDecoration field.
        return this.itemDecoration = new RvItemSpaceDecoration(0, 1, AppUtils.dpToPx(this, 12.0f), 0, AppUtils.dpToPx(this, 12.0f), 0)
                .setDrawHorizontal(true)
                .setDrawLeftEdge(true)
                .setDrawRightEdge(true)
                .setDrawable(new ColorDrawable(Color.rgb(255, 255, 255)));
    }

    @Override
    protected void createAdapter() {
        this.adapter = new WalletBalanceAdapter();
    }

    @Override
    protected void createLayoutManager() {
        // A grid with a span count of 1 lays items out as a single column.
        this.layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        balanceViewModel.loadItems(tag, this.pageIndex, this.pageSize);
    }
}
