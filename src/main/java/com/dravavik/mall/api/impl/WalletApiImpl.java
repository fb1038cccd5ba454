/*
 * Adapts ApiRegistry.shopApi endpoints to the CustApi interface, whose method names often differ
 * from the endpoint each one calls. Every method passes its arguments through and wraps the
 * callback in a ResponseCallbackWrapper. In the lambda it turns the "data" member into the
 * declared result: a GsonUtils conversion, often into a concrete entity class for an interface
 * type; a single string read with a fixed default; or a Boolean from comparing a status text with
 * "1". fetchUserCredit also writes two values into SpUtils before answering. handleWithdrawResult
 * can answer through onError instead of onResponse.
 */
package com.dravavik.mall.api.impl;

import android.text.TextUtils;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.RecordGroup;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.data.model.shop.FinanceRecord;
import com.dravavik.mall.bean.massage.BalanceChange;
import com.dravavik.mall.bean.massage.BalanceChangeRecord;
import com.dravavik.mall.bean.massage.BankAccount;
import com.dravavik.mall.bean.massage.BankAccountEntity;
import com.dravavik.mall.bean.massage.CustomerEntity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.OrderCount;
import com.dravavik.mall.bean.massage.OrderCountInfo;
import com.dravavik.mall.bean.massage.WalletEntity;
import com.dravavik.mall.bean.massage.WalletInfo;
import com.dravavik.mall.bean.massage.WalletSummary;
import com.dravavik.mall.bean.massage.WalletSummaryEntity;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.CustApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields; the SpUtils writes in fetchUserCredit are the only effect here beyond
 * answering the callback.
 */
