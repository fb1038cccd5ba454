/*
 * A coupon record held as strings, covering limit, discount, type, dates, scope, cash and ids,
 * exposed through getters with no parsing or checks. The one mutable value is check, a boolean
 * kept on the object that setCheck writes and isCheck reads.
 */
package com.dravavik.mall.event.user;

import com.dravavik.mall.model.ShopItem;

public class Coupon implements ShopItem {
    private static final long serialVersionUID = -5695843523194294629L;
    private String limit;
    private String discount;
    private String discount_type;
    private String cust_id;
    private String end_date;
    private String start_date;
    private String id;
    private String name;
    private String status;
    private String goods_scope;
    private String cash;
    private String coupon_id;

    private String derive_time;
    private String top_discount_price;

    /**
     * False until setCheck is called. It is the only field with a setter.
     */
    private boolean check;

    public String getDiscountType() {
        return discount_type;
    }

    public String getStartDate() {
        return start_date;
    }

    public String getCustId() {
        return cust_id;
    }

    public boolean isCheck() {
        return check;
    }

    public String getLimit() {
        return limit;
    }

    public String getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getGoodsScope() {
        return goods_scope;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getEndDate() {
        return end_date;
    }

    public String getCouponId() {
        return coupon_id;
    }

    public String getCash() {
        return cash;
    }
}
