/*
 * Maps ApiRegistry.feedbackApi responses into the income and referral models that DistributionApi
 * callers receive. Each method forwards the tag and arguments and wraps the callback in a
 * ResponseCallbackWrapper. Inside its lambda it reads the "data" member before calling onResponse
 * with the same id. Some methods convert "data" whole through GsonUtils. fetchIncomeSummary and
 * fetchPromotionInfo pick nested objects by key and set them one at a time, leaving fields unset
 * when keys are missing. The list methods drop null elements while widening each to the interface
 * type the callback expects.
 */
package com.dravavik.mall.api.impl;

import com.dravavik.mall.model2.AwardGroup;
import com.dravavik.mall.bean.income.BrokerageRecord;
import com.dravavik.mall.bean.income.ChartData2;
import com.dravavik.mall.bean.income.ChartDataImpl;
import com.dravavik.mall.bean.income.ChartItem;
import com.dravavik.mall.bean.income.ChartItemData;
import com.dravavik.mall.bean.income.CommissionItem;
import com.dravavik.mall.bean.income.IncomeSummary;
import com.dravavik.mall.bean.income.IncomeSummaryData;
import com.dravavik.mall.bean.income.MemberCount;
import com.dravavik.mall.bean.income.MemberLevelInfo;
import com.dravavik.mall.bean.income.PeriodIncome;
import com.dravavik.mall.bean.income.RankResult;
import com.dravavik.mall.bean.income.ReferStats;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.api.DistributionApi;
import com.dravavik.mall.mvvm.view.ResponseCallbackWrapper;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The public method names differ from the feedbackApi calls they make, e.g. fetchMemberProfile
 * calls getInvitationNums, so the mapping has to be read per method.
 */
public class IncomeApiImpl extends BaseApiImpl implements DistributionApi {
    @Override
    public void fetchMemberProfile(String tag, ResponseCallback2<RankResult> callback) {
        ApiRegistry.feedbackApi.getInvitationNums(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // RankResult is built from the whole "data" member.
                    RankResult result = GsonUtils.fromJson(response.get("data").toString(), RankResult.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchIncomeSummary(String tag, ResponseCallback2<IncomeSummary> callback) {
        // The "1" is passed unchanged to getIncomePredictDetails.
        ApiRegistry.feedbackApi.getIncomePredictDetails(tag, "1"
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // The summary object is created before any parsing, so the callback gets a
                    // non-null IncomeSummaryData even when "data" is missing and nothing is set.
                    IncomeSummaryData incomeSummaryEntity = new IncomeSummaryData();
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        ReferStats referStats;
                        if (data.has("income")) {
                            referStats = GsonUtils.fromJson(data.get("income").toString(), ReferStats.class);
                            // A null parse leaves income at whatever IncomeSummaryData holds by
                            // default.
                            if (referStats != null)
                                incomeSummaryEntity.setIncome(referStats);
                        }
                        // Only when "order_details" exists and reads as an object are the four
                        // period entries examined.
                        if (data.has("order_details") && data.getAsJsonObject("order_details") != null) {
                            JsonObject jsonObject = data.getAsJsonObject("order_details");
                            PeriodIncome periodIncome;
                            //今日
                            if (jsonObject.has("today")) {
                                periodIncome = GsonUtils.fromJson(jsonObject.get("today").toString(), PeriodIncome.class);
                                if (periodIncome != null)
                                    incomeSummaryEntity.setToday(periodIncome);
                            }
                            //昨日
                            if (jsonObject.has("yesterday")) {
                                periodIncome = GsonUtils.fromJson(jsonObject.get("yesterday").toString(), PeriodIncome.class);
                                if (periodIncome != null)
                                    incomeSummaryEntity.setYesterday(periodIncome);
                            }
                            //近七天
                            if (jsonObject.has("sevenDay")) {
                                periodIncome = GsonUtils.fromJson(jsonObject.get("sevenDay").toString(), PeriodIncome.class);
                                if (periodIncome != null)
                                    incomeSummaryEntity.setRecent7Days(periodIncome);
                            }
                            //近30天
                            if (jsonObject.has("thirtyDay")) {
                                periodIncome = GsonUtils.fromJson(jsonObject.get("thirtyDay").toString(), PeriodIncome.class);
                                if (periodIncome != null)
                                    incomeSummaryEntity.setRecent30Days(periodIncome);
                            }
                        }
                    }
                    callback.onResponse(incomeSummaryEntity, id);
                }));
    }

