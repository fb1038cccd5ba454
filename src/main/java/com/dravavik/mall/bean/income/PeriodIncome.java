/*
 * Income figures for one period, all stored as strings. Each getter swaps a null or empty value
 * for a zero default, so views never receive null. Predicted income and money default to "0.00",
 * and invite and paid-order counts default to "0".
 */
package com.dravavik.mall.bean.income;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;

/**
 * 收益详情
 */
public class PeriodIncome implements PeriodIncomeInfo, ShopItem {
    private static final long serialVersionUID = 1071784099642974425L;
    private String predict_income_nums;
    private String get_money;
    private String invite_nums;
    private String pay_orders_nums;

    public PeriodIncome() {
    }

    @Override
    public String getPredictIncome() {
        return TextUtils.isEmpty(predict_income_nums) ? "0.00" : predict_income_nums;
    }

    @Override
    public String getInviteNums() {
        return TextUtils.isEmpty(invite_nums) ? "0" : invite_nums;
    }

    @Override
    public String getMoney() {
        return TextUtils.isEmpty(get_money) ? "0.00" : get_money;
    }

    @Override
    public String getPayOrdersNums() {
        return TextUtils.isEmpty(pay_orders_nums) ? "0" : pay_orders_nums;
    }
}
