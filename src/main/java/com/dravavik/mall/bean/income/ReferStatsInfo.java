package com.dravavik.mall.bean.income;

/**
 * 收益统计详细信息
 */
public interface ReferStatsInfo {
    /**
     * 本月收益
     *
     * @return
     */
    String getThisMonth();

    /**
     * 上月收益
     *
     * @return
     */
    String getPreMonth();

    /**
     * 邀请人数
     *
     * @return
     */
    String getReferNum();
}
