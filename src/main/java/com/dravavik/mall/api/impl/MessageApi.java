/*
 * Maps ApiRegistry.messageApi calls onto ShopApi. The list calls parse the reply's "data" member
 * with GsonUtils. setRead reports true without reading the body, and hasNewMessage pulls a single
 * "msg" string out of "data". Anonymous ResponseListener classes and lambdas serve equally as the
 * listener handed to ResponseCallbackWrapper.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.api.ShopApi;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.massage.MessageEntity;
import com.dravavik.mall.bean.massage.SortableItem;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.mvvm.view.ResponseListener;
import com.dravavik.mall.mvvm.view.ServerErrorCallback;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.List;

public class MessageApi extends BaseApiImpl implements ShopApi {

    @Override
    public void getMessages(String tag, String typeId, ResponseCallback2<List<MessageEntity>> callback) {
        // tag and typeId are forwarded unchanged, and the parsed MessageEntity list is returned in
        // server order.
        ApiRegistry.messageApi.getMessages(tag, typeId, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    List<MessageEntity> data =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), MessageEntity.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void getTypes(String tag, ResponseCallback2<List<SortableItem>> callback) {
        ApiRegistry.messageApi.getTypes(tag, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    List<SortableItem> data =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), SortableItem.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void setRead(String tag, String msgId, ResponseCallback2<Boolean> callback) {
        // The reply is not inspected. Reaching the listener is reported as true.
        ApiRegistry.messageApi.setRead(tag, msgId, new ResponseCallbackWrapper(callback,
                new ResponseListener() {
                    @Override
                    public void onResponse(JsonObject responseObject,
                                           int responseCode) {
                        callback.onResult(true, responseCode);
                    }
                }));
    }

    @Override
    public void hasNewMessage(String tag, ServerErrorCallback<Object> callback) {
        // This takes a ServerErrorCallback<Object>, so the String built below is passed as an
        // Object value.
        ApiRegistry.messageApi.hasNewMessage(tag, new ResponseCallbackWrapper(callback,
                new ResponseListener() {
                    @Override
                    public void onResponse(JsonObject response,
                                           int responseCode) {
                        JsonObject dataElement = response.getAsJsonObject("data");
                        // msg defaults to an empty string, so a missing "data" object or a missing
                        // "msg" member yields "" instead of null.
                        String msg = "";
                        if (dataElement != null && dataElement.has("msg")) {
                            msg = dataElement.get("msg").getAsString();
                        }
                        callback.onResult(msg, responseCode);
                    }
                }));
    }
}
