/*
 * Adapts the cart service to the AccountApi interface. Each method forwards its arguments to one
 * call on ApiRegistry.cartApi and wraps the caller's callback in a ResponseCallbackWrapper, which
 * runs the given lambda with the response object and its request id. For the lookups, the lambda
 * parses the response's data member with GsonUtils into the type the caller expects. For the
 * changing calls, it reports true without reading the body. The class keeps no fields of its own.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.event.user.CartSummary;
import com.dravavik.mall.event.user.ProductItem;
import com.dravavik.mall.model2.PriceSummary;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.AccountApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

public class AccountApiImpl extends BaseApiImpl implements AccountApi {
    @Override
    public void fetchPayCoupon(String token, String spuId, ResponseCallback2<PriceSummary> callback) {
        // The data member is turned back into JSON text and parsed as one PriceSummary. The
        // response must contain data, since its toString is called directly.
        ApiRegistry.cartApi.getPromsOfCart(token, spuId, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            PriceSummary priceSummary = GsonUtils.fromJson(model.get("data").toString(), PriceSummary.class);
            callback.onSuccess(priceSummary, requestId);
        }));
    }

    @Override
    public void fetchClassify(String token, ResponseCallback2<CartSummary> callback) {
        ApiRegistry.cartApi.getCartList(token, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            CartSummary cartSummary = GsonUtils.fromJson(model.get("data").toString(), CartSummary.class);
            callback.onSuccess(cartSummary, requestId);
        }));
    }

    @Override
    public void fetchIp(String token, String bookSn, String version, String companyPersonal, String companyOwner, ResponseCallback2<Boolean> callback) {
        // The four String arguments go to changeSku in the same order. The reply body is ignored
        // and true is reported.
        ApiRegistry.cartApi.changeSku(token, bookSn, version, companyPersonal, companyOwner, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            callback.onSuccess(true, requestId);
        }));
    }

    @Override
    public void fetchCount(String token, String searchContent, ResponseCallback2<List<ProductItem>> callback) {
        // data is parsed as a JSON array into a ProductItem list.
        ApiRegistry.cartApi.getGiftSalesList(token, searchContent, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            List<ProductItem> orderList = GsonUtils.fromJsonList(model.get("data").toString(), ProductItem.class);
            callback.onSuccess(orderList, requestId);
        }));
    }

    @Override
    public void fetchSeals(String token, ResponseCallback2<String> callback) {
        // Falls back to "0" when data is absent or lacks num, so the caller gets "0" rather than
        // nothing. For example, data {"num":12} yields "12".
        ApiRegistry.cartApi.getSaleCount(token, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            JsonObject data = model.getAsJsonObject("data");
            String num = "0";
            if (data != null && data.has("num")) {
                num = data.get("num").getAsString();
            }
            callback.onSuccess(num, requestId);
        }));
    }

    @Override
    public void submitComment(String token, String orderSn, String commentScore, ResponseCallback2<Boolean> callback) {
        // As with the other Boolean methods here, success means only that the wrapper reached this
        // lambda. The body is not inspected.
        ApiRegistry.cartApi.changeSelectStatus(token, orderSn, commentScore, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            callback.onSuccess(true, requestId);
        }));
    }

    @Override
    public void dailyClockIn(String token, String orderSn, ResponseCallback2<Boolean> callback) {
        ApiRegistry.cartApi.deleteCart(token, orderSn, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            callback.onSuccess(true, requestId);
        }));
    }

    @Override
    public void fetchCheckToken(String token, String orderSn, int verificationCode, ResponseCallback2<Boolean> callback) {
        ApiRegistry.cartApi.updateCart(token, orderSn, verificationCode, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            callback.onSuccess(true, requestId);
        }));
    }

    @Override
    public void login(String token, String tagId, String extra, ResponseCallback2<Boolean> callback) {
        ApiRegistry.cartApi.addToCart(token, tagId, extra, new ResponseCallbackWrapper(callback, (model, requestId) -> {
            callback.onSuccess(true, requestId);
        }));
    }
}
