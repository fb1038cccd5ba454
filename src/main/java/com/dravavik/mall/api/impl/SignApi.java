/*
 * Adapts calls on ApiRegistry.orderApi and paymentApi to the OrderApi interface. fetchPrice parses
 * a CoinCountdown and checks that its countdown time parses as a number. If it does, the object is
 * stamped with SystemClock.elapsedRealtime(). If it does not, the result is null and a toast is
 * shown. The other methods parse the reply's "data" member into beans or lists, or pull one
 * "content" string out of it.
 */
package com.dravavik.mall.api.impl;

import android.os.SystemClock;

import com.dravavik.mall.R;
import com.dravavik.mall.api.OrderApi;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.model3.CardPayment;
import com.dravavik.mall.model3.CoinCountdown;
import com.dravavik.mall.model3.CountdownInfo;
import com.dravavik.mall.model3.CouponResponse;
import com.dravavik.mall.model3.CreditCard;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SignApi extends BaseApiImpl implements OrderApi {
    @Override
    public void fetchPrice(String token, String commentId,
                           ResponseCallback2<CountdownInfo> callback) {
        ApiRegistry.orderApi.waitPayOrderInfo(token, commentId, new ResponseCallbackWrapper(callback, (
                        response,
                        responseCode) -> {
                    CoinCountdown coinCountdown =
                            GsonUtils.fromJson(response.get("data").toString(),
                                    CoinCountdown.class);
                    if (coinCountdown != null) {
                        // -1 marks a countdown time that failed to parse. For example, "12.5"
                        // passes, while "abc" or null leaves -1.
                        float testCountDownTime = -1;
                        try {
                            testCountDownTime = Float.parseFloat(coinCountdown.getCountdownTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (testCountDownTime == -1) {
                            // The callback gets null before the toast is shown, and return skips
                            // the final onResult, so the caller is notified only once.
                            callback.onResult(null, responseCode);
                            AppUtils.showToast(R.string.response_null);
                            return;
                        } else {
                            // The device's monotonic elapsed-realtime reading is stored at the
                            // moment the reply is handled.
                            coinCountdown.setElapsedRealTime(SystemClock.elapsedRealtime());
                        }
                    }
                    // A null coinCountdown skips the checks and is delivered as null, without a
                    // toast.
                    callback.onResult(coinCountdown, responseCode);
                }
        ));
    }

    @Override
    public void fetchComments(String id, ResponseCallback2<List<CardPayment>> callback) {
        ApiRegistry.paymentApi.payType(id, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    List<CreditCard> cards =
                            GsonUtils.fromJsonList(responseObject.get("data")
                                    .toString(), CreditCard.class);
                    // Copying into an ArrayList<CardPayment> widens the element type, which
                    // compiles only if CreditCard is a CardPayment.
                    List<CardPayment> users = new ArrayList<>(cards);
                    callback.onResult(users, responseCode);
                }));
    }

    @Override
    public void addToCart(String id, String mid, String content, String imgUrl, String rid,
                          ResponseCallback2<CouponResponse> callback) {
        // Forwards to paymentApi.pay and parses "data" as a CouponResponse.
        ApiRegistry.paymentApi.pay(id, mid, content, imgUrl, rid,
                new ResponseCallbackWrapper(callback, (responseObject, responseCode) -> {
                    CouponResponse data =
                            GsonUtils.fromJson(responseObject.get("data")
                                    .toString(), CouponResponse.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchShareContent(String mid, ResponseCallback2<String> callback) {
        ApiRegistry.paymentApi.cardPayTips(mid,
                new ResponseCallbackWrapper(callback, (responseObject, responseCode) -> {
                    // Defaults to "", so a missing "data" object or "content" member gives an
                    // empty string instead of null.
                    String result = "";

                    JsonObject dataElement = responseObject.getAsJsonObject("data");
                    if (dataElement != null && dataElement.has("content")) {
                        result = dataElement.get("content").getAsString();
                    }

                    callback.onResult(result, responseCode);
                }));
    }
}
