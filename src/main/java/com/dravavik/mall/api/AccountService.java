/*
 * Declares member and ranking requests bound through ApiBinding to the AccountApi class of the
 * api.impl package. That class must extend BaseApiImpl and is not the AccountApi interface of this
 * package. Results arrive only through each method's ResponseCallback2.
 */
package com.dravavik.mall.api;

import com.dravavik.mall.api.impl.AccountApi;
import com.dravavik.mall.bean.income.MemberStatsInfo;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.bean.income.ReferInfo;
import com.dravavik.mall.bean.income.ReferMemberGroups;
import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.util.ResponseCallback2;

/**
 * Income programme requests: opening it, own income, ranking, invited members and invite code.
 */
@ApiBinding(AccountApi.class)
public interface AccountService extends BaseApi {
    void verifyToken(String id, ResponseCallback2<Boolean> callback);

    void loadAddresses(String id, ResponseCallback2<ReferMemberGroups> callback);

    /**
     * Takes three ids and, unlike the other methods, no single leading id.
     */
    void updateMember(String mid1, String mid2, String mid3, ResponseCallback2<RankResult> callback);

    void fetchMemberInfo(String id, ResponseCallback2<MemberStatsInfo> callback);

    void fetchMemberLevel(String id, ResponseCallback2<ReferInfo> callback);
}
