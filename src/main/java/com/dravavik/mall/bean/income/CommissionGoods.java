/*
 * Goods entry of a commission record. Image and name pass through unchanged, while the stored
 * ratio is treated as a fraction and rendered as a percent string on every read. The setters are
 * package-private, so only code in this package, such as BrokerageRecord.getSaleItems, fills it.
 */
package com.dravavik.mall.bean.income;

import com.dravavik.mall.model.ShopItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * <pre>
 * description: 佣金商品信息
 * </pre>
 */
public class CommissionGoods implements CommissionGoodsInfo, ShopItem {
    private static final long serialVersionUID = -2135660029911850644L;
    private String goodsImage;
    private String goodsName;
    private String commissionRatio;

    @Override
    public String getCommissionRatio() {
        try {
            // 格式化佣金比例
            float ratio = Float.parseFloat(this.commissionRatio);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
            String ratioStr;
            try {
                ratioStr = decimalFormat.format(ratio*100);
            } catch (Exception e) {
                e.printStackTrace();
                // On a formatting failure the raw ratio is used, but "%" is still appended.
                ratioStr = this.commissionRatio;
            }
            return ratioStr + "%";
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return this.commissionRatio;
    }

    @Override
    public String getGoodsImage() {
        return this.goodsImage;
    }

    @Override
    public String getGoodsName() {
        return this.goodsName;
    }

    void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    void setCommissionRatio(String commissionRatio) {
        this.commissionRatio = commissionRatio;
    }
}
