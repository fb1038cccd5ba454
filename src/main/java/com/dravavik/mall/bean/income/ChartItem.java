package com.dravavik.mall.bean.income;

/**
 * One chart point. All values are strings, left for callers to parse.
 */
public interface ChartItem {
    /**
     * 收益
     *
     * @return
     */
    String getEarningsIncome();

    /**
     * 订单数量
     *
     * @return
     */
    String getOrderNums();

    /**
     * 订单总额
     *
     * @return
     */
    String getOrderAmount();

    /**
     * 日期
     *
     * @return
     */
    String getTime();
}
