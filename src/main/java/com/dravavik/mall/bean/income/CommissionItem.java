package com.dravavik.mall.bean.income;

import java.util.List;

/**
 * One commission record of the income screens.
 */
public interface CommissionItem {
    /**
     * Status code of the order; it picks the row renderer.
     */
    String getStatus();

    String getSaleNum();

    /**
     * When the commission is expected to be credited.
     */
    String getPredictEarningsTime();

    String getPracticalMoney();

    String getEstimateMoney();

    /**
     * "1" once the commission has been credited.
     */
    String getIncomeStatus();

    List<CommissionGoodsInfo> getSaleItems();

    String getOrderNumber();

    String getCreateTimeText();
}
