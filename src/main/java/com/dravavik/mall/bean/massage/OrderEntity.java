/*
 * Order reference made of an id and a code, parsed from JSON by onResult or assigned with the
 * setters.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class OrderEntity implements OrderInfo, ShopItem {
    private String id;
    private String code;

    private static final long serialVersionUID = -4479222281609057604L;

    @Override
    public void onResult(JsonObject json) {
        // Both keys are required; an absent "id" throws before code is read, leaving code
        // unchanged.
        id = json.get("id").getAsString();
        code = json.get("code").getAsString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
