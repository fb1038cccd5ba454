package com.dravavik.mall.bean.income;

/**
 * 收益详情
 */
public interface PeriodIncomeInfo {
    /**
     * 收益
     *
     * @return
     */
    String getMoney();

    /**
     * 预计收益
     *
     * @return
     */
    String getPredictIncome();

    /**
     * 邀请人数
     *
     * @return
     */
    String getInviteNums();

    /**
     * 付款订单数量
     *
     * @return
     */
    String getPayOrdersNums();
}
