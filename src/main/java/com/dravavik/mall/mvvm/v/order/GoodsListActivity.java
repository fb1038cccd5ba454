/*
 * Lists the goods of one order in a single-column list with no refresh or paging. The goods arrive
 * as a serialized list under the "goodsItems" extra. initListener reads the extra and puts the
 * summed quantities into the title, and requestData hands that same list straight to the base
 * class.
 */
package com.dravavik.mall.mvvm.v.order;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.order.GoodsListAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

import java.util.List;

public class GoodsListActivity extends BaseRecyclerViewActivity<OrderGoods> {
    private List<OrderGoods> goodsItems;
    private int totalCount;

    @Override
    protected void initListener() {
        super.initListener();
        contentLayout.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
        // Both are turned off because the whole list arrives with the intent and there is nothing
        // more to load.
        pullRefreshEnabled = false;
        loadMoreEnabled = false;
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast; a missing key leaves goodsItems null and the count at 0.
            goodsItems = (List<OrderGoods>) bundle.getSerializable("goodsItems");
            if (goodsItems == null) {
                totalCount = 0;
            } else {
                // Null items are skipped; for example, quantities 2 and 3 give totalCount 5 and a
                // title ending in "(5)".
                for (OrderGoods item : goodsItems) {
                    if (item != null) {
                        totalCount += item.getQty();
                    }
                }
            }
        } else {
            // Without extras the activity closes, but the title line below still runs with a count
            // of 0.
            AppUtils.showToast(R.string.confirmOrder_orderInfoError);
            finish();
        }
        setTitleText(getResources().getString(R.string.goodsList_title) + "(" + totalCount + ")");
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(0, 1).setDrawVertical(true);
    }

    @Override
    protected void createAdapter() {
        adapter = new GoodsListAdapter();
    }

    @Override
    protected void createLayoutManager() {
        // A single span makes the grid behave as a plain vertical list.
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        // Passes the stored list and total quantity on as a successful load; no network call is
        // made.
        onLoadResult(true, goodsItems, totalCount);
    }
}
