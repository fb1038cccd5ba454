/*
 * Category contract: icon, id and name getters plus JSON population through JsonResultListener.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;

public interface CategoryInfo extends JsonResultListener {

    String getIcon();


    String getId();
    String getName();

}
