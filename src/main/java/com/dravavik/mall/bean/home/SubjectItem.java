/*
 * Describes one subject entry whose content stays a raw Gson JsonElement, so its shape is left to
 * whoever reads it. Sort and status are strings here, unlike the int fields of the same names in
 * CategoryNode, so they must be parsed before numeric comparison.
 */
package com.dravavik.mall.bean.home;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonElement;

public class SubjectItem implements ShopItem {
    private static final long serialVersionUID = -7654089814240627366L;
    /**
     * May be any JSON element: object, array, primitive or JsonNull. Check its kind before calling
     * getAsJsonObject or a similar accessor, which throws on a mismatch.
     */
    private JsonElement content;
    private String image;
    private String name;
    private String sort;
    private String status;
    private String subjectId;

    public JsonElement getContent() {
        return content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort() {
        return sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(JsonElement content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
