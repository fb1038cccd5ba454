/*
 * Adapts calls on ApiRegistry.profileApi, systemApi and subjectApi to the MemberApi interface.
 * Each method forwards its arguments to one remote call and passes a listener to a
 * ResponseCallbackWrapper. That listener either parses the reply's "data" member with GsonUtils
 * into a bean or list, or reports true without reading the body. fetchCarousels instead takes the
 * "carousels" array out of the profile payload. The class keeps no fields, so its methods share no
 * state and need no particular calling order.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.api.MemberApi;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.AuthToken;
import com.dravavik.mall.bean.massage.CategoryEntity;
import com.dravavik.mall.bean.massage.CodeNameItem;
import com.dravavik.mall.bean.massage.CodeNameOption;
import com.dravavik.mall.bean.massage.CurrencyEntity;
import com.dravavik.mall.bean.massage.OrderEntity;
import com.dravavik.mall.bean.massage.RegisterStatus;
import com.dravavik.mall.bean.massage.ShareContent;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.List;

public class HomeApi extends BaseApiImpl implements MemberApi {

    @Override
    public void fetchBanners(String token, ResponseCallback2<List<CategoryEntity>> callback) {
        // The "data" array is parsed straight into CategoryEntity items, with no filtering or
        // sorting.
        ApiRegistry.profileApi.findLang(token, new ResponseCallbackWrapper(callback, (response,
                                                                               responseCode) -> {
            List<CategoryEntity> result = GsonUtils.fromJsonList(response.get("data").toString(), CategoryEntity.class);
            callback.onResult(result, responseCode);
        }));
    }

    @Override
    public void fetchCarousels(String token, ResponseCallback2<List<CategoryNode>> callback) {
        ApiRegistry.subjectApi.profile(token, new ResponseCallbackWrapper(callback, (response, responseCode) -> {

            // getAsJsonObject returns null when "data" is absent. In that case data stays null,
            // and null is what GsonUtils.fromJsonList receives.
            JsonObject dataElement = response.getAsJsonObject("data");
            String data = null;
            if (dataElement != null && dataElement.has("carousels")) {
                // Only the "carousels" array is used. Any other members of the profile payload are
                // ignored.
                data = dataElement.get("carousels").toString();
            }

            List<CategoryNode> result = GsonUtils.fromJsonList(data, CategoryNode.class);

            callback.onResult(result, responseCode);

        }));
    }

    @Override
    public void bindPhone(String verifyCode, String mid, ResponseCallback2<Boolean> callback) {
        // True is reported as soon as the listener runs, and the reply body is ignored.
        ApiRegistry.systemApi.bindPhone(verifyCode, mid, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> callback.onResult(true, responseCode)));
    }

    @Override
    public void loginByPassword(String accountNo, String code, String type,
                                ResponseCallback2<OrderEntity> callback) {
        // Sends the account, code and type to systemApi.getValidCode and parses "data" as an
        // OrderEntity.
        ApiRegistry.systemApi.getValidCode(accountNo, code, type, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    OrderEntity data =
                            GsonUtils.fromJson(response.get("data")
                                    .toString(), OrderEntity.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchSubjects(String mid, String type, ResponseCallback2<List<CodeNameItem>> callback) {
        ApiRegistry.profileApi.findCity(mid, type, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    List<CodeNameItem> data =
                            GsonUtils.fromJsonList(response.get("data")
                                    .toString(), CodeNameItem.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchNavigation(String id, ResponseCallback2<List<CurrencyEntity>> callback) {
        ApiRegistry.profileApi.findCountry(id, new ResponseCallbackWrapper(callback, (response,
                                                                            responseCode) -> {
            List<CurrencyEntity> data =
                    GsonUtils.fromJsonList(response.get("data")
                            .toString(), CurrencyEntity.class);
            callback.onResult(data, responseCode);
        }));
    }

    @Override
    public void fetchUserAddress(String mid, String type, ResponseCallback2<OrderEntity> callback) {
        // Like loginByPassword, the reply is parsed as an OrderEntity, here from
        // systemApi.changeRole.
        ApiRegistry.systemApi.changeRole(mid, type, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    OrderEntity data =
                            GsonUtils.fromJson(response.get("data")
                                    .toString(), OrderEntity.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void updateAddress(String qrCodes, String ivp, String type,
                              ResponseCallback2<ShareContent> callback) {
        // Forwards qrCodes, ivp and type to systemApi.share and parses "data" into a ShareContent.
        ApiRegistry.systemApi.share(qrCodes, ivp, type, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    ShareContent data = GsonUtils.fromJson(response.get("data")
                            .toString(), ShareContent.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchRecommend(String id, String type, String options,
                               ResponseCallback2<List<CodeNameOption>> callback) {
        // options is passed through as a plain string, and the reply is parsed as a list of
        // CodeNameOption.
        ApiRegistry.profileApi.findCounty(id, type, options, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    List<CodeNameOption> data =
                            GsonUtils.fromJsonList(response.get("data")
                                    .toString(), CodeNameOption.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void deleteAddress(String qrCodes, String verifyCode, String type, String addressId,
                              ResponseCallback2<Boolean> callback) {
        // All four arguments go to checkValidCode. The listener reports true and reads nothing
        // from the reply.
        ApiRegistry.systemApi.checkValidCode(qrCodes, verifyCode, type, addressId, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> callback.onResult(true, responseCode)));
    }

    @Override
    public void fetchCoupon(String uid, String pwd, String type, String code,
                            ResponseCallback2<RegisterStatus> callback) {
        // uid, pwd, type and code are forwarded unchanged to newLogin, and "data" becomes a
        // RegisterStatus.
        ApiRegistry.systemApi.newLogin(uid, pwd, type, code, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    RegisterStatus data =
                            GsonUtils.fromJson(response.get("data")
                                    .toString(), RegisterStatus.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchPaymentInfo(String mid, String type, String rid, String payType,
                                 ResponseCallback2<AuthToken> callback) {
        // Forwards to systemApi.changeCust and parses "data" as an AuthToken for the caller.
        ApiRegistry.systemApi.changeCust(mid, type, rid, payType, new ResponseCallbackWrapper(callback,
                (response, responseCode) -> {
                    AuthToken data =
                            GsonUtils.fromJson(response.get("data")
                                    .toString(),
                                    AuthToken.class);
                    callback.onResult(data, responseCode);
                }));
    }
}
