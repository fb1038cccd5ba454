/*
 * Binds order rows through a BaseOrderStatus renderer. With a renderer given at construction,
 * every row uses its layout and its bind method. With none, rows use the default my-order layout,
 * and each row gets a renderer from OrderStatusFactory based on its own order status.
 */
package com.dravavik.mall.adapter.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.v.order.orderstatus.BaseOrderStatus;
import com.dravavik.mall.mvvm.v.order.orderstatus.OrderStatusFactory;

public class OrderFragmentAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    private BaseOrderStatus renderer;

    public OrderFragmentAdapter(BaseOrderStatus renderer) {
        // The layout is chosen once, so a fixed renderer's layout applies to every row of this
        // adapter.
        super(renderer == null ? R.layout.item_my_order_fragment : renderer.getLayoutRes(),
                null);
        this.renderer = renderer;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderInfo item) {
        // Orders that are null or have no sku list are skipped; the unbraced else belongs to the
        // inner renderer check.
        if (item != null && item.getSkus() != null)
            if (renderer != null)
                renderer.bind(mContext, holder, item);
            else {
                // This local renderer hides the null field. If the factory returns null for a
                // status, the row is left unbound.
                BaseOrderStatus renderer = OrderStatusFactory.createStatus(item.getOrderStatus());
                if (renderer != null)
                    renderer.bind(mContext, holder, item);
            }
    }
}
