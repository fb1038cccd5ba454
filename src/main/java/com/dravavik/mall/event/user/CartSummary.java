/*
 * A read-only summary of a cart: the list of GiftPromotion groups plus count, total, discount and
 * spec strings. There are no setters. getCartList returns the stored list itself, so changes a
 * caller makes to it show up in this object.
 */
package com.dravavik.mall.event.user;

import com.dravavik.mall.model.ShopItem;

import java.util.List;

public class CartSummary implements ShopItem {
    private static final long serialVersionUID = 7859793037376401067L;
    private List<GiftPromotion> cartlist;
    private String num;
    private String selectedSpec;
    private String total;
    private String totalSpec;
    private String discount;

    public List<GiftPromotion> getCartList() {
        return cartlist;
    }

    public String getNum() {
        return num;
    }

    public String getSelectedSpec() {
        return selectedSpec;
    }

    public String getTotal() {
        return total;
    }

    public String getTotalSpec() {
        return totalSpec;
    }

    public String getDiscount() {
        return discount;
    }
}
