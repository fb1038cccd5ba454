/*
 * Id and needUpdate pair with no setters: values come only from the two-argument constructor, and
 * the no-argument one leaves null and false.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;

public class UpdateInfo implements ShopItem {

    private static final long serialVersionUID = -7928570647740048445L;

    private String id;
    private boolean needUpdate;

    public UpdateInfo(){

    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getId() {
        return id;
    }

    public UpdateInfo(String id, boolean needUpdate){
        this.id = id;
        this.needUpdate = needUpdate;
    }

}
