/*
 * Income overview bundling one stats block and four period blocks: today, yesterday, the last 7
 * days and the last 30 days. Getters return the interface types, while setters accept only the
 * concrete ReferStats and PeriodIncome, whose getters substitute "0.00" or "0" for empty values.
 * Any block never set comes back as null, so callers must check each one.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

public class IncomeSummaryData implements IncomeSummary, ShopItem {

    /**
     * 收益统计
     */
    private ReferStatsInfo income;
    /**
     * 今日
     */
    private PeriodIncomeInfo today;
    private PeriodIncomeInfo yesterday;
    private PeriodIncomeInfo recent7Days;
    private PeriodIncomeInfo recent30Days;

    private static final long serialVersionUID = -4334736132052788764L;

    @Override
    public ReferStatsInfo getIncome() {
        return income;
    }

    @Override
    public PeriodIncomeInfo getToday() {
        return today;
    }
    @Override
    public PeriodIncomeInfo getRecent30Days() {
        return recent30Days;
    }

    @Override
    public PeriodIncomeInfo getYesterday() {
        return yesterday;
    }

    @Override
    public PeriodIncomeInfo getRecent7Days() {
        return recent7Days;
    }

    /**
     * Taking ReferStats rather than ReferStatsInfo means this setter can store only that one
     * implementation.
     */
    public void setIncome(ReferStats income) {
        this.income = income;
    }

    public void setRecent7Days(PeriodIncome recent7Days) {
        this.recent7Days = recent7Days;
    }

    public void setToday(PeriodIncome today) {
        this.today = today;
    }

    public void setYesterday(PeriodIncome yesterday) {
        this.yesterday = yesterday;
    }

    public void setRecent30Days(PeriodIncome recent30Days) {
        this.recent30Days = recent30Days;
    }
}
