/*
 * Binds ChartItem rows into a list showing time, order count, order amount and expected income,
 * with alternating row backgrounds.
 */
package com.dravavik.mall.adapter.extension;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.income.ChartItem;

public class OrderDetailAdapter extends BaseQuickAdapter<ChartItem, BaseViewHolder> {

    public OrderDetailAdapter() {
        // Starts with no data; rows are added later through the base adapter.
        super(R.layout.item_order_detail, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChartItem item) {
        if (item != null) {
            // The cast requires R.id.cover in item_order_detail to be a ConstraintLayout,
            // otherwise a ClassCastException is thrown.
            ViewGroup cover = (ConstraintLayout) helper.getView(R.id.cover);

            helper.setText(R.id.time, item.getTime())
                    .setText(R.id.orderAmount, item.getOrderNums())
                    .setText(R.id.moneyAmount, item.getOrderAmount())
                    .setText(R.id.expectIncome, item.getEarningsIncome());

            // Alternate row backgrounds, ignoring header rows
            int adapterPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
            // Negative positions belong to header views and keep their background; after the
            // offset, row 0 is white, row 1 transparent, row 2 white, and so on.
            if (adapterPosition >= 0) {
                if (adapterPosition % 2 == 0) {
                    cover.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                } else {
                    cover.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            }
        }

    }
}
