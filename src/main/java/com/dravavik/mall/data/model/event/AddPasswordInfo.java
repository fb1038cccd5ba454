package com.dravavik.mall.data.model.event;

import com.dravavik.mall.model.ShopItem;

/**
 * Event posted on RxBus after a password was added to the account.
 */
public class AddPasswordInfo implements ShopItem {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final boolean needUpdate;

    public AddPasswordInfo(String id, boolean needUpdate) {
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
