/*
 * Getters for one spec combination's ids, names, price, stock, image, sort and default flag, plus
 * the JsonResultListener contract.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.JsonResultListener;

public interface SkuInfo extends JsonResultListener{

    boolean isCombDefault();
    String getPoId();
    String getCombId();
    int getStock();
    String getCombName();
    float getPrice();
    String getCombImage();
    int getCombSort();
    String getCombPid();
    String getCombPName();

}
