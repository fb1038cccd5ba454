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
    void fetchAccountInfo(String param, ResponseCallback2<BankAccount> callback);

    void fetchOrderSummary(String param, String text, ResponseCallback2<RecordGroup> callback);

    void fetchWithdrawInfo(String param, ResponseCallback2<WalletSummary> callback);

    void fetchUserCredit(String param, ResponseCallback2<Object> callback);

    void confirmAction(String param, String text, ResponseCallback2<Boolean> callback);

    void submitOrder(String param, CustomerEntity entity, ResponseCallback2<CustomerEntity> callback);

    void fetchPagedList(String param, int page, int size, ResponseCallback2<List<FeaturedProduct>> callback);

    void fetchFilteredList(String param, int page, int size, ResponseCallback2<List<BalanceChange>> callback);

    void fetchCategories(String param, ResponseCallback2<List<FinanceRecord>> callback);

    void checkAppraised(String param, ResponseCallback2<Boolean> callback);

    void fetchDetail(String param, ResponseCallback2<WalletInfo> callback);

    void fetchRecordItems(String param, int page, int size, ResponseCallback2<List<RecordItem>> callback);

    void createCardId(String param, String text, String text2, String text3, String text4, ResponseCallback2<String> callback);

    void fetchBankInfo(String param, ResponseCallback2<OrderCountInfo> callback);

    void fetchWalletBalance(String param, String card, String money, String balance, String text, ResponseCallback2<String> callback);

    void submitWithdraw(String param, String text, String card, String traget, String money, String text2, ResponseCallback2<CustomerProfile> callback);

    void verifyPayPassword(String param, String text, String card, String money, String text2, ResponseCallback2<Boolean> callback);

    void fetchTransactionDetail(String param, String text, ResponseCallback2<CustomerProfile> callback);

    void checkStatus(String param, String text, ResponseCallback2<Boolean> callback);

    void handleWithdrawResult(String param, ResponseCallback2<Boolean> callback);
}
