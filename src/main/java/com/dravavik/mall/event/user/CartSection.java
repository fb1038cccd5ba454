/*
 * An entry for the adapter library's section lists. It is either a header row carrying a title
 * string or an item row carrying one OrderGoods, depending on which constructor is used.
 */
package com.dravavik.mall.event.user;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CartSection extends SectionEntity<OrderGoods> {

    private static final long serialVersionUID = 4242483920410717271L;

    public CartSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CartSection(OrderGoods orderGoods) {
        super(orderGoods);
    }
}
