/*
 * Gathers the customer-side requests on CustApi behind LiveData fields. Each public method starts
 * one asynchronous call, and its ResponseCallback2 posts a ModelResult to one field: data with a
 * null error on success, or null data with a Throwable built from the exception message on
 * failure. Methods and fields pair by the code, not by name; for instance loadAddresses posts to
 * orderListResult and loadOrders posts to addressListResult. The fields hold no other shared
 * state, so requests can be made in any order, and a repeated call overwrites the field with
 * whichever response lands last.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.api.CustApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.data.model.shop.FinanceRecord;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.RecordGroup;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.bean.massage.BalanceChange;
import com.dravavik.mall.bean.massage.BankAccount;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.OrderCountInfo;
import com.dravavik.mall.bean.massage.WalletInfo;
import com.dravavik.mall.bean.massage.WalletSummary;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CustViewModel extends BaseViewModel {

    /**
     * Filled by loadOrders. Each value replaces the one before, so a new page overwrites the
     * previous page unless the observer accumulates them. None of these fields is final, so
     * assigning a new MutableLiveData to one would leave observers already registered on the old
     * instance without further updates.
     */
    public MutableLiveData<ModelResult<List<RecordItem>>> addressListResult = new MutableLiveData<>();
    /**
     * Filled by loadAddresses with the FeaturedProduct list from fetchPagedList.
     */
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> orderListResult = new MutableLiveData<>();
    /**
     * Filled by loadBill with the RecordGroup from fetchOrderSummary.
     */
    public MutableLiveData<ModelResult<RecordGroup>> addressDetailResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> confirmResult = new MutableLiveData<>();
    /**
     * Holds a WalletSummary filled by loadProfile; summaryResult below takes the WalletInfo from
     * loadSummary instead.
     */
    public MutableLiveData<ModelResult<WalletSummary>> profileResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<BalanceChange>>> itemListResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> submitResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<WalletInfo>> summaryResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<OrderCountInfo>> statusResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<BankAccount>> accountInfoResult = new MutableLiveData<>();
    /**
     * Filled by loadCode, while codeResult below is filled by loadToken, so the two String results
     * are swapped relative to the method names.
     */
    public MutableLiveData<ModelResult<String>> tokenResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> codeResult = new MutableLiveData<>();
    /**
     * receiptResult and billResult carry the same type but are filled by loadReceipt and queryBill
     * respectively, so an observer must watch the field that matches the call it made.
     */
    public MutableLiveData<ModelResult<CustomerProfile>> receiptResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CustomerProfile>> billResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> removeResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> deleteResult = new MutableLiveData<>();
    /**
     * Filled by loadMessages, which passes its messageId to fetchCategories.
     */
    public MutableLiveData<ModelResult<List<FinanceRecord>>> messageListResult = new MutableLiveData<>();

    /**
     * Sends userId, status and page unchanged to fetchPagedList; no range check on page happens
     * here.
     */
    public void loadAddresses(String userId, int status, int page) {
        getApi(CustApi.class).fetchPagedList(userId, status, page, new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                // setValue is LiveData's main-thread setter, so this relies on ResponseCallback2
                // delivering its callbacks on the main thread. The exception is reduced to its
                // message, which loses its type and stack trace.
                orderListResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<FeaturedProduct> response, int id) {
                // A null response still reaches observers as a result with both data and error
                // null, so a null error does not guarantee non-null data.
                orderListResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Fetches pages of RecordItem through fetchRecordItems and posts them to addressListResult.
     */
    public void loadOrders(String userId, int type, int page) {
        getApi(CustApi.class).fetchRecordItems(userId, type, page, new ResponseCallback2<List<RecordItem>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                addressListResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<RecordItem> response, int id) {
                addressListResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * The order is orderId then userId, as confirmAction receives them; since both are Strings,
     * swapping them would compile and send each id in the other's place.
     */
    public void confirmOrder(String orderId, String userId) {
        getApi(CustApi.class).confirmAction(orderId, userId, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                confirmResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                confirmResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Asks fetchDetail for the WalletInfo of userId and posts it to summaryResult.
     */
    public void loadSummary(String userId) {
        getApi(CustApi.class).fetchDetail(userId, new ResponseCallback2<WalletInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                summaryResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(WalletInfo response, int id) {
                summaryResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Reads fetchWithdrawInfo and posts the resulting WalletSummary to profileResult.
     */
    public void loadProfile(String userId) {
        getApi(CustApi.class).fetchWithdrawInfo(userId, new ResponseCallback2<WalletSummary>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                profileResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(WalletSummary response, int id) {
                profileResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    public void loadAccountInfo(String userId) {
        getApi(CustApi.class).fetchAccountInfo(userId, new ResponseCallback2<BankAccount>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                accountInfoResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(BankAccount response, int id) {
                accountInfoResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Calls handleWithdrawResult with the key and reports through removeResult. The server's
     * Boolean is passed on as is, so false arrives as a success result whose data is false, not as
     * an error.
     */
    public void removeItem(String key) {
        getApi(CustApi.class).handleWithdrawResult(key, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                removeResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                removeResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Calls fetchOrderSummary with both strings and posts the RecordGroup to addressDetailResult.
     */
    public void loadBill(String statusData, String key) {
        getApi(CustApi.class).fetchOrderSummary(statusData, key, new ResponseCallback2<RecordGroup>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                addressDetailResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RecordGroup response, int id) {
                addressDetailResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Inside the callbacks below, the int parameter id shadows this method's String id, so that
     * string cannot be reached by that name there.
     */
    public void submitForm(String orderSn, String name, String bank, String accountNumber, String id) {
        // Forwards all five strings in declaration order to verifyPayPassword; the Boolean result
        // goes to submitResult.
        getApi(CustApi.class).verifyPayPassword(orderSn, name, bank, accountNumber, id, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                submitResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                submitResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Pages of BalanceChange come from fetchFilteredList and replace the previous value in
     * itemListResult.
     */
    public void loadItems(String statusData, int type, int page) {
        getApi(CustApi.class).fetchFilteredList(statusData, type, page, new ResponseCallback2<List<BalanceChange>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                itemListResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<BalanceChange> response, int id) {
                itemListResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Makes one call per messageId; the FinanceRecord list replaces whatever messageListResult
     * held before.
     */
    public void loadMessages(String messageId) {
        getApi(CustApi.class).fetchCategories(messageId, new ResponseCallback2<List<FinanceRecord>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                messageListResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<FinanceRecord> response, int id) {
                messageListResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Inside onError and onResponse, the String id is shadowed by the callback's int id. The
     * CustomerProfile is posted to billResult.
     */
    public void queryBill(String data, String id) {
        getApi(CustApi.class).fetchTransactionDetail(data, id, new ResponseCallback2<CustomerProfile>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                billResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(CustomerProfile response, int id) {
                billResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Reads an OrderCountInfo through fetchBankInfo and posts it to statusResult.
     */
    public void loadStatus(String key) {
        getApi(CustApi.class).fetchBankInfo(key, new ResponseCallback2<OrderCountInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                statusResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(OrderCountInfo response, int id) {
                statusResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Passes its five strings in order to createCardId and posts the returned String to
     * codeResult, not tokenResult.
     */
    public void loadToken(String data, String couponInfo, String token, String toId, String toType) {
        getApi(CustApi.class).createCardId(data, couponInfo, token, toId, toType, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                codeResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String response, int id) {
                codeResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Calls checkAppraised and posts its Boolean to deleteResult; as in removeItem, a false answer
     * arrives as data, not as an error.
     */
    public void deleteItem(String key) {
        getApi(CustApi.class).checkAppraised(key, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                deleteResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(Boolean response, int id) {
                deleteResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Passes its five strings in order to fetchWalletBalance and posts the returned String to
     * tokenResult.
     */
    public void loadCode(String data, String id, String statusData, String type, String couponId) {
        getApi(CustApi.class).fetchWalletBalance(data, id, statusData, type, couponId, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                tokenResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String response, int id) {
                tokenResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Six strings go to submitWithdraw in this order: page, id, data, id1, originTo, destination.
     * Inside the callbacks, id means the callback's int, not this String. The CustomerProfile is
     * posted to receiptResult.
     */
    public void loadReceipt(String page, String id, String data, String id1, String originTo, String destination) {
        getApi(CustApi.class).submitWithdraw(page, id, data, id1, originTo, destination, new ResponseCallback2<CustomerProfile>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                receiptResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(CustomerProfile response, int id) {
                receiptResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

}
