/*
 * Pairs an id with a needUpdate flag. There are no setters, and the no-arg constructor leaves id
 * null and the flag false.
 */
package com.dravavik.mall.event.user;

import com.dravavik.mall.model.ShopItem;

public class CartUpdateStatus implements ShopItem {
    private static final long serialVersionUID = 5094359089507067368L;
    private String id;
    private boolean needUpdate;

    public CartUpdateStatus() {
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getId() {
        return id;
    }

    public CartUpdateStatus(String id, boolean needUpdate) {

        this.id = id;
        this.needUpdate = needUpdate;
    }
}
