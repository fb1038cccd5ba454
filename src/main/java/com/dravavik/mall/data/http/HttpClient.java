package com.dravavik.mall.data.http;

import com.dravavik.mall.util.ResponseCallback2;

import java.io.File;
import java.util.Map;

/**
 * Http Client
 *
 */
public interface HttpClient {
    /**
     * upload file
     *
     * @param tag    请求标识
     * @param sub    分模块
     * @param opr    分方法
     * @param params 参数
     * @param files  文件
     * @param cb     回调
     */
    void upload(String tag, String sub, String opr, Map<String, String> params, Map<String, File> files, ResponseCallback2 cb);

    /**
     * http request
     *
     * @param tag    请求标识
     * @param sub    分模块
     * @param opr    分方法
     * @param params 参数
     * @param cb     回调
     */
    void request(String tag, String sub, String opr, Map<String, String> params, ResponseCallback2 cb);
}
