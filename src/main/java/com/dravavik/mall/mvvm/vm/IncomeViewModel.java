/*
 * Fetches member income and referral data through AccountService and publishes each result as a
 * ModelResult on its own MutableLiveData. Each method builds a ResponseCallback2 for one
 * AccountService call. Success stores the data with a null error, and failure stores null data
 * with a Throwable carrying only the exception's message. Fields keep only the latest response and
 * are set with setValue, so callbacks must arrive on the main thread.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.income.MemberStatsInfo;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.bean.income.ReferInfo;
import com.dravavik.mall.bean.income.ReferMemberGroups;
import com.dravavik.mall.api.AccountService;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import okhttp3.Call;
import okhttp3.Request;

public class IncomeViewModel extends BaseViewModel {

    /**
     * Each field has exactly one writer method below, so two different loads never overwrite each
     * other's result.
     */
    public MutableLiveData<ModelResult<RankResult>> summaryData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<ReferMemberGroups>> incomeDetailData = new MutableLiveData<>();

    public MutableLiveData<ModelResult<ReferInfo>> incomeRecordsData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Boolean>> withdrawResultData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<MemberStatsInfo>> incomeItemData = new MutableLiveData<>();

    /**
     * Requests a RankResult for a customer node, year-month and app id through
     * AccountService.updateMember and publishes it to summaryData. yearMonth is passed on as
     * given, with no format check here.
     */
    public void loadIncomeSummary(String sysCustNode, String yearMonth, String appId) {
        AccountService accountService = getApi(AccountService.class);
        ResponseCallback2<RankResult> responseCallback2 = new ResponseCallback2<RankResult>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                ModelResult<RankResult> failedData = new ModelResult<RankResult>(null, new Throwable(ex.getMessage()));
                summaryData.setValue(failedData);
            }

            @Override
            public void onResponse(RankResult rankResult, int status) {
                summaryData.setValue(new ModelResult<RankResult>(rankResult, null));
            }
        };
        accountService.updateMember(sysCustNode, yearMonth, appId, responseCallback2);
    }

    /**
     * Searches by searchTxt through fetchMemberLevel and publishes the ReferInfo to
     * incomeRecordsData.
     */
    public void loadIncomeRecords(String searchTxt) {
        AccountService accountService = getApi(AccountService.class);
        ResponseCallback2<ReferInfo> responseCallback2 = new ResponseCallback2<ReferInfo>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                incomeRecordsData.setValue(new ModelResult<ReferInfo>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(ReferInfo referInfo, int status) {
                incomeRecordsData.setValue(new ModelResult<ReferInfo>(referInfo, null));
            }
        };
        accountService.fetchMemberLevel(searchTxt, responseCallback2);
    }

    /**
     * Looks up ReferMemberGroups for a document number through AccountService.loadAddresses into
     * incomeDetailData.
     */
    public void loadIncomeDetail(String documentNumber) {
        AccountService accountService = getApi(AccountService.class);
        ResponseCallback2<ReferMemberGroups> responseCallback2 = new ResponseCallback2<ReferMemberGroups>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                ModelResult<ReferMemberGroups> failedData = new ModelResult<ReferMemberGroups>(null, new Throwable(ex.getMessage()));
                incomeDetailData.setValue(failedData);
            }

            @Override
            public void onResponse(ReferMemberGroups referMemberGroups, int status) {
                incomeDetailData.setValue(new ModelResult<ReferMemberGroups>(referMemberGroups, null));
            }
        };
        accountService.loadAddresses(documentNumber, responseCallback2);
    }

    /**
     * Publishes the Boolean answer of verifyToken for sysNode to withdrawResultData. On failure
     * the value is null, so observers must read the error before unboxing it.
     */
    public void checkWithdraw(String sysNode) {
        AccountService accountService = getApi(AccountService.class);
        ResponseCallback2<Boolean> responseCallback2 = new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                withdrawResultData.setValue(new ModelResult<Boolean>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Boolean userChecked, int status) {
                withdrawResultData.setValue(new ModelResult<Boolean>(userChecked, null));
            }
        };
        accountService.verifyToken(sysNode, responseCallback2);
    }

    /**
     * Fetches MemberStatsInfo for sysNode through fetchMemberInfo into incomeItemData.
     */
    public void loadIncomeItem(String sysNode) {
        AccountService accountService = getApi(AccountService.class);
        ResponseCallback2<MemberStatsInfo> responseCallback2 = new ResponseCallback2<MemberStatsInfo>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                incomeItemData.setValue(new ModelResult<MemberStatsInfo>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(MemberStatsInfo memberStatsInfo, int status) {
                incomeItemData.setValue(new ModelResult<MemberStatsInfo>(memberStatsInfo, null));
            }
        };
        accountService.fetchMemberInfo(sysNode, responseCallback2);
    }
}
