/*
 * Read access to a parameter's name, value and code, which can be filled from JSON.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.JsonResultListener;

public interface ParamItem extends JsonResultListener {

    String getName();

    String getValue();

    String getCode();
}
