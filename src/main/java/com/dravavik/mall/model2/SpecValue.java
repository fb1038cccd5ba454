/*
 * A spec value's id, name and image, which can be filled from JSON.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.JsonResultListener;

public interface SpecValue extends JsonResultListener {

    String getId();
    String getName();
    String getImage();
}
