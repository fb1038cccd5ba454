/*
 * Coupon record implementing CouponInfo whose string fields are assigned from outside these
 * methods. Several getters replace a null or empty value with a fixed default string, and
 * getStatus turns the stored status text into an int.
 */
package com.dravavik.mall.bean.massage;

import android.text.TextUtils;

public class CouponItem implements CouponInfo {

    private static final long serialVersionUID = 1643120098194908990L;

    /**
     * deriveTime, custId, id and topDiscountPrice have no accessors and are not read by any method
     * here.
     */
    private String deriveTime;
    /**
     * 优惠券ID
     */
    private String couponId;
    private String custId;
    private String id;
    /**
     * 优惠券名称
     */
    private String name;
    private String discountType;
    /**
     * 金额
     */
    private String cash;
    /**
     * 有效期类型
     */
    private String validityType;
    /**
     * 有效期天数
     */
    private String validityDay;
    /**
     * 开始时间
     */
    private String startDate;
    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 满减条件
     */
    private String limit;
    /**
     * 优惠价格
     */
    private String discount;
    /**
     * 状态
     */
    private String status;
    /**
     * 是否选中
     */
    private boolean check;

    /**
     * 使用范围
     */
    private String goodsScope;

    private String topDiscountPrice;

    @Override
    public String getDiscountType() {
        // TextUtils.isEmpty treats both null and "" as empty, so either returns "-1".
        if(TextUtils.isEmpty(discountType)){
            return "-1";
        }
        return discountType;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getValidityType() {
        // A null or empty validity type falls back to "1".
        if(TextUtils.isEmpty(validityType)){
            return "1";
        }
        return validityType;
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
    public String getValidityDay() {
        // A null or empty day count reads as "0", so callers that parse it as a number get 0
        // instead of null.
        if(TextUtils.isEmpty(validityDay)){
            return "0";
        }
        return validityDay;
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    public int getStatus() {
        // Starts at 1 so any failed parse returns 1. Integer.parseInt throws NumberFormatException
        // for null as well as non-numeric text, so null or "abc" give 1 while "3" gives 3.
        int status1 = 1;
        try{
            status1 = Integer.parseInt(status);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return status1;
    }

    @Override
    public String getGoodsScope() {
        // A null or empty scope reads as "-1".
        if(TextUtils.isEmpty(goodsScope)){
            return "-1";
        }
        return goodsScope;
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
    public String getEndDate() {
        return endDate;
    }

    @Override
    public void setGoodsScope(String goodsScope) {

    }

    @Override
    public String getRuleType() {
        return null;
    }

    @Override
    public String getCouponId() {
        return couponId;
    }

    @Override
    public String getCash() {
        return cash;
    }

    @Override
    public boolean isRedeemed() {
        return false;
    }
}
