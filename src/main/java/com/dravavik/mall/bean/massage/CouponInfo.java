/*
 * Contract for a coupon: getters for discount, limit, validity window, status, scope and cash,
 * plus setters for the selection flag, redeemed flag, limit and goods scope.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public interface CouponInfo extends ShopItem {

    String getDiscountType();
    boolean isCheck();
    String getLimit();
    String getStartDate();
    String getValidityType();
    boolean isRedeemed();
    String getDiscount();
    String getValidityDay();
    String getName();
    /**
     * Status is exposed as an int here, even where an implementation stores it as text.
     */
    int getStatus();
    void setGoodsScope(String goodsScope);
    String getGoodsScope();
    void setCheck(boolean isCheck);
    String getRuleType();
    void setRedeemed(boolean isRedeemed);
    void setLimit(String limit);
    String getEndDate();
    String getCouponId();
    String getCash();
}
