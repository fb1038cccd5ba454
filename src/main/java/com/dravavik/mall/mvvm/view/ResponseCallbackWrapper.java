/*
 * Adapts raw JSON network responses to a ResponseCallback2 and a success listener. onResponse
 * treats a body whose "code" is 0 as success and passes it to the listener. Any other code becomes
 * an error carrying the body's "comment" text. Codes -1 and 213 also reset the stored coin and
 * sign counts and, unless the callback is a ServerErrorCallback, clear the stored token and login
 * flag. Transport errors, null bodies and exceptions thrown by the listener are reported through
 * callback.onError with a localized message.
 */
package com.dravavik.mall.mvvm.view;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.LogUtil;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.ResponseCallback;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ResponseCallbackWrapper extends ResponseCallback {
    private ResponseCallback2 callback;
    private ResponseListener successListener;

    /**
     * Leaves callback and listener null, so responses reach no callback, though codes -1 and 213
     * still reset the stored counts.
     */
    public ResponseCallbackWrapper() {}

    /**
     * Runs the success listener and turns any exception it throws into callback.onError with the
     * parse-error message. Callers only reach it with a non-null callback.
     */
    private void handleResponse(JsonObject json, int index) {
        try {
            successListener.onResponse(json, index);
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = AppApplication.getInstance().getString(R.string.response_parseException);
            callback.onError(null, null, new Exception(errorMessage), index);
            LogUtil.logErrorDefaultTag(e.getMessage(), new Object[0]);
        }
    }

    public ResponseCallbackWrapper(ResponseCallback2 callback, ResponseListener successListener) {
        this.callback = callback;
        this.successListener = successListener;
    }

    @Override
    public void onError(Request request, Call call, Exception e, int index) {
        if (callback != null) {
            String errorMessage = null;
            // Only a non-null call that was not cancelled gets the timeout message. A null or
            // cancelled call yields an Exception whose message is null, and the original exception
            // e is not passed on.
            if (call != null) {
                if (!call.isCanceled()) {
                    errorMessage = AppApplication.getInstance().getString(R.string.socketTimeOut);
                }
            }

            callback.onError(request, call, new Exception(errorMessage), index);
        }
    }

    @Override
    public void onResponse(JsonObject jsonObject, int index) {
        // 成功时 code=0
        if (jsonObject != null) {
            int code = jsonObject.get("code").getAsInt();
            // Success is delivered only when the listener and the callback are both set.
            if (code == 0) {
                //成功
                if (successListener != null && callback != null) {
                    handleResponse(jsonObject, index);
                }
            } else {
                //失败
                String errorMessage = AppApplication.getInstance().getString(R.string.response_codeIsNotZero);
                // Keeps the generic code-not-zero message when "comment" is absent or cannot be
                // read as a string.
                try {
                    errorMessage = jsonObject.get("comment").getAsString();
                    LogUtil.logErrorDefaultTag(jsonObject.get("comment").getAsString(), new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs for every callback type and before dispatch, so the counts are zeroed even
                // when a ServerErrorCallback handles the code.
                if (code == -1 || code == 213) {
                    SpUtils.put(AppConstants.userCoinNumKey, "0");
                    SpUtils.put(AppConstants.userSignNumKey, "0");
                }
                // 单独处理服务器返回运行时错误
                if (callback instanceof ServerErrorCallback) {
                    // A ServerErrorCallback gets the raw code through onServerError, and the
                    // login-state clearing below is skipped for it.
                    ServerErrorCallback errorHandler = (ServerErrorCallback) callback;
                    errorHandler.onServerError(null, null, new Exception(errorMessage), index, code);
                } else if (callback != null) {
                    // For -1 and 213 the login flag and stored token are cleared, and the server
                    // message is shown as a toast.
                    if (code == -1 || code == 213) {
                        // 清除登录状态
                        AppApplication.getInstance().setLoggedIn(false);
                        SpUtils.put(AppConstants.customerTokenKey, "");
                        AppUtils.showToast(errorMessage);
                        // 使返回数据泛型为List的情况安定不崩溃
                        try {
                            // When the callback's generic argument is a List, a body holding an
                            // empty "data" array goes to the listener instead of an error.
                            // Example: an anonymous ResponseCallback2<List<Item>> has superclass
                            // argument List<Item>, whose raw type is List, so this path returns
                            // early.
                            JsonObject fixedJson = new JsonObject();
                            fixedJson.add("data", new JsonArray());
                            Type type = callback.getClass().getGenericSuperclass();
                            if (type instanceof ParameterizedType) {
                                Type target = ((ParameterizedType) type).getActualTypeArguments()[0];
                                if (target instanceof ParameterizedType) {
                                    Class rawType = (Class)(((ParameterizedType) target).getRawType());
                                    if (rawType == List.class) {
                                        handleResponse(fixedJson, index);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for every other non-zero code, and for -1 and 213 when the generic
                    // type is not a List.
                    callback.onError(null, null, new Exception(errorMessage), index);
                }
            }
        } else {
            if (callback != null) {
                // A null body becomes an error carrying the response_null message.
                String errorMessage = AppApplication.getInstance().getString(R.string.response_null);
                callback.onError(null, null, new Exception(errorMessage), index);
            }
        }
    }
}
