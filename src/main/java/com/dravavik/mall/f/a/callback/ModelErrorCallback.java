/*
 * Adds two error callbacks, one with an error code and one without.
 */
package com.dravavik.mall.f.a.callback;

/**
 * 扩展接口：当是错误的时候，可以带上错误码
 */
public interface ModelErrorCallback<T> extends ModelCallback<T> {
    void onError(int errorCode, String errorMsg);
    void onError(String errorMsg);
}
