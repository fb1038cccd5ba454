/*
 * Plain ChartItem with four string fields that its getters return unchanged, so a null field
 * reaches callers as null. ChartDataImpl parses earnings_income into a float and uses time as a
 * label.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

/**
 * <pre>
 * description: 历史收益图表数据
 * </pre>
 */
public class ChartItemData implements ChartItem, ShopItem {
    private static final long serialVersionUID = -7134683280916832277L;

    private String earnings_income;
    private String time;
    private String order_nums;
    private String order_amount;

    @Override
    public String getEarningsIncome() {
        return earnings_income;
    }

    @Override
    public String getOrderNums() {
        return order_nums;
    }

    @Override
    public String getOrderAmount() {
        return order_amount;
    }

    @Override
    public String getTime() {
        return time;
    }
}
