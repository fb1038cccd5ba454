/*
 * Holds one file URL, filled either by onResult from a JSON "fileUrl" key or by setFileUrl;
 * whichever runs last wins.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonObject;

public class FileUrlEntity implements FileUrlHolder, ShopItem {

    private static final long serialVersionUID = 2787770500380598830L;

    private String fileUrl;

    @Override
    public void onResult(JsonObject json) {
        // An absent "fileUrl" key makes get return null and throws.
        fileUrl = json.get("fileUrl").getAsString();
    }

    @Override
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String getFileUrl() {
        return fileUrl;
    }

}
