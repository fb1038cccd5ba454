/*
 * Abstract activity that lists two-column product cards under a "guess you like" header fed by
 * HomeViewModel.categoryListData. requestData asks the view model for categories using tag,
 * pageIndex and pageSize, then calls the subclass's initGuessRequest. Each result reveals the
 * header and goes to showError when its value is null, else to onLoadResult. Tapping a card logs a
 * content-view event with the stored currency symbol and opens GoodsDetailActivity with the item's
 * saleId and image.
 */
package com.dravavik.mall.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.HomeViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;

public abstract class BaseGuessYouLikeActivity extends BaseRecyclerViewActivity<FeaturedProduct>
        implements BaseQuickAdapter.OnItemClickListener {


    protected HomeViewModel homeViewModel;

    protected TextView guessYouLikeHeader;

    protected abstract void initGuessRequest();

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        // Load-more is switched on after the parent's addFloatCartView.
        loadMoreEnabled = true;
    }

    @Override
    protected void initView() {
        super.initView();
        setupAdapter();
        // The view model and header are created after super.initView and setupAdapter. initEvent
        // observes homeViewModel, so it must run after initView.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        guessYouLikeHeader = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        guessYouLikeHeader.setLayoutParams(params);
        guessYouLikeHeader.setText(getString(R.string.guess_you_like));
        guessYouLikeHeader.setGravity(Gravity.CENTER);
        guessYouLikeHeader.getPaint().setFakeBoldText(true);
        guessYouLikeHeader.setBackgroundResource(R.mipmap.ic_guess_you_like_top);
        guessYouLikeHeader.setTextSize(16);
        guessYouLikeHeader.setTextColor(getResources().getColor(R.color.guess_you_like));
        // Kept hidden until the first result, success or error, arrives.
        guessYouLikeHeader.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        homeViewModel.categoryListData.observe(this, result -> {
            // Shown for every result, including failures.
            guessYouLikeHeader.setVisibility(View.VISIBLE);
            // A null value marks a failed load; otherwise the whole list and its size are passed
            // on.
            if (result.getValue() == null) {
                showError(result);
                return;
            }
            onLoadResult(true, result.getValue(), result.getValue().size());
        });
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(
            BaseQuickAdapter adapter,
            View view,
            int position
    ) {
        ProductItem item = dataList.get(position);
        // A null entry makes the tap do nothing.
        if (item == null) {
            return;
        }
        // Falls back to an empty string when no currency symbol is stored.
        String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
        EventTracker.getInstance().logContentView(item.getFinalPrice(),
                "",
                item.getSaleId(),
                currency,
                item.getName());
        Bundle bundle = new Bundle();
        bundle.putString("saleId", item.getSaleId());
        bundle.putString("image", item.getImage());
        Intent intent = new Intent(BaseGuessYouLikeActivity.this, GoodsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(
                AppUtils.dpToPx(this, 2),
                AppUtils.dpToPx(this, 2),
                AppUtils.dpToPx(this, 12),
                0,
                AppUtils.dpToPx(this, 12),
                AppUtils.dpToPx(this, 12)
        );
    }

    @Override
    protected void createAdapter() {
        // Width and height are both (screenWidth − 28dp) / 2. For example, 1080px at density 3
        // gives (1080 − 84) / 2 = 498px square cells.
        adapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(this, 28)) / 2, (screenWidth - AppUtils.dpToPx(this, 28)) / 2);
        // anchorView, when present, is added first so it sits above the guess header.
        if (anchorView != null) {
            adapter.addHeaderView(anchorView);
        }
        adapter.addHeaderView(guessYouLikeHeader);

    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 2);
    }

    @Override
    protected void requestData() {
        // tag serves as the category key.
        homeViewModel.loadCategories(tag, pageIndex, pageSize);
        initGuessRequest();
    }

    protected abstract void setupAdapter();
}
