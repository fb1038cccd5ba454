/*
 * One parameter row with a code, name and value. onResult fills it from a JSON object, and it is
 * read through ParamItem.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class ParamData implements ParamItem, ShopItem {

    private static final long serialVersionUID = 7852590075061066082L;

    private String code;
    private String name;
    private String value;

    @Override
    public void onResult(JsonObject jsonObject) {
        // A missing key or a JSON null becomes an empty string, so after onResult the getters
        // return "" rather than null. For {"code":"A1","value":3}, name is "" and value is "3".
        code = jsonObject.get("code") != null &&
                !(jsonObject.get("code") instanceof JsonNull) ?
                jsonObject.get("code").getAsString() : "";
        name = jsonObject.get("name") != null &&
                !(jsonObject.get("name") instanceof JsonNull) ?
                jsonObject.get("name").getAsString() : "";
        value = jsonObject.get("value") != null &&
                !(jsonObject.get("value") instanceof JsonNull) ?
                jsonObject.get("value").getAsString() : "";

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getCode() {
        return code;
    }
}
