/*
 * Currency contract: name, code, short numeric id and symbol, populated from JSON.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;

public interface CurrencyInfo extends JsonResultListener {

    String getName();

    String getCode();

    short getCurrency();

    String getSymbol();

}
