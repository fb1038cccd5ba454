/*
 * Pairs an id with a needUpdate flag fixed at construction, with no setters. The no-arg
 * constructor leaves id null and the flag false.
 */
package com.dravavik.mall.model.seckill;

import com.dravavik.mall.model.ShopItem;

public class UpdateStatus implements ShopItem {
    private static final long serialVersionUID = 3264889194539485835L;
    private String id;
    private boolean needUpdate;

    public UpdateStatus() {
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getId() {
        return id;
    }

    public UpdateStatus(String id, boolean needUpdate) {

        this.id = id;
        this.needUpdate = needUpdate;
    }
}
