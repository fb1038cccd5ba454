/*
 * Marker contract for orders, adding nothing beyond JsonResultListener.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;

public interface OrderInfo extends JsonResultListener {

}
