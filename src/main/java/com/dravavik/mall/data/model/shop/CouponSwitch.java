/*
 * Holds coupon-switch data: a coin count read from the coin_number key, a day count, a coupon flag
 * and an on/off state that callers set.
 */
package com.dravavik.mall.data.model.shop;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.annotations.SerializedName;

public class CouponSwitch implements ShopItem {
    private static final long serialVersionUID = -1943052691835436705L;

    @SerializedName("coin_number")
    private String coinNum;

    private String dayNum;

    private String coupon;

    private boolean isOn;

    /**
     * @return the coinNum
     */
    public String getCoinNum() {
        return coinNum;
    }

    /**
     * @return the dayNum
     */
    public String getDayNum() {
        return dayNum;
    }

    /**
     * Only the exact text "0" is invalid; null, empty or any other value counts as valid.
     */
    public boolean isCouponValid() {
        // "0"失效
        return !TextUtils.equals(coupon, "0");
    }

    public boolean isOn() {
        return isOn;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }
}
