/*
 * Marker contract for goods that adds nothing beyond JsonResultListener.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;

public interface GoodsInfo extends JsonResultListener {
}
