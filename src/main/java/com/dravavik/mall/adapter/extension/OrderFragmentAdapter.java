/*
 * Lists commission items for one order tab, handing both the row layout and the binding to an
 * OrderState, or picking a state per row when none is given.
 */
package com.dravavik.mall.adapter.extension;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.income.CommissionItem;
import com.dravavik.mall.mvvm.v.extension.orderstate.OrderState;
import com.dravavik.mall.mvvm.v.extension.orderstate.OrderStateFactory;

public class OrderFragmentAdapter extends BaseQuickAdapter<CommissionItem, BaseViewHolder> {
    /**
     * Null means rows use the default layout and each row creates its own state from its status.
     */
    private OrderState itemRenderer;

    public OrderFragmentAdapter(OrderState itemRenderer) {
        // The layout is fixed at construction, so every row shares the renderer's layout, or
        // item_extension_order when the renderer is null.
        super(itemRenderer == null ? R.layout.item_extension_order : itemRenderer.getLayoutRes(), null);
        this.itemRenderer = itemRenderer;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionItem item) {
        if (item != null) {
            // Without a fixed renderer, pick one from the item's own status
            if (itemRenderer != null) {
                itemRenderer.bind(mContext, helper, item);
            } else {
                // A new state object is created for each bound row.
                OrderStateFactory.create(item.getStatus())
                        .bind(mContext, helper, item);
            }
        }
    }
}
