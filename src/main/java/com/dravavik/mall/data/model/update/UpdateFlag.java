/*
 * Holds an id and a needUpdate flag, set only through the one constructor, which takes both; the
 * class offers no no-argument constructor or setters.
 */
package com.dravavik.mall.data.model.update;

import com.dravavik.mall.model.ShopItem;

public class UpdateFlag implements ShopItem {

    private static final long serialVersionUID = 6059880167134778838L;

    private String id;

    private boolean needUpdate;

    public UpdateFlag(String id, boolean needUpdate) {
        super();
        this.id = id;
        this.needUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getId() {
        return id;
    }
}
