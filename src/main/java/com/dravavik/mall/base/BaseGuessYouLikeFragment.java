/*
 * Abstract fragment that lists two-column product cards under a "guess you like" header fed by
 * HomeViewModel.categoryListData. createContentView scrolls to top, builds the view model and
 * hidden header, then defers to the parent. initViews observes results with the view lifecycle:
 * each result reveals the header and is routed to onRequestError when its value is null, else to
 * onDataLoaded. requestData loads categories keyed by pageName and then calls initAdapter. Tapping
 * a card logs a content-view event and opens GoodsDetailActivity with the item's saleId and image.
 */
package com.dravavik.mall.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BaseGuessYouLikeFragment extends BaseRecyclerViewFragment<FeaturedProduct>
        implements BaseQuickAdapter.OnItemClickListener {

    protected HomeViewModel homeViewModel;

    protected TextView guessYouLikeHeader;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        // Paging is switched on after the parent's addFloatCartView.
        pagingEnabled = true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Runs first, before the view model and header exist.
        scrollToTop();
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        guessYouLikeHeader = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        guessYouLikeHeader.setLayoutParams(params);
        guessYouLikeHeader.setBackgroundResource(R.mipmap.ic_guess_you_like_top);
        guessYouLikeHeader.setText(getString(R.string.guess_you_like));
        guessYouLikeHeader.setGravity(Gravity.CENTER);
        guessYouLikeHeader.getPaint().setFakeBoldText(true);
        guessYouLikeHeader.setTextSize(16);
        guessYouLikeHeader.setTextColor(getResources().getColor(R.color.guess_you_like));
        // Kept hidden until the first result, success or error, arrives.
        guessYouLikeHeader.setVisibility(View.GONE);
        // The header and view model are set before the parent builds the view; createAdapter adds
        // guessYouLikeHeader, so the header must exist before that call.
        return super.createContentView(inflater, container);
    }

    protected abstract void scrollToTop();

    @Override
    protected void initViews() {
        super.initViews();
        // Bound to the view lifecycle, so the observer is dropped with the view and a recreated
        // view does not add a second one.
        homeViewModel.categoryListData.observe(getViewLifecycleOwner(), result -> {
            // Shown for every result, including failures.
            guessYouLikeHeader.setVisibility(View.VISIBLE);
            if (result.getValue() == null) {
                onRequestError(result);
                return;
            }
            onDataLoaded(true, result.getValue(), result.getValue().size());
        });
        setOnItemClickListener(this);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(
                AppUtils.dpToPx(activity, 2),
                AppUtils.dpToPx(activity, 2),
                AppUtils.dpToPx(activity, 12),
                0,
                AppUtils.dpToPx(activity, 12),
                AppUtils.dpToPx(activity, 12)
        );
    }

    @Override
    protected void createAdapter() {
        // Each cell is (screenWidth − 28dp) / 2 square. For example, 1080px at density 3 gives
        // 498px.
        dataAdapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(activity, 28)) / 2, (screenWidth - AppUtils.dpToPx(activity, 28)) / 2);
        // pinnedView, when present, is added before the guess header so it sits above it.
        if (pinnedView != null) {
            dataAdapter.addHeaderView(pinnedView);
        }
        dataAdapter.addHeaderView(guessYouLikeHeader);
    }

    @Override
    protected void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    }

    protected abstract void initAdapter();

    @Override
    protected void requestData() {
        // pageName serves as the category key.
        homeViewModel.loadCategories(pageName, pageIndex, pageSize);
        initAdapter();
    }
}
