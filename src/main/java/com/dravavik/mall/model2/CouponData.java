/*
 * Implements CouponInfo over snake_case string fields and passes most of them through unchanged.
 * Three getters replace a null or empty value with "-1". The redeemed flag is stored in valid, and
 * the rule type is stored in get_status. Several fields, such as id and the validity times, have
 * no accessor here.
 */
package com.dravavik.mall.model2;

import android.text.TextUtils;
import com.dravavik.mall.bean.massage.CouponInfo;

public class CouponData implements CouponInfo {

    private static final long serialVersionUID = 7298078579364165660L;

    private String id;
    private String discount;
    private String cash;
    private String limit;
    private String validity_type;
    private String start_date;
    private String end_date;
    private String coupon_id;
    private String name;
    private String get_status;
    private String validity_start_time;
    private String validity_end_time;
    private String validity_day;
    private String discount_type;
    private String goods_scope;
    /**
     * Selection flag, changed only through setCheck and independent of every other field.
     */
    private boolean check;
    private boolean valid;

    @Override
    public String getDiscountType() {
        // TextUtils.isEmpty is true for both null and "", so a coupon with no discount type reads
        // as "-1" and callers never get null here. getValidityType and getGoodsScope follow the
        // same rule.
        if (TextUtils.isEmpty(discount_type)) {
            return "-1";
        }
        return discount_type;
    }

    @Override
    public String getStartDate() {
        return start_date;
    }

    @Override
    public String getValidityType() {
        if (TextUtils.isEmpty(validity_type)) {
            return "-1";
        }
        return validity_type;
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public boolean isRedeemed() {
        // Reads the valid field, which setRedeemed writes.
        return valid;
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
    public String getValidityDay() {
        return validity_day;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setGoodsScope(String goodsScope) {
        goods_scope = goodsScope;
    }

    public void setRuleType(String ruleType) {
        get_status = ruleType;
    }

    @Override
    public String getGoodsScope() {
        if (TextUtils.isEmpty(goods_scope)) {
            return "-1";
        }
        return goods_scope;
    }

    @Override
    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String getRuleType() {
        return get_status;
    }

    @Override
    public void setRedeemed(boolean redeemed) {
        valid = redeemed;
    }

    @Override
    public void setLimit(String limit) {
        this.limit = limit;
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

    @Override
    public int getStatus() {
        // Returns 1 for every coupon, whatever its fields hold.
        return 1;
    }
}
