/*
 * Adapts a user's coupon record to the CouponInfo interface, mostly by returning its snake_case
 * String fields. Where a value is missing or has no backing field, it fills a fixed answer: "-1"
 * for empty discount type or goods scope, "1" for validity type, "0" for validity day, null for
 * rule type. A status that cannot be parsed becomes 1. Only the check flag and limit can be
 * changed through the interface. The redeemed and goods-scope setters leave state untouched.
 */
package com.dravavik.mall.bean.order;

import android.text.TextUtils;

import com.dravavik.mall.bean.massage.CouponInfo;

public class UserCoupon implements CouponInfo {
    private static final long serialVersionUID = 4356202343805487862L;
    private String id;
    private String coupon_id;
    private String name;
    private String status;
    private String cust_id;
    private String start_date;
    private String end_date;
    private String cash;
    private String derive_time;
    private String discount;
    private String top_discount_price;
    private String limit;
    private String discount_type;
    private String goods_scope;
    /**
     * Selection flag that only setCheck changes, so it starts false.
     */
    private boolean check;

    @Override
    public String getRuleType() {
        // No rule-type field exists here, so this always returns null.
        return null;
    }

    @Override
    public String getDiscountType() {
        // Both null and "" map to "-1", so callers see a sentinel instead of an empty value.
        if(TextUtils.isEmpty(discount_type))
            return "-1";
        return discount_type;
    }

    @Override
    public String getStartDate() {
        return start_date;
    }

    @Override
    public String getValidityType() {
        // Fixed value, since this class stores no validity type.
        return "1";
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public String getLimit() {
        return limit;
    }

    @Override
    public String getDiscount() {
        return discount;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValidityDay() {
        // Fixed value, since this class stores no validity day count.
        return "0";
    }

    @Override
    public int getStatus() {
        // Parses the status string. For example, "2" gives 2. A null or non-numeric value such as
        // "abc" throws NumberFormatException inside Integer.parseInt and yields 1.
        int result;
        try {
            result = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }

    @Override
    public String getGoodsScope() {
        if(TextUtils.isEmpty(goods_scope))
            return "-1";
        return goods_scope;
    }

    @Override
    public boolean isRedeemed() {
        // Always false, because setRedeemed below keeps no state.
        return false;
    }

    @Override
    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public void setRedeemed(boolean redeemed) {

    }

    @Override
    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public void setGoodsScope(String goodsScope) {

    }

    @Override
    public String getEndDate() {
        return end_date;
    }

    @Override
    public String getCouponId() {
        return coupon_id;
    }

    @Override
    public String getCash() {
        return cash;
    }
}
