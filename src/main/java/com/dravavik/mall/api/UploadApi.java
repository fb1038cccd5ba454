package com.dravavik.mall.api;

import com.dravavik.mall.bean.massage.FileUrlEntity;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model.api.impl.UploadApiImpl;
import com.dravavik.mall.util.ResponseCallback2;

import java.io.File;
import java.util.Map;

/**
 * Declares the file upload bound through ApiBinding to UploadApiImpl, which sits in the
 * model.api.impl package rather than api.impl.
 */
@ApiBinding(UploadApiImpl.class)
public interface UploadApi extends BaseApi {
    /**
     * 上传文件
     */
    void upload(String token,
                int category,
                Map<String, File> files,
                ResponseCallback2<FileUrlEntity> callback);
}
