/*
 * Wraps the distribution requests on DistributionApi in LiveData. Each load method starts one
 * call, and its ResponseCallback2 posts a ModelResult to one field: the data with a null error on
 * success, or null data with a Throwable built from the exception message on failure. The pairing
 * follows the code, not the names; for example, loadRanking fills rankingResult with an
 * IncomeSummary and loadDistributor fills profileResult with a RankResult. No state ties the calls
 * together, so they may run in any order or at the same time.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.api.DistributionApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.bean.income.ChartData2;
import com.dravavik.mall.bean.income.CommissionItem;
import com.dravavik.mall.bean.income.IncomeSummary;
import com.dravavik.mall.bean.income.MemberLevelInfo;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.model2.AwardGroup;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class DistributionViewModel extends BaseViewModel {

    /**
     * Filled by loadDistributor. These fields are not final, so replacing one would leave existing
     * observers on the old instance.
     */
    public MutableLiveData<ModelResult<RankResult>> profileResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<AwardGroup>> teamResult = new MutableLiveData<>();
    /**
     * Filled by loadSettings with a MemberLevelInfo.
     */
    public MutableLiveData<ModelResult<MemberLevelInfo>> detailResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<IncomeSummary>> rankingResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CommissionItem>>> commissionListResult = new MutableLiveData<>();
    /**
     * Filled by loadDistributorStatus with ChartData2.
     */
    public MutableLiveData<ModelResult<ChartData2>> statusResult = new MutableLiveData<>();
    public MutableLiveData<ModelResult<String>> labelResult = new MutableLiveData<>();

    /**
     * Sends timestamp and data to fetchStatusText; the String result goes to labelResult.
     */
    public void loadLabel(String timestamp, String data) {
        getApi(DistributionApi.class).fetchStatusText(timestamp, data, new ResponseCallback2<String>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                // The new Throwable carries only e's message; the original type and stack trace
                // are not kept.
                labelResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(String response, int id) {
                labelResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * The points string is passed as is to fetchLevelInfo, and the returned AwardGroup goes to
     * teamResult.
     */
    public void loadTeam(String points) {
        getApi(DistributionApi.class).fetchLevelInfo(points, new ResponseCallback2<AwardGroup>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                teamResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(AwardGroup response, int id) {
                teamResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    public void loadRanking(String data) {
        getApi(DistributionApi.class).fetchIncomeSummary(data, new ResponseCallback2<IncomeSummary>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                rankingResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(IncomeSummary response, int id) {
                rankingResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    public void loadDistributor(String data) {
        getApi(DistributionApi.class).fetchMemberProfile(data, new ResponseCallback2<RankResult>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                profileResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(RankResult response, int id) {
                profileResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * page is a String here and goes to fetchPromotionInfo without parsing; the result fills
     * detailResult.
     */
    public void loadSettings(String page) {
        getApi(DistributionApi.class).fetchPromotionInfo(page, new ResponseCallback2<MemberLevelInfo>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                detailResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(MemberLevelInfo response, int id) {
                detailResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Both strings go to fetchRecordList in order. Each call's list replaces the previous value in
     * commissionListResult rather than appending to it.
     */
    public void loadCommissions(String string, String price) {
        getApi(DistributionApi.class).fetchRecordList(string, price, new ResponseCallback2<List<CommissionItem>>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                commissionListResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(List<CommissionItem> response, int id) {
                commissionListResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

    /**
     * Sends data and paypalEmail to fetchTeamList and posts the ChartData2 to statusResult.
     */
    public void loadDistributorStatus(String data, String paypalEmail) {
        getApi(DistributionApi.class).fetchTeamList(data, paypalEmail, new ResponseCallback2<ChartData2>() {
            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                
                statusResult.setValue(new ModelResult<>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(ChartData2 response, int id) {
                statusResult.setValue(new ModelResult<>(response, null));
            }
        });
    }

}
