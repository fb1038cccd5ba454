/*
 * Holds an id and a needUpdate flag readable through getters. They are either left at null and
 * false by the no-argument constructor or set by the two-argument one.
 */
package com.dravavik.mall.data.model.update;

import com.dravavik.mall.model.ShopItem;

public class VersionInfo implements ShopItem {

    private static final long serialVersionUID = -1956952065941137517L;

    private String id;

    private boolean needUpdate;

    public VersionInfo() {
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getId() {
        return id;
    }

    public VersionInfo(String id, boolean needUpdate) {
        super();
        this.id = id;
        this.needUpdate = needUpdate;
    }
}
