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
 * Massage list, masseur list, status update and profile result. Every field keeps only the latest
 * response.
 */
public class MassageViewModel extends BaseViewModel {
    public MutableLiveData<ModelResult<List<SortableItem>>> massageListData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<MessageEntity>>> masseurListData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> bookingResultData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Object>> massageResultData = new MutableLiveData<>();

    public void loadMassageList(String personNode) {
        ShopApi shopApi = getApi(ShopApi.class);
        ResponseCallback2<List<SortableItem>> responseCallback2 = new ResponseCallback2<List<SortableItem>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                massageListData.setValue(new ModelResult<List<SortableItem>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<SortableItem> sortableItems, int status) {
                massageListData.setValue(new ModelResult<List<SortableItem>>(sortableItems, null));
            }
        };
        shopApi.fetchRecords(personNode, responseCallback2);
    }

    /**
     * The result lands in bookingResultData, which has no other writer in this class. A null
     * Boolean on failure must not be unboxed before checking the error.
     */
    public void updateMassageStatus(String personNode, String notifyNode) {
        ShopApi shopApi = getApi(ShopApi.class);
        ResponseCallback2<Boolean> responseCallback2 = new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                bookingResultData.setValue(new ModelResult<Boolean>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Boolean booked, int status) {
                bookingResultData.setValue(new ModelResult<Boolean>(booked, null));
            }
        };
        shopApi.checkStatus(personNode, notifyNode, responseCallback2);
    }

    public void loadMasseurs(String sysNode, String personNode) {
        ShopApi shopApi = getApi(ShopApi.class);
        ResponseCallback2<List<MessageEntity>> responseCallback2 = new ResponseCallback2<List<MessageEntity>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                masseurListData.setValue(new ModelResult<List<MessageEntity>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<MessageEntity> messageEntities, int status) {
                masseurListData.setValue(new ModelResult<List<MessageEntity>>(messageEntities, null));
            }
        };
        shopApi.fetchItems(sysNode, personNode, responseCallback2);
    }

    /**
     * Uses ServerErrorCallback, which reports server-side errors apart from other failures. On a
     * server error the ModelResult holds both the Integer serverCode as its value and an error.
     * Observers must check the error first and must not cast the value to a profile. Other
     * failures carry null data.
     */
    public void loadMassageResult(String sysMassageNode) {
        ShopApi shopApi = getApi(ShopApi.class);
        ServerErrorCallback<Object> callback2 = new ServerErrorCallback<Object>() {
            @Override
            public void onResponse(Object res, int status) {
                massageResultData.setValue(new ModelResult<Object>(res, null));
            }

            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                massageResultData.setValue(new ModelResult<Object>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onServerError(Request request, Call call, Exception ex, int status, int serverCode) {
                massageResultData.setValue(new ModelResult<Object>(serverCode, new Throwable(ex.getMessage())));
            }
        };
        shopApi.fetchProfile(sysMassageNode, callback2);
    }
}
