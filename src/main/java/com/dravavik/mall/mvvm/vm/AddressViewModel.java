/*
 * Four address requests report into four LiveData streams, and each stream is written only by its
 * own method. Each method sends one AddressApi call with a request tag and an anonymous
 * ResponseCallback2. A success sets ModelResult(value, null). A failure sets ModelResult(null,
 * Throwable) that keeps only the exception message, so observers tell the cases apart by which
 * half is null. The calls are independent, and no method reads state that another one wrote.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.api.AddressApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AddressViewModel extends BaseViewModel {
    /**
     * Holds only the latest list result, so a later loadAddresses overwrites it. A null list
     * reaching onResponse is stored as it is, as a success with null data.
     */
    public final MutableLiveData<ModelResult<List<AddressEntity>>> addressList = new MutableLiveData();
    public final MutableLiveData<ModelResult<Boolean>> addResult = new MutableLiveData();
    public final MutableLiveData<ModelResult<Boolean>> defaultResult = new MutableLiveData();
    public final MutableLiveData<ModelResult<Boolean>> updateResult = new MutableLiveData();

    /**
     * The tag is only forwarded to AddressApi.list and is never kept by this class.
     */
    public void loadAddresses(String tag) {
        getApi(AddressApi.class).list(tag, new ResponseCallback2<List<AddressEntity>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // Only the message is carried over; the exception's type and stack trace are
                // dropped, and a null message gives a Throwable with a null message.
                AddressViewModel.this.addressList.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<AddressEntity> list, int id) {
                AddressViewModel.this.addressList.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * The result lands in updateResult, and the whole entity is sent through AddressApi.remove.
     */
    public void updateAddress(String tag, AddressEntity addressEntity) {
        getApi(AddressApi.class).remove(tag, addressEntity, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AddressViewModel.this.updateResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                AddressViewModel.this.updateResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    public void addAddress(String tag, AddressEntity addressEntity) {
        getApi(AddressApi.class).save(tag, addressEntity, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AddressViewModel.this.addResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                AddressViewModel.this.addResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * str2 is passed unchanged to AddressApi.update, and a failure reaches defaultResult like the
     * other error paths.
     */
    public void setDefaultAddress(String tag, String str2) {
        getApi(AddressApi.class).update(tag, str2, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                AddressViewModel.this.defaultResult.setValue(new ModelResult(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                // Any successful response is reported as success
                AddressViewModel.this.defaultResult.setValue(new ModelResult(true, null));
            }
        });
    }
}
