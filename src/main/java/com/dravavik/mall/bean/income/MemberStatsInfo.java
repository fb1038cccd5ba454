package com.dravavik.mall.bean.income;

/**
 * 会员统计信息
 */
public interface MemberStatsInfo {
    /**
     * 获取差额收益
     *
     * @return
     */
    String getDiffIncome();

    /**
     * 获取会员级别
     *
     * @return
     */
    String getMemberLev();
}
