package com.dravavik.mall.data.model.event.account;

import com.dravavik.mall.model.ShopItem;

/**
 * Event posted on RxBus after a login by code or by a social account.
 */
public class LoginEvent implements ShopItem {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final boolean needUpdate;

    public LoginEvent(String id, boolean needUpdate) {
        this.id = id;
        this.needUpdate = needUpdate;
    }

    public String getId() {
        return id;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
