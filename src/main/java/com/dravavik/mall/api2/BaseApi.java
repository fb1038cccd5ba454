/*
 * Gives every API class a factory that builds a new HttpCall on each call.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.data.http.HttpClient;

/**
 * API基类 可执行通用操作
 */

public abstract class BaseApi {

    protected static HttpClient createService() {
        return new HttpCall();
    }

}
