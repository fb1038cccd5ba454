/*
 * Read-only counts for one member level: member total, silver-card member total and order amount,
 * all kept as strings and returned unparsed.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

public  class MemberCount implements ShopItem {
    private static final long serialVersionUID = 8734225941737834084L;
    private String members;
    private String order_amount;
    private String silver_card_members;

    public String getMembers() {
        return members;
    }

    public String getOrderAmount() {
        return order_amount;
    }

    public String getSilverCardMembers() {
        return silver_card_members;
    }
}
