/*
 * Referral income stats for this month, last month and the invite count. Null or empty strings
 * come back as "0.00" for the two monthly amounts and "0" for the count.
 */
package com.dravavik.mall.bean.income;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;

/**
 * 收益
 */
public class ReferStats implements ReferStatsInfo, ShopItem {
    private static final long serialVersionUID = 2285102835432514585L;
    private String this_month;
    private String pre_month;
    private String refer_num;

    @Override
    public String getPreMonth() {
        return TextUtils.isEmpty(pre_month) ? "0.00" : pre_month;
    }

    @Override
    public String getReferNum() {
        return TextUtils.isEmpty(refer_num) ? "0" : refer_num;
    }

    @Override
    public String getThisMonth() {
        return TextUtils.isEmpty(this_month) ? "0.00" : this_month;
    }
}
