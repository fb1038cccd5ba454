/*
 * Records an identifier and a needUpdate flag. The no-argument constructor leaves id null and the
 * flag false, while the two-argument constructor sets both values.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;

public class VersionInfo implements ShopItem {
    private static final long serialVersionUID = -4326881391111220956L;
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
        this.id = id;
        this.needUpdate = needUpdate;
    }
}
