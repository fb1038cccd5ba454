/*
 * Holds one product's detail data, filled by onResult from a JSON object and read back through the
 * GoodsDetail and ShopItem getters. onResult resets the string and int fields to defaults, and
 * rebuilds the attrs, carousels, spec groups and SKU map. It leaves the shop, promotion, coupon
 * and extra tag fields alone when their keys are absent. Options must be parsed before SKUs,
 * because each Sku built from the skus array matches its option entries against optionSource and
 * then registers itself in sKusMap. setCartId and getShareText share systemTime, the one field
 * written outside onResult.
 */
package com.dravavik.mall.model2;

import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.util.GsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetail implements GoodsDetail,ShopItem{


    private static final long serialVersionUID = -1915415004164055541L;

    private String id;
    private String promId;
    //saleName:商品名称
    private String saleName;
    private String price;
    private String finalPrice;
    private int fakeNum;
    @SerializedName("rviewNum")
    private int reviewNum;
    @SerializedName("rviewTotal")
    private int reviewTotal;
    /**
     * Starts as "0", and onResult also falls back to "0" rather than "" when the key is missing or
     * null; getCategoryName returns this value.
     */
    private String discountPrice = "0";
    //promotion:商品的描述
    private String promotion;
    //content:商品详情url地址
    private String content;
    //params:商品参数的url地址
    private String params;
    private String logoUrl;
    private String coinNumber;
    //是否收藏
    @SerializedName("hasfav")
    private boolean hasFav;
    //状态
    private int status;
    //商铺信息
    private CategoryNode subject;

    private String systemTime;

    /**
     * Both lists are cleared and refilled in place by onResult, so a list taken earlier from
     * getParamItems or getImageUrls sees the new contents.
     */
    private List<ParamItem> attrs  = new ArrayList<>();
    private List<String> carousels  = new ArrayList<>();
    //优惠活动列表
    private List<PromotionInfo> activities;
    /**
     * Set from salePromotion.qc; a later onResult without that key keeps the earlier value.
     */
    private PromotionInfo wholeProduct;
    //服务标签
    private List<CouponInfo> coupons;
    //商品规格
    private List<SpecGroup> optionSource = new ArrayList<>();
    //SKU
    private Map<String, Sku> sKusMap = new HashMap<>();

    /**
     * Filled from extra.registerAward and extra.app; each becomes null when its value fails to
     * parse, but is kept when its key is absent.
     */
    private ContentTag registerAward,friend;

    private ContentTag freightRule;

    /**
     * systemTime is written only by setCartId and never by onResult, so this is null until
     * setCartId has been called.
     */
    @Override
    public String getShareText() {
        return systemTime;
    }

    @Override
    public ContentTag getSubtitleTag() {
        return friend;
    }

    @Override
    public String getBrand() {
        return promId;
    }

    @Override
    public int getSaleCount() {
        return fakeNum;
    }

    @Override
    public List<String> getImageUrls() {
        return carousels;
    }

    @Override
    public String getDescriptionText() {
        return promotion;
    }

    /**
     * Returns the rviewNum count read by onResult, which is 0 when the key is missing or null.
     */
    @Override
    public int getStock() {
        return reviewNum;
    }

    @Override
    public ContentTag getTitleTag() {
        return registerAward;
    }

    @Override
    public String getCategoryName() {
        return discountPrice;
    }

    /**
     * True only when the JSON carried hasfav as the number 1.
     */
    @Override
    public boolean isOnSale() {
        return hasFav;
    }

    @Override
    public List<PromotionInfo> getPromotions() {
        return activities;
    }

    @Override
    public List<ParamItem> getParamItems() {
        return attrs;
    }

    @Override
    public String getSubtitle() {
        return logoUrl;
    }

    @Override
    public List<CouponInfo> getServiceTags() {
        return coupons;
    }

    @Override
    public PromotionInfo getPromotionInfo() {
        return wholeProduct;
    }

    /**
     * Each string field becomes "" when its key is missing or JSON null. These conversions are not
     * wrapped in try, so a value that cannot be read as a string throws out of this method and
     * leaves the fields after it unchanged.
     */
    @Override
    public void onResult(JsonObject json) {
        id = json.has("id") && !(json.get("id") instanceof JsonNull) ? json.get("id").getAsString() : "";
        promId = json.has("promId") && !(json.get("promId") instanceof JsonNull) ? json.get("promId").getAsString() : "";
        saleName = json.has("saleName") && !(json.get("saleName") instanceof JsonNull) ? json.get("saleName").getAsString() : "";
        price = json.has("price") && !(json.get("price") instanceof JsonNull) ? json.get("price").getAsString() : "";
        finalPrice = json.has("finalPrice") && !(json.get("finalPrice") instanceof JsonNull) ? json.get("finalPrice").getAsString() : "";
        // If fakeNum, rviewNum or rviewTotal can't be read as an int, the exception is printed and
        // the field keeps its value from the previous call; status below is reset to 0 instead.
        try {
            fakeNum = json.has("fakeNum") && !(json.get("fakeNum") instanceof JsonNull) ? json.get("fakeNum").getAsInt() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reviewNum = json.has("rviewNum") && !(json.get("rviewNum") instanceof JsonNull) ? json.get("rviewNum").getAsInt() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reviewTotal = json.has("rviewTotal") && !(json.get("rviewTotal") instanceof JsonNull) ? json.get("rviewTotal").getAsInt() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        discountPrice = json.has("discountPrice") && !(json.get("discountPrice") instanceof JsonNull) ? json.get("discountPrice").getAsString() : "0";
        promotion = json.has("promotion") && !(json.get("promotion") instanceof JsonNull) ? json.get("promotion").getAsString() : "";
        content = json.has("content") && !(json.get("content") instanceof JsonNull) ? json.get("content").getAsString() : "";
        params = json.has("params") && !(json.get("params") instanceof JsonNull) ? json.get("params").getAsString() : "";
        logoUrl = json.has("logoUrl") && !(json.get("logoUrl") instanceof JsonNull) ? json.get("logoUrl").getAsString() : "";
        coinNumber = json.has("coinNumber") && !(json.get("coinNumber") instanceof JsonNull) ? json.get("coinNumber").getAsString() : "";
        // Only the number 1 gives true; a missing, null or any other number gives false.
        hasFav = json.has("hasfav") && !(json.get("hasfav") instanceof JsonNull) && json.get("hasfav").getAsInt() == 1;
        try {
            status = json.has("status") && !(json.get("status") instanceof JsonNull) ? json.get("status").getAsInt() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            status = 0;
        }

        // subject is replaced only when present, so a response without it keeps the previous shop
        // data.
        if(json.has("subject") && !(json.get("subject") instanceof JsonNull)){
            subject = GsonUtils.fromJson(json.get("subject").toString(),CategoryNode.class);
        }

        attrs.clear();
        // json.get returns null for a missing key and getAsJsonArray then returns null too, so
        // both a missing and a JSON-null attrs skip the loop. Each element is cast to an object
        // and parsed by a fresh ParamData.
        JsonArray attrsArray = !(json.get("attrs") instanceof JsonNull) ? json.getAsJsonArray("attrs") : null;
        if(attrsArray != null){
            for (int i = 0 ; i < attrsArray.size() ; i++){
                ParamData data = new ParamData();
                data.onResult((JsonObject) attrsArray.get(i));
                attrs.add(data);
            }
        }

        carousels.clear();
        // Same null handling as attrs; each element is read as a string.
        JsonArray carouselArray = !(json.get("carousels") instanceof JsonNull) ? json.getAsJsonArray("carousels") : null;
        if(carouselArray != null){
            for (int i = 0 ; i < carouselArray.size() ; i++){
                carousels.add(carouselArray.get(i).getAsString());
            }
        }

        // The old list is cleared first and then replaced by a newly parsed list when options is
        // present. A reference taken before this call keeps the old, emptied list, and with no
        // options key the SKU step below adds nothing.
        optionSource.clear();
        if(json.has("options")){
            optionSource = GsonUtils.fromJsonList(json.get("options").toString(),SpecGroup.class);
        }

        // The SKU map is rebuilt from scratch. Each Sku puts itself into sKusMap inside
        // bindCombinations, keyed by its comma-joined value names. A SKU whose option entries
        // don't line up with optionSource is dropped, and a later SKU with the same joined names
        // replaces an earlier one.
        sKusMap.clear();
        JsonArray skuArray = null;
        try {
            skuArray = json.getAsJsonArray("skus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SKUs are only built when there are spec groups to match their option entries against.
        if(skuArray != null && optionSource != null && optionSource.size() > 0){
            for (int i = 0 ; i < skuArray.size() ; i++){
                Sku sku = new Sku();
                sku.bindCombinations((JsonObject) skuArray.get(i),optionSource,sKusMap);
            }
        }

        // activities is replaced only by a non-empty parsed sale list, so an empty list or a parse
        // failure keeps the previous activities.
        if(json.has("salePromotion") && !(json.get("salePromotion") instanceof JsonNull)){
            JsonObject activityJson = json.getAsJsonObject("salePromotion");
            if(activityJson != null){
                if(activityJson.has("sale")){
                    List<PromotionInfo> list = null;
                    try {
                        list = GsonUtils.fromJsonList(activityJson.get("sale").toString(),PromotionInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(list != null && list.size() > 0){
                       activities = list;
                    }
                }
                if(activityJson.has("qc")){
                    try {
                        wholeProduct = GsonUtils.fromJson(activityJson.get("qc").toString(),PromotionInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Coupons are parsed as CouponData and copied into a fresh list; an empty or failing parse
        // keeps the old list.
        if(json.has("coupons")){
            try {
                List<CouponData> list = GsonUtils.fromJsonList(json.get("coupons").toString(),CouponData.class);
                if(list != null && list.size() > 0){
                    coupons = new ArrayList<>();
                    coupons.addAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An extra value that is not an object is caught here and skips all three tags. Inside it,
        // app is stored as friend.
        if(json.has("extra")){
            JsonObject jsonObject = null;
            try {
                jsonObject = json.getAsJsonObject("extra");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(jsonObject != null){
                if(jsonObject.has("registerAward")){
                    try {
                        registerAward = GsonUtils.fromJson(jsonObject.get("registerAward").toString(),ContentTag.class);
                    } catch (Exception e) {
                        registerAward = null;
                        e.printStackTrace();
                    }
                }
                if(jsonObject.has("app")){
                    try {
                        friend = GsonUtils.fromJson(jsonObject.get("app").toString(),ContentTag.class);
                    } catch (Exception e) {
                        friend = null;
                        e.printStackTrace();
                    }
                }
                if(jsonObject.has("freightRule")){
                    try {
                        freightRule = GsonUtils.fromJson(jsonObject.get("freightRule").toString(),ContentTag.class);
                    } catch (Exception e) {
                        freightRule = null;
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public CategoryNode getShopInfo() {
        return subject;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return saleName;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getOriginalPrice() {
        return finalPrice;
    }

    @Override
    public String getDescription() {
        return coinNumber;
    }

    /**
     * The same map instance is returned on every call; onResult only clears and refills it.
     */
    @Override
    public Map<String, Sku> getSpecMap() {
        return sKusMap;
    }

    @Override
    public int getQuantity() {
        return reviewTotal;
    }

    /**
     * Writes systemTime, the value getShareText returns.
     */
    @Override
    public void setCartId(String id) {
        this.systemTime = id;
    }

    @Override
    public ContentTag getFeatureTag() {
        return freightRule;
    }

    @Override
    public List<SpecGroup> getSpecGroups() {
        return optionSource;
    }

    @Override
    public String getParams() {
        return params;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getDetailUrl() {
        return content;
    }

}
