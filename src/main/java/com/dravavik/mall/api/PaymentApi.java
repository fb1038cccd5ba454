package com.dravavik.mall.api;

import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.ReportApi;
import com.dravavik.mall.util.ResponseCallback2;

/**
 * Declares one report submission bound through ApiBinding to ReportApi.
 */
@ApiBinding(ReportApi.class)
public interface PaymentApi extends BaseApi {
    /**
     * price and count are the only ints. The four Strings around them must keep their order, and
     * success arrives as a Boolean.
     */
    void submitReport(String token,
                      String orderSn,
                      String qrcode,
                      int price,
                      int count,
                      String period,
                      String remark,
                      ResponseCallback2<Boolean> callback);
}
