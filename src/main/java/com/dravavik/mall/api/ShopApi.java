package com.dravavik.mall.api;

import com.dravavik.mall.bean.massage.MessageEntity;
import com.dravavik.mall.bean.massage.SortableItem;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.MessageApi;
import com.dravavik.mall.mvvm.view.ServerErrorCallback;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Declares the message calls bound through ApiBinding to MessageApi. Unlike the other interfaces
 * here, each call takes a tag where they take a token.
 */
@ApiBinding(MessageApi.class)
public interface ShopApi extends BaseApi {

    void setRead(String tag,
                 String msgId,
                 ResponseCallback2<Boolean> callback);

    void getTypes(String tag, ResponseCallback2<List<SortableItem>> callback);

    /**
     * Only this call reports through a ServerErrorCallback of Object rather than a
     * ResponseCallback2.
     */
    void hasNewMessage(String tag, ServerErrorCallback<Object> callback);

    void getMessages(String tag,
                     String typeId,
                     ResponseCallback2<List<MessageEntity>> callback);


}
