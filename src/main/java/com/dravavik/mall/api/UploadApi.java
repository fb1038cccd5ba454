package com.dravavik.mall.api;

import com.dravavik.mall.bean.massage.FileUrlEntity;
import com.dravavik.mall.module.model.ApiBinding;
import com.dravavik.mall.module.model.impl.UploadApiImpl;
import com.dravavik.mall.util.AppUtils2.Callbacks.ResponseCallback2;

import java.io.File;
import java.util.Map;

/**
 * files maps one key to each File to upload. The single result arrives as a FileUrlEntity.
 */
@ApiBinding(UploadApiImpl.class)
public interface UploadApi extends BaseApi {
    /**
     * 上传文件
     */
    void submit(String token,
                int category,
                Map<String, File> files,
                ResponseCallback2<FileUrlEntity> callback);
}
