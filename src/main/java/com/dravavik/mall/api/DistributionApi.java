package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.IncomeApiImpl;
import com.dravavik.mall.bean.income.ChartData2;
import com.dravavik.mall.bean.income.CommissionItem;
import com.dravavik.mall.bean.income.IncomeSummary;
import com.dravavik.mall.bean.income.MemberLevelInfo;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.model2.AwardGroup;
import com.dravavik.mall.util.ResponseCallback2;

import java.util.List;

/**
 * Distribution requests: commissions, income charts, level rules and invite awards.
 */
@ApiBinding(IncomeApiImpl.class)
public interface DistributionApi extends BaseApi {
    void fetchMemberProfile(String param, ResponseCallback2<RankResult> callback);

    void fetchIncomeSummary(String param, ResponseCallback2<IncomeSummary> callback);

    void fetchPromotionInfo(String param, ResponseCallback2<MemberLevelInfo> callback);

    void fetchStatusText(String param, String text, ResponseCallback2<String> callback);

    void fetchLevelInfo(String param, ResponseCallback2<AwardGroup> callback);

    void fetchRecordList(String param, String text, ResponseCallback2<List<CommissionItem>> callback);

    void fetchTeamList(String param, String text, ResponseCallback2<ChartData2> callback);
}
