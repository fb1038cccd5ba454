/*
 * Code and name pair whose onResult fills both from JSON, after which the setters can overwrite
 * either value independently.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;
import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class CodeNameOption implements JsonResultListener, ShopItem {

    private static final long serialVersionUID = 1744938318182763461L;

    private String code;
    private String name;

    public CodeNameOption() {

    }

    @Override
    public void onResult(JsonObject json) {
        // Requires both keys; if "code" is absent the call throws before "name" is read, so the
        // object keeps its earlier name.
        code = json.get("code").getAsString();
        name = json.get("name").getAsString();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
