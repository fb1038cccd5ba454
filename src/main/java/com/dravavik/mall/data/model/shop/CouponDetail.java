/*
 * Carries one coupon's fields as the CouponInfo the rest of the app reads, with string fields
 * named like snake_case data keys. Several getters swap a null or empty value for a fixed default,
 * and getStatus parses its text to an int. The check, redeemed and rule-type parts of the
 * interface are fixed here: isCheck and isRedeemed return false, getRuleType returns null, and
 * their setters, like setGoodsScope, store nothing.
 */
package com.dravavik.mall.data.model.shop;

import android.text.TextUtils;

import com.dravavik.mall.bean.massage.CouponInfo;

public class CouponDetail implements CouponInfo {

    private static final long serialVersionUID = -1429868302006644351L;

    private String shared;
    private String name;
    private String cou_num;
    private String discount_type;
    private String top_discount_price;
    private String goods_scope;
    private String discount;
    private String validity_type;
    private String coupon_scope;
    private String validity_start_time;
    private String validity_end_time;
    private String validity_day;
    private String start_date;
    private String end_date;
    private String is_frozen;
    private String status;
    private String edit_time;
    private String id;
    private String intime;
    private String location;
    private String repeat;
    private String cust_scope;
    private String limit;
    private String cash;
    private String receive_num;
    private String use_num;
    private String language;
    private String image;

    @Override
    public String getLimit() {
        return limit;
    }

    @Override
    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public String getCash() {
        return cash;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    /**
     * @return the discountType
     */
    @Override
    public String getDiscountType() {
        // Null or empty gives "-1", so callers always receive a non-empty value.
        if (TextUtils.isEmpty(discount_type)) {
            return "-1";
        } else {
            return discount_type;
        }
    }

    @Override
    public String getValidityDay() {
        // Null or empty becomes "0".
        if (TextUtils.isEmpty(validity_day)) {
            return "0";
        } else {
            return validity_day;
        }
    }

    @Override
    public String getEndDate() {
        return end_date;
    }

    @Override
    public String getValidityType() {
        // Null or empty defaults to "1".
        if (TextUtils.isEmpty(validity_type)) {
            return "1";
        } else {
            return validity_type;
        }
    }

    @Override
    public String getStartDate() {
        return start_date;
    }

    @Override
    public int getStatus() {
        // Falls back to 1 when status is not an integer, and a null status lands there too because
        // parseInt throws NumberFormatException for null; e.g. "2" gives 2, while "" or "x" gives
        // 1.
        int i = 1;
        try {
            i = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public String getCouponId() {
        return id;
    }

    @Override
    public boolean isCheck() {
        return false;
    }

    @Override
    public String getGoodsScope() {
        if (TextUtils.isEmpty(goods_scope)) {
            return "-1";
        }
        return goods_scope;
    }

    @Override
    public boolean isRedeemed() {
        return false;
    }

    @Override
    public String getRuleType() {
        return null;
    }

    /**
     * Empty, so isRedeemed stays false whatever is passed.
     */
    @Override
    public void setRedeemed(boolean redeemed) {

    }

    @Override
    public void setCheck(boolean check) {

    }

    @Override
    public void setGoodsScope(String goodsScope) {

    }
}
