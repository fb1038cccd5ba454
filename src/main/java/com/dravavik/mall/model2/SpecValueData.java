/*
 * One option inside a SpecGroup. onResult fills its id, name and image from JSON, while the
 * checkable and positive flags are set only by their setters.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class SpecValueData implements SpecValue, ShopItem {

    private static final long serialVersionUID = 1475518924484976200L;

    private String id;
    private String name;
    /**
     * onResult leaves these flags alone, so calling it again keeps their current state.
     */
    private boolean isCheckable;
    private boolean isPositive;
    private String image;

    @Override
    public void onResult(JsonObject jsonObject) {
        // When the key is missing or a JSON null, the id falls back to "0" and name and image fall
        // back to an empty string. For {"id":12} the result is id "12", name "" and image "".
        id = jsonObject.get("id") != null &&
                !(jsonObject.get("id") instanceof JsonNull) ?
                jsonObject.get("id").getAsString() : "0";
        name = jsonObject.get("name") != null &&
                !(jsonObject.get("name") instanceof JsonNull) ?
                jsonObject.get("name").getAsString() : "";
        image = jsonObject.get("image") != null &&
                !(jsonObject.get("image") instanceof JsonNull) ?
                jsonObject.get("image").getAsString() : "";
    }

    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
    }

    public void setPositive(boolean positive) {
        isPositive = positive;
    }

    public boolean isPositive() {
        return isPositive;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImage() {
        return image;
    }

    public boolean isCheckable() {
        return isCheckable;
    }
}
