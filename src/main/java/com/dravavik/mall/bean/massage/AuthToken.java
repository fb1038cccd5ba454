/*
 * Read-only holder of an account, expiry, token and id; nothing here assigns the fields, so each
 * getter returns null until they are filled from outside these accessors.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class AuthToken implements ShopItem {

    private static final long serialVersionUID = 6360028539414813912L;

    private String account;
    private String expiry;
    private String token;
    private String id;

    public String getAccount() {
        return account;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }
}
