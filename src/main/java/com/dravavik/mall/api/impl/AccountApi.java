/*
 * Adapts the income calls on ApiRegistry.incomeApi to the AccountService callbacks. Each method
 * forwards its arguments to one remote call and passes a listener inside a
 * ResponseCallbackWrapper. That listener reads the reply's "data" member, turns it into a typed
 * bean and hands it, with the response code, to the caller's callback. loadAddresses parses a list
 * of lists with its own Gson and ListOfListType. updateMember merges a second object, taken from
 * the same payload, into its result.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.api.AccountService;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.bean.income.DiffIncomeStats;
import com.dravavik.mall.bean.income.MemberStatsInfo;
import com.dravavik.mall.bean.income.RankMember;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.bean.income.ReferInfo;
import com.dravavik.mall.bean.income.ReferMember;
import com.dravavik.mall.bean.income.ReferMemberGroups;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonDateDeserializer;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class AccountApi extends BaseApiImpl implements AccountService {
    @Override
    public void verifyToken(String id, ResponseCallback2<Boolean> callback) {
        // Reports true whenever the listener runs. The reply body is never read, so true means
        // only that the call reached this listener.
        ApiRegistry.incomeApi.openIncome(id, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> callback.onResult(true, responseCode)));
    }

    @Override
    public void loadAddresses(String id, ResponseCallback2<ReferMemberGroups> callback) {
        ApiRegistry.incomeApi.myMembers(id, new ResponseCallbackWrapper(callback, (response,
                                                                           responseCode) -> {
            // The "data" member is turned back into a JSON string so that the Date-aware Gson
            // built below can parse it again.
            String body =
                    response.get("data").toString();

            // A separate Gson is built so that Date fields in each member are read through
            // GsonDateDeserializer. It is rebuilt on every response.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer())
                    .create();
            // ListOfListType captures the generic type List<List<ReferMember>>, which a Class
            // literal cannot express, so Gson keeps the inner element type.
            Type type = new ListOfListType(this)
                    .getType();
            List<List<ReferMember>> memberList = gson.fromJson(body, type);

            // The nested lists are stored as they arrive, so the grouping is whatever the server
            // sent. For example, [[a,b],[c]] gives two groups.
            ReferMemberGroups result = new ReferMemberGroups();
            result.setData(memberList);

            callback.onResult(result, responseCode);
        }));
    }

    @Override
    public void updateMember(String mid1, String mid2, String mid3,
                             ResponseCallback2<RankResult> callback) {
        ApiRegistry.incomeApi.myIncomeRank(mid1, mid2, mid3, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    // "data" is parsed twice: first as a whole into RankResult, then its "member"
                    // object on its own into RankMember, which is set as the self entry.
                    RankResult data = GsonUtils.fromJson(responseObject.get("data")
                            .toString(), RankResult.class);
                    JsonObject dataElement = responseObject.getAsJsonObject("data");
                    // setSelf runs only when "data" holds a "member" and that member parses to a
                    // non-null value. Otherwise RankResult keeps whatever the first parse
                    // produced.
                    if (dataElement != null && dataElement.has("member")) {
                        RankMember member = GsonUtils.fromJson(dataElement.get("member")
                                .toString(), RankMember.class);
                        if (member != null) {
                            data.setSelf(member);
                        }
                    }
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchMemberInfo(String id, ResponseCallback2<MemberStatsInfo> callback) {
        ApiRegistry.incomeApi.myIncome(id, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    // The reply is parsed as DiffIncomeStats but delivered to a MemberStatsInfo
                    // callback, which compiles only if DiffIncomeStats is assignable to
                    // MemberStatsInfo.
                    DiffIncomeStats data = GsonUtils.fromJson(responseObject.get("data")
                            .toString(), DiffIncomeStats.class);
                    callback.onResult(data, responseCode);
                }));
    }

    @Override
    public void fetchMemberLevel(String id, ResponseCallback2<ReferInfo> callback) {
        ApiRegistry.incomeApi.myInviteMa(id, new ResponseCallbackWrapper(callback,
                (responseObject, responseCode) -> {
                    // ReferInfo is taken straight from the "data" member, with no further
                    // processing.
                    ReferInfo data =
                            GsonUtils.fromJson(responseObject.get("data")
                                    .toString(), ReferInfo.class);
                    callback.onResult(data, responseCode);
                }));
    }
}