    @Override
    public void fetchPromotionInfo(String tag, ResponseCallback2<MemberLevelInfo> callback) {
        ApiRegistry.feedbackApi.getAdvantageRule(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // result is built from the whole "data" first; the "promote_rule" levels are
                    // then parsed separately and overwrite level 2 and level 3 on it.
                    MemberLevelInfo result = GsonUtils.fromJson(response.get("data").toString(), MemberLevelInfo.class);
                    JsonObject data = response.getAsJsonObject("data");
                    // Nothing is overwritten when parsing gave null or "data" is absent; a null
                    // result is still passed to the callback.
                    if (result != null && data != null) {
                        if (data.has("promote_rule")) {
                            JsonObject jsonObject = data.getAsJsonObject("promote_rule");
                            if (jsonObject != null) {
                                MemberCount senondLeveItem;
                                if (jsonObject.has("level_2")) {
                                    // The same variable holds level_2 and then level_3; each parse
                                    // is checked for null on its own, so one missing level does
                                    // not block the other.
                                    senondLeveItem = GsonUtils.fromJson(jsonObject.get("level_2").toString(), MemberCount.class);
                                    if (senondLeveItem != null)
                                        result.setLevel2(senondLeveItem);
                                }
                                if (jsonObject.has("level_3")) {
                                    senondLeveItem = GsonUtils.fromJson(jsonObject.get("level_3").toString(), MemberCount.class);
                                    if (senondLeveItem != null)
                                        result.setLevel3(senondLeveItem);
                                }
                            }
                        }
                    }
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchStatusText(String tag, String ids, ResponseCallback2<String> callback) {
        ApiRegistry.feedbackApi.getDistributionAward(tag, ids
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // Unlike the account status readers, the default here is null, so a missing
                    // "data" or "status" reaches the callback as null, not "".
                    String pay_confirm = null;
                    JsonObject data = response.getAsJsonObject("data");
                    if (data != null) {
                        if (data.has("status"))
                            pay_confirm = data.get("status").getAsString();
                    }
                    callback.onResponse(pay_confirm, id);
                }));
    }

    @Override
    public void fetchLevelInfo(String tag, ResponseCallback2<AwardGroup> callback) {
        // Converted whole from "data" into AwardGroup with no key checks.
        ApiRegistry.feedbackApi.getDbtwardListAndCusts(tag
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    AwardGroup result = GsonUtils.fromJson(response.get("data").toString(), AwardGroup.class);
                    callback.onResponse(result, id);
                }));
    }

    @Override
    public void fetchRecordList(String tag, String status, ResponseCallback2<List<CommissionItem>> callback) {
        ApiRegistry.feedbackApi.getOrderList(tag, status
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    // Elements are parsed as BrokerageRecord and added as CommissionItem, which
                    // compiles because BrokerageRecord is a CommissionItem; null elements are
                    // skipped.
                    List<BrokerageRecord> result = GsonUtils.fromJsonList(response.get("data").toString(), BrokerageRecord.class);
                    // dataList stays null when fromJsonList returns null, but becomes an empty
                    // list when the array is empty, so callers see both cases.
                    List<CommissionItem> dataList = null;
                    if (result != null) {
                        dataList = new ArrayList<>();
                        for (BrokerageRecord item : result) {
                            if (item != null)
                                dataList.add(item);
                        }
                    }
                    callback.onResponse(dataList, id);
                }));
    }

    @Override
    public void fetchTeamList(String tag, String day, ResponseCallback2<ChartData2> callback) {
        // day is forwarded as given to getDayOrderDetails, and the response "data" is read as a
        // JSON array of chart items.
        ApiRegistry.feedbackApi.getDayOrderDetails(tag, day
                , new ResponseCallbackWrapper(callback, (response, id) -> {
                    String dataString = response.get("data").toString();
                    ChartDataImpl listEntity = new ChartDataImpl();
                    // The same null-filtering copy as fetchRecordList, from ChartItemData to
                    // ChartItem.
                    List<ChartItemData> result = GsonUtils.fromJsonList(dataString, ChartItemData.class);
                    List<ChartItem> dataList = null;
                    if (result != null) {
                        dataList = new ArrayList<>();
                        for (ChartItemData item : result) {
                            if (item != null)
                                dataList.add(item);
                        }
                    }
                    // setRawData can receive null when fromJsonList returns null; the
                    // ChartDataImpl wrapper itself is always created.
                    listEntity.setRawData(dataList);
                    callback.onResponse(listEntity, id);
                }));
    }
}
