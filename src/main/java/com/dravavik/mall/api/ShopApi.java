package com.dravavik.mall.api;

import com.dravavik.mall.bean.massage.MessageEntity;
import com.dravavik.mall.bean.massage.SortableItem;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.MessageApi;
import com.dravavik.mall.mvvm.view.ServerErrorCallback;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Every call returns nothing directly. Results and errors reach the caller only through the
 * callback passed last.
 */
@ApiBinding(MessageApi.class)
public interface ShopApi extends BaseApi {

    void checkStatus(String token,
                     String orderSn,
                     ResponseCallback2<Boolean> callback);

    void fetchRecords(String token, ResponseCallback2<List<SortableItem>> callback);

    void fetchProfile(String token, ServerErrorCallback<Object> callback);

    void fetchItems(String token,
                    String keyword,
                    ResponseCallback2<List<MessageEntity>> callback);


}
