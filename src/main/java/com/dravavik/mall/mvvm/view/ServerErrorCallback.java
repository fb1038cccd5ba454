/*
 * ResponseCallback2 variant that also receives non-zero server codes, with their numeric value,
 * through onServerError.
 */
package com.dravavik.mall.mvvm.view;

import com.dravavik.mall.util.ResponseCallback2;

import okhttp3.Call;
import okhttp3.Request;

public abstract class ServerErrorCallback<T> extends ResponseCallback2<T> {
    public abstract void onServerError(Request request, Call call, Exception e, int index, int code);
}
