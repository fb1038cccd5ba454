package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.massage.MessageEntity;
import com.dravavik.mall.bean.massage.SortableItem;
import com.dravavik.mall.mvvm.view.ServerErrorCallback;
import com.dravavik.mall.api.ShopApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Message types, messages, mark-read result and the has-new-message result. Every field keeps
 * only the latest response.
 */
public class MassageViewModel extends BaseViewModel {
    public MutableLiveData<ModelResult<List<SortableItem>>> messageTypeData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<MessageEntity>>> messageListData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> readResultData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Object>> hasNewMessageData = new MutableLiveData<>();

    public void loadMessageTypes(String tag) {
        ShopApi shopApi = getApi(ShopApi.class);
        ResponseCallback2<List<SortableItem>> responseCallback2 = new ResponseCallback2<List<SortableItem>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                messageTypeData.setValue(new ModelResult<List<SortableItem>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<SortableItem> sortableItems, int status) {
                messageTypeData.setValue(new ModelResult<List<SortableItem>>(sortableItems, null));
            }
        };
        shopApi.getTypes(tag, responseCallback2);
    }

    /**
     * The result lands in readResultData, which has no other writer in this class. A null
     * Boolean on failure must not be unboxed before checking the error.
     */
    public void markRead(String tag, String msgId) {
        ShopApi shopApi = getApi(ShopApi.class);
        ResponseCallback2<Boolean> responseCallback2 = new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                readResultData.setValue(new ModelResult<Boolean>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Boolean read, int status) {
                readResultData.setValue(new ModelResult<Boolean>(read, null));
            }
        };
        shopApi.setRead(tag, msgId, responseCallback2);
    }

    public void loadMessages(String tag, String typeId) {
        ShopApi shopApi = getApi(ShopApi.class);
        ResponseCallback2<List<MessageEntity>> responseCallback2 = new ResponseCallback2<List<MessageEntity>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                messageListData.setValue(new ModelResult<List<MessageEntity>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<MessageEntity> messageEntities, int status) {
                messageListData.setValue(new ModelResult<List<MessageEntity>>(messageEntities, null));
            }
        };
        shopApi.getMessages(tag, typeId, responseCallback2);
    }

    /**
     * Uses ServerErrorCallback, which reports server-side errors apart from other failures. On a
     * server error the ModelResult holds both the Integer serverCode as its value and an error.
     * Observers must check the error first and must not cast the value to a String. Other
     * failures carry null data.
     */
    public void loadHasNewMessage(String tag) {
        ShopApi shopApi = getApi(ShopApi.class);
        ServerErrorCallback<Object> callback2 = new ServerErrorCallback<Object>() {
            @Override
            public void onResponse(Object res, int status) {
                hasNewMessageData.setValue(new ModelResult<Object>(res, null));
            }

            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                hasNewMessageData.setValue(new ModelResult<Object>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onServerError(Request request, Call call, Exception ex, int status, int serverCode) {
                hasNewMessageData.setValue(new ModelResult<Object>(serverCode, new Throwable(ex.getMessage())));
            }
        };
        shopApi.hasNewMessage(tag, callback2);
    }
}
