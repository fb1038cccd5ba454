/*
 * Declares commission and income requests bound to IncomeApiImpl through ApiBinding; each takes a
 * tag first and delivers its result only through a ResponseCallback2.
 */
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
    void fetchMemberProfile(String tag, ResponseCallback2<RankResult> callback);

    void fetchIncomeSummary(String tag, ResponseCallback2<IncomeSummary> callback);

    void fetchPromotionInfo(String tag, ResponseCallback2<MemberLevelInfo> callback);

    /**
     * ids is a single String, and the result is a plain String.
     */
    void fetchStatusText(String tag, String ids, ResponseCallback2<String> callback);

    void fetchLevelInfo(String tag, ResponseCallback2<AwardGroup> callback);

    /**
     * Takes a status String and delivers a list of CommissionItem.
     */
    void fetchRecordList(String tag, String status, ResponseCallback2<List<CommissionItem>> callback);

    /**
     * Takes a day String and delivers a single ChartData2 rather than a list.
     */
    void fetchTeamList(String tag, String day, ResponseCallback2<ChartData2> callback);
}
