package com.dravavik.mall.f.a.callback;

/**
 * 不关心成功还是失败，只关心错误
 */
public interface ErrorCallback {
    /**
     * showProgressDialog shows a progress dialog under the request key tag; dismissProgressDialog
     * closes the one of that key again.
     */
    void dismissProgressDialog(int dialogType, String tag);
    void showProgressDialog(String tag);
}
