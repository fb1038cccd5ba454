/*
 * Read-only message record: id, type, title, message, image, status and add time as strings, plus
 * a content value of any JSON shape.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonElement;

public class MessageEntity implements ShopItem {

    private static final long serialVersionUID = 6194594031293477627L;

    private String id;
    private String type;
    private String title;
    private String message;
    private String image;
    private String status;
    /**
     * langId and msgScope have no getters and are not read by any method here.
     */
    private String langId;
    private String addtime;
    private String msgScope;
    /**
     * A JsonElement, so content may be an object, array, primitive or JsonNull; callers must check
     * its kind before reading it.
     */
    private JsonElement content;

    public JsonElement getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
