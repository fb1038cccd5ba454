/*
 * Lists the coupons of a goods detail page, showing only each coupon's name.
 */
package com.dravavik.mall.adapter.goods;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.CouponInfo;

public class CouponAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> {

    public CouponAdapter() {
        // Begins with no data; items are supplied later.
        super(R.layout.item_goods_detail_coupon, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo item) {
        if (item != null) {
            helper.setText(R.id.couponName, item.getName());
        }
    }
}
