/*
 * Uploads the given files through ApiRegistry.systemApi to the given url with the file type, and
 * reports the result as a FileUrlEntity.
 */
package com.dravavik.mall.model.api.impl;

import com.dravavik.mall.api.impl.BaseApiImpl;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.massage.FileUrlEntity;
import com.dravavik.mall.api.UploadApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;

import java.io.File;
import java.util.Map;

public class UploadApiImpl extends BaseApiImpl implements UploadApi {
    @Override
    public void upload(String url, int file_type, Map<String, File> data, ResponseCallback2<FileUrlEntity> callback) {
        ApiRegistry.systemApi.upload(url, file_type, data, new ResponseCallbackWrapper(callback, (response, code) -> {
            // The data member is taken as text and stored unparsed as the entity's file URL.
            String s = response.get("data").toString();
            FileUrlEntity fileUrlEntity = new FileUrlEntity();
            fileUrlEntity.setFileUrl(s);
            callback.onSuccess(fileUrlEntity, code);
        }));
    }
}
