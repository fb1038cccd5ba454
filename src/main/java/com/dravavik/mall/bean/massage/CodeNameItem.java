/*
 * Mutable code and name pair that can be populated from a JSON object through onResult or assigned
 * directly with the setters.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;
import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class CodeNameItem implements JsonResultListener, ShopItem {

    private static final long serialVersionUID = -4371150507632927251L;

    private String code;
    private String name;

    /**
     * Explicit no-argument constructor; both fields stay null until onResult or a setter runs.
     */
    public CodeNameItem(){

    }

    @Override
    public void onResult(JsonObject json) {
        // Both keys are required; an absent key makes get return null and throws, and if "code" is
        // missing, name is never assigned.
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
