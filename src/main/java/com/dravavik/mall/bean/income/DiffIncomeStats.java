/*
 * MemberStatsInfo holder whose difference income defaults to "0.00" when null or empty; the member
 * level is returned as stored and may be null.
 */
package com.dravavik.mall.bean.income;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;

/**
 * 会员统计信息
 */
public class DiffIncomeStats implements MemberStatsInfo, ShopItem {
    private static final long serialVersionUID = 1594964560618931941L;

    /**
     * 差值收益
     */
    private String diff_income;

    /**
     * 会员级别
     */
    private String memberLev;

    @Override
    public String getDiffIncome() {
        return TextUtils.isEmpty(diff_income) ? "0.00" : diff_income;
    }

    @Override
    public String getMemberLev() {
        return memberLev;
    }
}
