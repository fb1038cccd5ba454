/*
 * Contract for an object carrying one file URL, either set directly or parsed from JSON.
 */
package com.dravavik.mall.bean.massage;

import com.dravavik.mall.model.JsonResultListener;

public interface FileUrlHolder extends JsonResultListener {

    void setFileUrl(String fileUrl);
    String getFileUrl();

}
