/*
 * Read-only price summary: a coupon list and four price strings for freight, final, total and
 * discount. Amounts stay strings and nothing is summed or checked here, so any arithmetic belongs
 * to callers.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.event.user.Coupon;
import java.util.List;

public class PriceSummary implements ShopItem {

    private static final long serialVersionUID = 4692805597030415355L;

    private List<Coupon> couponList;
    private String freightPrice;
    private String finalPrice;
    private String totalPrice;
    private String discount;

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDiscount() {
        return discount;
    }
}
