/*
 * Client for the payment module: it fetches the available payment types and card-payment tips, and
 * submits a payment for an order. Each method makes one createService().request call; only pay
 * sends parameters.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentApi extends BaseApi{
    private static final String module = "payment";

    private static final String payTypeMethod = "payType"; // 支付方式
    private static final String payMethod = "pay"; // 支付
    private static final String cardPayTipsMethod = "cardPayTips"; // 卡支付提示

    public void cardPayTips(final String tag, final ResponseCallback callback) {
        // Passes null because this call sends no parameters.
        createService().request(tag, module, cardPayTipsMethod, null, callback);
    }
    public void payType(final String tag, final ResponseCallback callback) {
        createService().request(tag, module, payTypeMethod, null, callback);
    }

    public void pay(final String tag, final String orderId, final String cardId, final String cardPass, final String payType, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", orderId);
        params.put("cardId", cardId);
        // The cardPass argument is sent under the key hashSign exactly as passed in; no hashing is
        // done in this method.
        params.put("hashSign", cardPass);
        // payType is sent as the caller's string, with no check against the values that payType()
        // returns.
        params.put("payType", payType);
        createService().request(tag, module, payMethod, params, callback);
    }
}
