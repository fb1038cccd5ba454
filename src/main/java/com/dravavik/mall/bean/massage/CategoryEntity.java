/*
 * Category record filled from a Gson JsonObject by onResult and read back through the CategoryInfo
 * getters.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class CategoryEntity implements CategoryInfo, ShopItem {

    private static final long serialVersionUID = 3208023834072093490L;

    private String id;
    private String name;
    private String icon;

    @Override
    public void onResult(JsonObject json) {
        // The "id" and "name" keys are required: an absent key makes get return null and the call
        // throws. An absent "icon" only yields "", so getIcon is never null after a full parse.
        id = json.get("id").getAsString();
        name = json.get("name").getAsString();
        icon = json.get("icon") == null ? "" : json.get("icon").getAsString();
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
