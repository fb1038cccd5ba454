/*
 * Holds one address entry in two halves. The id, name, sort and flags come only from their
 * setters. The child id, name and image are filled by onResult from a JSON object or set directly.
 * onResult never touches the first half.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class AddressData implements AddressItem, ShopItem {

    private static final long serialVersionUID = 2529577534029843785L;

    /**
     * The default and picture flags change only through setDefault and setHasPic.
     */
    private boolean isDefault;
    private boolean hasPic;
    private String id;
    private String name;
    private int sort;

    /**
     * Every onResult call overwrites the child fields; their setters can also change them
     * afterwards.
     */
    private String childId;
    private String childName;
    private String childImage;

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean isHasPic() {
        return hasPic;
    }

    @Override
    public void onResult(JsonObject jsonObject) {
        // A missing key or a JSON null gives the fallback: "0" for the id and an empty string for
        // name and image. For {"id":7,"name":null} the result is childId "7", childName "" and
        // childImage "".
        childId = jsonObject.get("id") != null &&
                !(jsonObject.get("id") instanceof JsonNull) ?
                jsonObject.get("id").getAsString() : "0";
        childName = jsonObject.get("name") != null &&
                !(jsonObject.get("name") instanceof JsonNull) ?
                jsonObject.get("name").getAsString() : "";
        childImage = jsonObject.get("image") != null &&
                !(jsonObject.get("image") instanceof JsonNull) ?
                jsonObject.get("image").getAsString() : "";
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setHasPic(boolean hasPic) {
        this.hasPic = hasPic;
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
    public int getSort() {
        return sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String getChildId() {
        return childId;
    }

    @Override
    public String getChildName() {
        return childName;
    }

    @Override
    public String getChildImage() {
        return childImage;
    }

    public void setChildImage(String childImage) {
        this.childImage = childImage;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }
}
