/*
 * Holds an id and a needUpdate flag. The no-argument constructor leaves id null and needUpdate
 * false, and the two-argument one sets both.
 */
package com.dravavik.mall.data.model.update;

import com.dravavik.mall.model.ShopItem;

public class UpdateConfig implements ShopItem {

    private static final long serialVersionUID = -7928570647740048445L;

    private String id;

    private boolean needUpdate;

    public UpdateConfig() {
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getId() {
        return id;
    }

    public UpdateConfig(String id, boolean needUpdate) {
        super();
        this.id = id;
        this.needUpdate = needUpdate;
    }
}
