/*
 * Read-only record with an id, money, a status, an accept status, an accept value and a ValuePair
 * content. There are no setters, and every value except content is kept as a string.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;

public class TradeRecord implements ShopItem {

    private static final long serialVersionUID = -6063724668739751175L;

    private ValuePair content;
    private String status;
    private String accept_status;
    private String accept_value;
    private String money;
    private String id;

    public String getAcceptStatus() {
        return accept_status;
    }

    public String getAcceptValue() {
        return accept_value;
    }

    public ValuePair getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
