/*
 * Success receives the result and a code; failure receives only a message.
 */
package com.dravavik.mall.f.a.callback;

/**
 * 自定义回调接口
 */
public interface ModelCallback<T> {
    void onSuccess(T result, int code);
    void onFail(String message);
}
