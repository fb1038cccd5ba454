/*
 * An OrderGoods subtype that stores isRewrite, logoUrl and quantity. It returns them from the
 * three getters whose OrderGoods versions return fixed defaults, so these values also come through
 * an OrderGoods reference.
 */
package com.dravavik.mall.event.user;

public class RewritableGoods extends OrderGoods {

    private int isRewrite;

    private String logoUrl;

    private int quantity;

    private static final long serialVersionUID = -3764573095470219944L;

    @Override
    public int getRewrite() {
        return isRewrite;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }
}
