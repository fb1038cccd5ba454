package com.dravavik.mall.bean.income;

/**
 * 收入概览
 */
public interface IncomeSummary {
    /**
     * 收益统计
     *
     * @return
     */
    ReferStatsInfo getIncome();

    /**
     * 今日
     *
     * @return
     */
    PeriodIncomeInfo getToday();

    /**
     * 近30日
     *
     * @return
     */
    PeriodIncomeInfo getRecent30Days();

    /**
     * 昨日
     *
     * @return
     */
    PeriodIncomeInfo getYesterday();
    /**
     * 近7日
     *
     * @return
     */
    PeriodIncomeInfo getRecent7Days();
}
