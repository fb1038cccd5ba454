package com.dravavik.mall.bean.income;

/**
 * <pre>
 * description: 佣金商品信息
 * </pre>
 */
public interface CommissionGoodsInfo {
    /**
     * Read-only goods view for commission lists. getCommissionRatio returns display text, not a
     * number.
     */
    String getGoodsImage();

    String getGoodsName();

    String getCommissionRatio();
}
