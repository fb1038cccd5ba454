/*
 * Read access to an address entry's flags, id, name, sort and child fields, which can be filled
 * from JSON.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.JsonResultListener;

public interface AddressItem extends JsonResultListener {

    boolean isHasPic();
    boolean isDefault();
    String getId();
    String getName();
    int getSort();

    String getChildImage();
    String getChildId();
    String getChildName();
}
