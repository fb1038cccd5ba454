/*
 * Currency record populated from JSON by onResult: the numeric id becomes a short, and code, name,
 * phone prefix and symbol are stored as strings for the CurrencyInfo getters.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class CurrencyEntity implements CurrencyInfo, ShopItem {

    private static final long serialVersionUID = 8413138119681872754L;

    private short currency;
    private String code;
    private String name;
    private String phonePrefix;
    private String symbol;

    @Override
    public void onResult(JsonObject json) {
        // The id is read with getAsShort, so {"id":3} stores 3. The id, code, name and phonePrefix
        // keys must be present, or get returns null and the call throws.
        currency = json.get("id").getAsShort();
        code = json.get("code").getAsString();
        name = json.get("name").getAsString();
        phonePrefix = json.get("phonePrefix").getAsString();
        // Symbol is the only optional key; an absent one leaves "" instead of null.
        symbol = json.get("symbol") == null ?
                "" : json.get("symbol").getAsString();

    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public short getCurrency() {
        return currency;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }
}
