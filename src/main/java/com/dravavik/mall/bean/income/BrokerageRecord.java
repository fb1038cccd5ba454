/*
 * Holds one brokerage (commission) record and exposes it through CommissionItem; most getters
 * return the stored strings as they are. A few getters reshape the data. getStatus maps null or
 * empty to "". getSaleItems wraps the sale's picture, name and percent into a one-element
 * CommissionGoodsInfo list. getCreateTimeText turns a numeric create time into formatted text.
 * Percent formatting is deferred to CommissionGoods, which receives brokerage_percent unchanged
 * and formats it only when its ratio is read.
 */
package com.dravavik.mall.bean.income;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金记录
 */
public class BrokerageRecord implements CommissionItem, ShopItem {
    private static final long serialVersionUID = 6508463786450182429L;
    private String status;
    /**
     * 商品数量
     */
    private String sale_num;
    /**
     * 预计收益入账时间
     */
    private String predict_earnings_time;
    /**
     * 实际支付金额
     */
    private String practical_money;
    /**
     * 预估收益
     */
    private String estimate_money;
    /**
     * 收益状态
     */
    private String income_status;
    private String order_id;
    private String level;
    private String cust_id;
    private String money;
    /**
     * 佣金比例
     */
    private String brokerage_percent;
    /**
     * 商品名称
     */
    private String sale_name;
    /**
     * 商品图片
     */
    private String sale_pic;
    private String order_number;
    /**
     * 创建时间
     */
    private String create_time;
    private String sale_id;

    @Override
    public String getStatus() {
        // Null and empty both become "", so callers can compare or display the status without a
        // null check.
        return TextUtils.isEmpty(status) ? "" : status;
    }

    @Override
    public String getSaleNum() {
        return sale_num;
    }

    @Override
    public String getPredictEarningsTime() {
        return predict_earnings_time;
    }

    @Override
    public String getPracticalMoney() {
        return practical_money;
    }

    @Override
    public String getEstimateMoney() {
        return estimate_money;
    }

    @Override
    public String getIncomeStatus() {
        return income_status;
    }

    @Override
    public List<CommissionGoodsInfo> getSaleItems() {
        // A fresh CommissionGoods and list are built on every call, so changes to the returned
        // list never reach this record.
        CommissionGoods goods = new CommissionGoods();
        goods.setGoodsImage(this.sale_pic);
        goods.setGoodsName(this.sale_name);
        goods.setCommissionRatio(brokerage_percent);

        List<CommissionGoodsInfo> items = new ArrayList<>();
        items.add(goods);
        return items;
    }

    @Override
    public String getOrderNumber() {
        return this.order_number;
    }

    @Override
    public String getCreateTimeText() {
        try {
            // A null or non-numeric create_time, such as "abc", throws NumberFormatException here;
            // the method then returns create_time unchanged, so null stays null.
            long timestamp = Long.parseLong(this.create_time);
            String dateTime;
            try {
                dateTime = DateUtils.dateTimeFormat.format(timestamp);
            } catch (Exception e) {
                e.printStackTrace();
                // If the shared DateUtils formatter throws, the raw create_time string is shown
                // instead of a formatted date.
                dateTime = this.create_time;
            }
            return dateTime;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return this.create_time;
    }
}
