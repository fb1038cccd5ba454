/*
 * Sends a report through PaymentApi.submitReport and publishes the Boolean reply in saveResult.
 * The five strings and two ints are forwarded in the order received; success stores the returned
 * Boolean with no error, and failure stores a null value with a Throwable holding only the
 * exception's message.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.api.PaymentApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import okhttp3.Call;
import okhttp3.Request;

public class RewritrViewModel extends BaseViewModel {
    /**
     * Final, so observers can hold one reference across repeated submissions.
     */
    public final MutableLiveData<ModelResult<Boolean>> saveResult = new MutableLiveData<>();
    public void submitRewrite(String title, String author, String menu, int count, int maxCount, String input, String description)
    {
        getApi(PaymentApi.class).submitReport(title, author, menu, count, maxCount, input, description, new ResponseCallback2<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean, int i) {
                ModelResult<Boolean> result2 = new ModelResult<>(aBoolean, null);
                saveResult.setValue(result2);
            }

            @Override
            public void onError(Request request, Call call, Exception e, int i) {
                ModelResult<Boolean> result2 = new ModelResult<>(null, new Throwable(e.getMessage()));
                saveResult.setValue(result2);
            }
        });
    }
}
