/*
 * Declares customer requests bound through ApiBinding to WalletApiImpl; every method takes a tag
 * first, returns nothing and hands its typed result to a ResponseCallback2. Three methods are
 * paged with int page and size arguments and deliver lists, while the others take string arguments
 * or an entity.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.WalletApiImpl;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.RecordGroup;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.bean.massage.BalanceChange;
import com.dravavik.mall.bean.massage.BankAccount;
import com.dravavik.mall.bean.massage.CustomerEntity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.OrderCountInfo;
import com.dravavik.mall.bean.massage.WalletInfo;
import com.dravavik.mall.bean.massage.WalletSummary;
import com.dravavik.mall.data.model.shop.FinanceRecord;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Customer requests: profile, wallet, cards, browse history and feedback.
 */
@ApiBinding(WalletApiImpl.class)
public interface CustApi extends BaseApi {
    void fetchAccountInfo(String tag, ResponseCallback2<BankAccount> callback);

    void fetchOrderSummary(String tag, String saleId, ResponseCallback2<RecordGroup> callback);

    void fetchWithdrawInfo(String tag, ResponseCallback2<WalletSummary> callback);

    /**
     * The result type is Object, so the caller must cast or inspect whatever the implementation
     * delivers.
     */
    void fetchUserCredit(String tag, ResponseCallback2<Object> callback);

    void confirmAction(String tag, String saleId, ResponseCallback2<Boolean> callback);

    /**
     * Sends a CustomerEntity and receives a CustomerEntity back through the callback.
     */
    void submitOrder(String tag, CustomerEntity entity, ResponseCallback2<CustomerEntity> callback);

    void fetchPagedList(String tag, int page, int size, ResponseCallback2<List<FeaturedProduct>> callback);

    /**
     * Paged like fetchPagedList, but delivers BalanceChange records.
     */
    void fetchFilteredList(String tag, int page, int size, ResponseCallback2<List<BalanceChange>> callback);

    void fetchCategories(String tag, ResponseCallback2<List<FinanceRecord>> callback);

    void checkAppraised(String tag, ResponseCallback2<Boolean> callback);

    void fetchDetail(String tag, ResponseCallback2<WalletInfo> callback);

    void fetchRecordItems(String tag, int page, int size, ResponseCallback2<List<RecordItem>> callback);

    /**
     * Takes the four card fields as Strings and receives a String result.
     */
    void createCardId(String tag, String nickname, String cardno, String expdate, String cvc, ResponseCallback2<String> callback);

    void fetchBankInfo(String tag, ResponseCallback2<OrderCountInfo> callback);

    /**
     * The amount and the account details all go as Strings; the result is a String.
     */
    void fetchWalletBalance(String tag, String money, String bankId, String account, String name, ResponseCallback2<String> callback);

    /**
     * Sends six profile strings and receives a CustomerProfile, the same result type as
     * fetchTransactionDetail.
     */
    void submitWithdraw(String tag, String avatar, String nickname, String email, String gender, String birthday, ResponseCallback2<CustomerProfile> callback);

    /**
     * Takes five strings, imgArrays among them, and reports only a Boolean.
     */
    void verifyPayPassword(String tag, String type, String comments, String imgArrays, String phone, ResponseCallback2<Boolean> callback);

    void fetchTransactionDetail(String tag, String referId, ResponseCallback2<CustomerProfile> callback);

    void checkStatus(String tag, String cardId, ResponseCallback2<Boolean> callback);

    void handleWithdrawResult(String tag, ResponseCallback2<Boolean> callback);
}