public class WalletApiImpl extends BaseApiImpl implements CustApi {
    @Override
    public void fetchAccountInfo(String tag, ResponseCallback2<BankAccount> callback) {
        ApiRegistry.shopApi.getWithDrawBank(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // The concrete BankAccountEntity is what Gson builds, and it is handed on as a
                    // BankAccount; WalletSummaryEntity and WalletEntity below follow the same
                    // pattern.
                    BankAccount result = GsonUtils.fromJson(response.get("data").toString(), BankAccountEntity.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchOrderSummary(String tag, String saleId, ResponseCallback2<RecordGroup> callback) {
        // fetchOrderSummary calls addHistory and returns its "data" as a RecordGroup.
        ApiRegistry.shopApi.addHistory(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    RecordGroup result = GsonUtils.fromJson(response.get("data").toString(), RecordGroup.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchWithdrawInfo(String tag, ResponseCallback2<WalletSummary> callback) {
        ApiRegistry.shopApi.getWallet(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    WalletSummary result = GsonUtils.fromJson(response.get("data").toString(), WalletSummaryEntity.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchUserCredit(String tag, ResponseCallback2<Object> callback) {
        ApiRegistry.shopApi.getCustInfo(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // credit and signNum are written to SpUtils under AppConstants keys before the
                    // callback runs, so code reading those keys from the callback already sees the
                    // new values; a missing key leaves the stored value untouched.
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("credit")) {
                            SpUtils.put(AppConstants.userCoinNumKey, data.get("credit").getAsString());
                        }
                        if (data.has("signNum")) {
                            SpUtils.put(AppConstants.userSignNumKey, data.get("signNum").getAsString());
                        }
                    }
                    // The same "data" is parsed again as a CustomerProfile and passed through the
                    // Object-typed callback.
                    CustomerProfile result = GsonUtils.fromJson(response.get("data").toString(), CustomerProfile.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void confirmAction(String tag, String saleId, ResponseCallback2<Boolean> callback) {
        // confirmAction calls removeHistory and reports true without reading the body.
        ApiRegistry.shopApi.removeHistory(tag, saleId
                , new ResponseCallbackWrapper(callback, (response, id) -> callback.onResponse(true, id)));
    }

    @Override
    public void submitOrder(String tag, CustomerEntity entity, ResponseCallback2<CustomerEntity> callback) {
        ApiRegistry.shopApi.updateCust(tag, entity
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    CustomerEntity result = GsonUtils.fromJson(response.get("data").toString(), CustomerEntity.class);
                    // submitOrder sends the CustomerEntity to updateCust and parses the returned
                    // "data" into a new CustomerEntity rather than updating the one sent.
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchPagedList(String tag, int page, int size, ResponseCallback2<List<FeaturedProduct>> callback) {
        // queryPagedList also backs fetchRecordItems, which parses the same endpoint's "data" into
        // RecordItem rather than FeaturedProduct.
        ApiRegistry.shopApi.queryPagedList(tag, page, size
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    List<FeaturedProduct> result = GsonUtils.fromJsonList(response.get("data").toString(), FeaturedProduct.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchFilteredList(String tag, int page, int size, ResponseCallback2<List<BalanceChange>> callback) {
        // getWalletList pages by page and size and returns balance changes, widened from
        // BalanceChangeRecord to BalanceChange.
        ApiRegistry.shopApi.getWalletList(tag, page, size
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    List<BalanceChangeRecord> result = GsonUtils.fromJsonList(response.get("data").toString(), BalanceChangeRecord.class);
                    // dataList is never null: it stays an empty list when the parse gives null or
                    // no elements, and null elements are skipped, so [a, null, b] yields two
                    // entries.
                    List<BalanceChange> dataList = new ArrayList<>();
                    if (result != null && result.size() > 0) {
                        dataList = new ArrayList<>();
                        for (BalanceChangeRecord item : result) {
                            if (item != null)
                                dataList.add(item);
                        }
                    }
                    callback.onResponse(dataList, id);
                }));
    }

    @Override
    public void fetchCategories(String tag, ResponseCallback2<List<FinanceRecord>> callback) {
        ApiRegistry.shopApi.getCoinConversionDetails(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // FinanceRecord list from getCoinConversionDetails, converted whole.
                    List<FinanceRecord> result = GsonUtils.fromJsonList(response.get("data").toString(), FinanceRecord.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void checkAppraised(String tag, ResponseCallback2<Boolean> callback) {
        ApiRegistry.shopApi.getAppraise(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    JsonObject data = response.getAsJsonObject("data");
                    // The default "0" makes a missing "data" or "appraise" count as not appraised;
                    // getAsString turns a numeric 1 into "1", so both 1 and "1" give true and any
                    // other value, e.g. "2", gives false.
                    String order_appraise = "0";
                    if (data != null) {
                        if (data.has("appraise"))
                            order_appraise = data.get("appraise").getAsString();
                    }
                    if (TextUtils.equals("1", order_appraise)) {
                        callback.onResponse(true, id);
                    } else {
                        callback.onResponse(false, id);
                    }
                }));
    }

    @Override
    public void fetchDetail(String tag, ResponseCallback2<WalletInfo> callback) {
        ApiRegistry.shopApi.getProperty(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    WalletInfo result = GsonUtils.fromJson(response.get("data").toString(), WalletEntity.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchRecordItems(String tag, int page, int size, ResponseCallback2<List<RecordItem>> callback) {
        ApiRegistry.shopApi.queryPagedList(tag, page, size
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    List<RecordItem> result = GsonUtils.fromJsonList(response.get("data").toString(), RecordItem.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void createCardId(String tag, String nickname, String cardno, String expdate, String cvc, ResponseCallback2<String> callback) {
        // The card number, expiry and CVC are passed through to addCreditCard as given; only the
        // returned card_id is read.
        ApiRegistry.shopApi.addCreditCard(tag, nickname, cardno, expdate, cvc
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    JsonObject data = response.getAsJsonObject("data");
                    // The nested conditional yields card_id as text, or "" when "data" or the key
                    // is missing.
                    String card_id = data != null ? data.has("card_id") ? data.get("card_id").getAsString() : "" : "";
                    callback.onResponse(card_id, id);
                }));
    }

    @Override
    public void fetchBankInfo(String tag, ResponseCallback2<OrderCountInfo> callback) {
        ApiRegistry.shopApi.buyInventory(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // fetchBankInfo calls buyInventory and answers with an OrderCount, passed on
                    // as the callback's OrderCountInfo.
                    OrderCount result = GsonUtils.fromJson(response.get("data").toString(), OrderCount.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchWalletBalance(String tag, String money, String bankId, String account, String name, ResponseCallback2<String> callback) {
        // withDraw takes money, bankId, account and name in that order.
        ApiRegistry.shopApi.withDraw(tag, money, bankId, account, name
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    JsonObject data = response.getAsJsonObject("data");
                    // The "wallet" text is returned as is and defaults to "0.00" when "data" or
                    // the key is missing, so callers get an amount string in every non-throwing
                    // case.
                    String sign_respon = data != null ? data.has("wallet") ? data.get("wallet").getAsString() : "0.00" : "0.00";
                    callback.onResponse(sign_respon, id);
                }));
    }

    @Override
    public void submitWithdraw(String tag, String avatar, String nickname, String email, String gender, String birthday, ResponseCallback2<CustomerProfile> callback) {
        // submitWithdraw forwards profile fields to updateProfile in the order avatar, nickname,
        // email, gender, birthday and returns the updated CustomerProfile.
        ApiRegistry.shopApi.updateProfile(tag, avatar, nickname, email, gender, birthday
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    CustomerProfile result = GsonUtils.fromJson(response.get("data").toString(), CustomerProfile.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void verifyPayPassword(String tag, String type, String comments, String imgArrays, String phone, ResponseCallback2<Boolean> callback) {
        // verifyPayPassword calls submitProblemFeedback with type, comments, imgArrays and phone,
        // then reports true without reading "data".
        ApiRegistry.shopApi.submitProblemFeedback(tag, type, comments, imgArrays, phone
                , new ResponseCallbackWrapper(callback, (response, id) -> callback.onResponse(true, id)));
    }

    @Override
    public void fetchTransactionDetail(String tag, String referId, ResponseCallback2<CustomerProfile> callback) {
        // fetchTransactionDetail sends referId to bindReferCode and parses the answer as a
        // CustomerProfile.
        ApiRegistry.shopApi.bindReferCode(tag, referId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    CustomerProfile result = GsonUtils.fromJson(response.get("data").toString(), CustomerProfile.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void checkStatus(String tag, String cardId, ResponseCallback2<Boolean> callback) {
        // checkStatus calls deleteCard and, as in checkAppraised, answers true only when "status"
        // reads as "1", with "0" assumed when it is missing.
        ApiRegistry.shopApi.deleteCard(tag, cardId
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    JsonObject data = response.getAsJsonObject("data");
                    String pay_confirm = "0";
                    if (data != null) {
                        if (data.has("status"))
                            pay_confirm = data.get("status").getAsString();
                    }
                    if (TextUtils.equals("1", pay_confirm)) {
                        callback.onResponse(true, id);
                    } else {
                        callback.onResponse(false, id);
                    }
                }));
    }

    @Override
    public void handleWithdrawResult(String tag, ResponseCallback2<Boolean> callback) {
        ApiRegistry.shopApi.takeIncomeToWallet(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // Success needs a status whose text equals "1". Any other outcome that carries
                    // a msg key goes to onError instead of onResponse; the rest report false.
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("status") && TextUtils.equals(data.get("status").getAsString(), "1")) {
                            callback.onResponse(true, id);
                        } else {
                            if (data.has("msg")) {
                                String msg = data.get("msg").getAsString();
                                // The resource string R.string.withdraw_failure is looked up
                                // through the AppApplication instance and replaces an empty msg,
                                // so a status "0" with msg "" still reports a readable failure
                                // text.
                                String error = AppApplication.getInstance().getResources().getString(R.string.withdraw_failure);
                                if (TextUtils.isEmpty(msg)) {
                                    msg = error;
                                }
                                // onError gets null for its first two arguments and the message
                                // wrapped in a new Exception, with the same id as a normal answer.
                                callback.onError(null, null, new Exception(msg), id);
                            } else {
                                callback.onResponse(false, id);
                            }
                        }
                    } else {
                        // A response without a "data" object is reported as false, not as an
                        // error.
                        callback.onResponse(false, id);
                    }
                }));
    }
}
