package com.dravavik.mall.f.a.callback;

/**
 * 不关心成功还是失败，只关心错误
 */
public interface ErrorCallback {
    /**
     * onError2 receives an error code with the message; onError3 receives the message alone.
     */
    void onError2(int errorCode, String errorMsg);
    void onError3(String errorMsg);
}
