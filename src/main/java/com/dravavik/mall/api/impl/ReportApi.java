/*
 * Sends one report through ApiRegistry.commentApi.rewrite for the PaymentApi interface, passing
 * all seven arguments unchanged. It reports true with the response code once the reply's listener
 * runs, without reading the reply body.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.api.PaymentApi;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;

public class ReportApi extends BaseApiImpl implements PaymentApi {
    @Override
    public void submitReport(String id, String content, String imgUrl, int type, int position,
                             String vipId, String longitude, ResponseCallback2<Boolean> callback) {
        ApiRegistry.commentApi.rewrite(id, content, imgUrl, type, position, vipId, longitude,
                new ResponseCallbackWrapper(callback,
                        (responseObject, responseCode) -> callback.onResult(true,
                                responseCode)));
    }

}
