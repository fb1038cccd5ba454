/*
 * Two read-only strings, p1 and p2, exposed as the first and second values.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;

public class ValuePair implements ShopItem {

    private static final long serialVersionUID = 510527723446512811L;

    private String p1;
    private String p2;

    public String getFirstValue() {
        return p1;
    }

    public String getSecondValue() {
        return p2;
    }
}
