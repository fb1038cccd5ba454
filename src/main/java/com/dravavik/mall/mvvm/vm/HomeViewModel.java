/*
 * Loads home-screen content, promotions, product pages, specs, category lists, countdown items and
 * goods details from GoodsService, and publishes each result as a ModelResult on a public
 * MutableLiveData field that the UI observes. Each load method builds a ResponseCallback2 for one
 * GoodsService call, and that callback sets either the data or an error on its field, so each
 * field keeps only the latest response. loadHomeBlocks and loadPromotions share the
 * fetchHomeBlocks endpoint, receive raw JSON and split its data object into sections with separate
 * fields. Fields are written with setValue, which Android allows only on the main thread, so
 * callbacks must arrive there.
 */
package com.dravavik.mall.mvvm.vm;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.home.Countdown;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.PopPair;
import com.dravavik.mall.bean.home.SalesBanner;
import com.dravavik.mall.api.GoodsService;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class HomeViewModel extends BaseViewModel {

    /**
     * Home-block sections filled by loadHomeBlocks; these four are lists of CategoryNode parsed
     * from JSON arrays, while puzzleData below is a single node. If the request fails or its data
     * cannot be parsed, all six home-block fields get the same error through showHomeBlockErrors.
     */
    public MutableLiveData<ModelResult<List<CategoryNode>>> bannerData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CategoryNode>>> iconData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CategoryNode>>> ad1Data = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<CategoryNode>>> noticeData = new MutableLiveData<>();
    /**
     * Hot search words, parsed as a plain list of strings rather than nodes.
     */
    public MutableLiveData<ModelResult<List<String>>> hotWordsData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CategoryNode>> puzzleData = new MutableLiveData<>();
    /**
     * Promotion sections filled only by loadPromotions, one CategoryNode each; flashData also
     * carries the countdown fields computed there.
     */
    public MutableLiveData<ModelResult<CategoryNode>> flashData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CategoryNode>> fireSalesData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CategoryNode>> jxActivityData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<CategoryNode>> newsData = new MutableLiveData<>();

    /**
     * productPageData and productSpecData share the SalesBanner type but are separate fields, so a
     * page load and a spec load never overwrite each other's result.
     */
    public MutableLiveData<ModelResult<SalesBanner>> productPageData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<FeaturedProduct>>> categoryListData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<SalesBanner>> productSpecData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<List<Countdown>>> couponListData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<PopPair>> goodsDetailData = new MutableLiveData<>();

    /**
     * Fetches one goods detail through fetchBanner, keyed by systemNode. Success publishes the
     * PopPair with a null error; failure publishes null data with a Throwable that keeps only the
     * exception's message, dropping its type and stack.
     */
    public void loadGoodsDetail(String systemNode) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<PopPair> responseCallback2 = new ResponseCallback2<PopPair>() {
            @Override
            public void onError(Request request, Call call, Exception e, int status) {
                goodsDetailData.setValue(new ModelResult<PopPair>(null, new Throwable(e.getMessage())));
            }

            @Override
            public void onResponse(PopPair popPair, int status) {
                goodsDetailData.setValue(new ModelResult<PopPair>(popPair, null));
            }
        };
        goodsService.fetchBanner(systemNode, responseCallback2);
    }


    /**
     * Publishes one error to all six home-block fields. Three ModelResult objects are needed
     * because the fields differ in generic type, and the four list fields receive the very same
     * instance.
     */
    private void showHomeBlockErrors(Exception ex) {
        ModelResult<List<CategoryNode>> failure = new ModelResult<List<CategoryNode>>(null, new Throwable(ex.getMessage()));
        ModelResult<List<String>> failure1 = new ModelResult<List<String>>(null, new Throwable(ex.getMessage()));
        ModelResult<CategoryNode> failure2 = new ModelResult<CategoryNode>(null, new Throwable(ex.getMessage()));
        bannerData.setValue(failure);
        iconData.setValue(failure);
        ad1Data.setValue(failure);
        noticeData.setValue(failure);
        puzzleData.setValue(failure2);
        hotWordsData.setValue(failure1);
    }

    /**
     * Error path for loadPromotions: sets one failed result on the flash, jxActivity, fire-sales
     * and news fields, which are all the fields that method writes.
     */
    private void showPromotionErrors(Exception ex) {
        ModelResult<String> noFlash = new ModelResult<>(null, new Throwable(ex.getMessage()));
        ModelResult<CategoryNode> categoryNodeModelResult = new ModelResult<>(null, new Throwable(ex.getMessage()));
        flashData.setValue(categoryNodeModelResult);
        jxActivityData.setValue(categoryNodeModelResult);
        fireSalesData.setValue(categoryNodeModelResult);
        newsData.setValue(categoryNodeModelResult);
    }

    /**
     * Requests promotion sections for a carousel and splits the response's data object into flash,
     * firesales, jxactivity and news, each published to its own field. An absent key yields an
     * error whose message names the section, such as noFlash, so observers can tell a missing
     * section from a failed request, which carries the exception or parse-error text.
     */
    public void loadPromotions(String carouselId) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<JsonObject> responseCallback = new ResponseCallback2<JsonObject>() {

            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                showPromotionErrors(ex);
            }

            @Override
            public void onResponse(JsonObject jsonObj, int status) {
                // The data member is turned back into text and parsed again; a JsonSyntaxException
                // there is caught and leaves dataObj null, which routes to the parse-error branch
                // below.
                String jsonString = jsonObj.get("data").toString();

                JsonParser parser = new JsonParser();
                JsonObject dataObj = null;
                try {
                    // 尝试将 JSON 字符串解析为 JsonElement
                    JsonElement jsonElement = parser.parse(jsonString);

                    // 将 JsonElement 转换为 JsonObject
                    dataObj = jsonElement.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    // JSON 语法错误时捕获异常并打印
                    e.printStackTrace();
                }
                // Each section is checked on its own, so a missing one does not stop the others,
                // and each of the four fields receives exactly one value on this path.
                if (dataObj != null) {
                    if (dataObj.has("flash")) {
                        // Server time of the response; when timestamp is absent or not readable as
                        // a long it stays 0, so the remaining time below equals the full end time.
                        long nowTimestamp = 0;
                        if(jsonObj.has("timestamp")){
                            try{
                                nowTimestamp = jsonObj.get("timestamp").getAsLong();
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        String flashJsonString = dataObj.get("flash").toString();
                        CategoryNode categoryNode = GsonUtils.fromJson(flashJsonString, CategoryNode.class);
                        // The null check guards only the time setters; a null node is still
                        // published below as a success with null data.
                        if (categoryNode != null) {
                            // The countdown is measured against the server's timestamp, not the
                            // device clock. Example: timestamp 1,000,000 and end time 1,060,000
                            // give 60,000 remaining, while a timestamp at or past the end time
                            // sets it to 0 instead of a negative value. The device's
                            // elapsedRealtime is stored alongside, marking when that remaining
                            // value was taken.
                            categoryNode.setElapsedRealTime(SystemClock.elapsedRealtime());
                            if (nowTimestamp >= categoryNode.getEndTimeMillis()) {
                                categoryNode.setRemainingTime(0L);
                            } else {
                                categoryNode.setRemainingTime(categoryNode.getEndTimeMillis() - nowTimestamp);
                            }
                        }
                        flashData.setValue(new ModelResult<>(categoryNode, null));
                    } else {
                        ModelResult<CategoryNode> noFlash = new ModelResult<>(null, new Throwable("noFlash"));
                        flashData.setValue(noFlash);
                    }
                    if (dataObj.has("firesales")) {
                        String fireSalesJsonString = dataObj.get("firesales").toString();
                        fireSalesData.setValue(new ModelResult<>(GsonUtils.fromJson(fireSalesJsonString, CategoryNode.class), null));
                    } else {
                        ModelResult<CategoryNode> noFireSales = new ModelResult<>(null, new Throwable("noFireSales"));
                        fireSalesData.setValue(noFireSales);
                    }
                    if (dataObj.has("jxactivity")) {
                        String jxActivityJsonString = dataObj.get("jxactivity").toString();
                        jxActivityData.setValue(new ModelResult<>(GsonUtils.fromJson(jxActivityJsonString, CategoryNode.class), null));
                    } else {
                        ModelResult<CategoryNode> noNiceActivity = new ModelResult<>(null, new Throwable("noNiceActivity"));
                        jxActivityData.setValue(noNiceActivity);
                    }
                    if (dataObj.has("news")) {
                        String newsJsonString = dataObj.get("news").toString();
                        newsData.setValue(new ModelResult<>(GsonUtils.fromJson(newsJsonString, CategoryNode.class), null));
                    } else {
                        ModelResult<CategoryNode> noNews = new ModelResult<>(null, new Throwable("noNews"));
                        newsData.setValue(noNews);
                    }
                } else {
                    // Parse failure: the message text comes from the app's string resources
                    // through the application singleton and goes to all four promotion fields.
                    String parseErrorMsg = AppApplication.getInstance().getString(R.string.response_parseException);
                    showPromotionErrors(new Exception(parseErrorMsg));
                }
            }
        };

        // Same endpoint as loadHomeBlocks; only the second argument differs, "2" here against "1"
        // there.
        goodsService.fetchHomeBlocks(carouselId, "2", responseCallback);
    }


    /**
     * Requests the home blocks for a carousel and publishes banner, icons, ad1, notice, puzzle and
     * hotwords to their six fields. It follows the same parse, per-key and error rules as
     * loadPromotions, with no time handling. Array sections go through fromJsonList, while puzzle
     * goes through fromJson as one node.
     */
    public void loadHomeBlocks(String carouselId) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<JsonObject> responseCallback = new ResponseCallback2<JsonObject>() {

            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                showHomeBlockErrors(ex);
            }

            @Override
            public void onResponse(JsonObject jsonObj, int status) {
                String jsonString = jsonObj.get("data").toString();

                JsonParser parser = new JsonParser();
                JsonObject dataObj = null;
                try {
                    // 尝试将 JSON 字符串解析为 JsonElement
                    JsonElement jsonElement = parser.parse(jsonString);

                    // 将 JsonElement 转换为 JsonObject
                    dataObj = jsonElement.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    // JSON 语法错误时捕获异常并打印
                    e.printStackTrace();
                }
                if (dataObj != null) {
                    // As in loadPromotions, each key is handled independently, and an absent one
                    // gets an error named after it, such as noBanner.
                    if (dataObj.has("banner")) {
                        String banner = dataObj.get("banner").toString();
                        bannerData.setValue(new ModelResult<>(GsonUtils.fromJsonList(banner, CategoryNode.class), null));
                    } else {
                        ModelResult<List<CategoryNode>> nullBanner = new ModelResult<>(null, new Throwable("noBanner"));
                        bannerData.setValue(nullBanner);
                    }
                    if (dataObj.has("icons")) {
                        String icons = dataObj.get("icons").toString();
                        iconData.setValue(new ModelResult<>(GsonUtils.fromJsonList(icons, CategoryNode.class), null));
                    } else {
                        ModelResult<List<CategoryNode>> noIcons = new ModelResult<>(null, new Throwable("noIcons"));
                        iconData.setValue(noIcons);
                    }
                    if (dataObj.has("ad1")) {
                        String ad1 = dataObj.get("ad1").toString();
                        ad1Data.setValue(new ModelResult<>(GsonUtils.fromJsonList(ad1, CategoryNode.class), null));
                    } else {
                        ModelResult<List<CategoryNode>> noAd1 = new ModelResult<>(null, new Throwable("noAd1"));
                        ad1Data.setValue(noAd1);
                    }
                    if (dataObj.has("notice")) {
                        String notice = dataObj.get("notice").toString();
                        noticeData.setValue(new ModelResult<>(GsonUtils.fromJsonList(notice, CategoryNode.class), null));
                    } else {
                        ModelResult<List<CategoryNode>> noNotice = new ModelResult<>(null, new Throwable("noNotice"));
                        noticeData.setValue(noNotice);
                    }
                    if (dataObj.has("puzzle")) {
                        String puzzle = dataObj.get("puzzle").toString();
                        puzzleData.setValue(new ModelResult<>(GsonUtils.fromJson(puzzle, CategoryNode.class), null));
                    } else {
                        ModelResult<CategoryNode> noPuzzle = new ModelResult<>(null, new Throwable("noPuzzle"));
                        puzzleData.setValue(noPuzzle);
                    }

                    if (dataObj.has("hotwords")) {
                        String hotwords = dataObj.get("hotwords").toString();
                        // Element type String, so hotwords is read as a JSON array of strings.
                        hotWordsData.setValue(new ModelResult<>(GsonUtils.fromJsonList(hotwords, String.class), null));
                    } else {
                        ModelResult<List<String>> noHotWords = new ModelResult<>(null, new Throwable("noHotWords"));
                        hotWordsData.setValue(noHotWords);
                    }
                } else {
                    // Same fallback as in loadPromotions, sent to all six home-block fields.
                    String parseErrorMsg = AppApplication.getInstance().getString(R.string.response_parseException);
                    showHomeBlockErrors(new Exception(parseErrorMsg));
                }
            }
        };

        goodsService.fetchHomeBlocks(carouselId, "1", responseCallback);
    }

    /**
     * Loads one page of products for a keyword, category, sort and attribute filter; every
     * parameter goes unchanged to fetchGoodsPage, and the result lands in productPageData. Each
     * call replaces the previous page's result, so an observer that shows several pages has to
     * keep its own accumulated list.
     */
    public void loadProductPage(String keyword, String catelogId, int sortField, String sortOrder
            , int pageNo, int pageSize, String attributes) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<SalesBanner> responseCallback = new ResponseCallback2<SalesBanner>() {

            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                ModelResult<SalesBanner> failedData = new ModelResult<SalesBanner>(null, new Throwable(ex.getMessage()));
                productPageData.setValue(failedData);
            }

            @Override
            public void onResponse(SalesBanner product, int status) {
                productPageData.setValue(new ModelResult<SalesBanner>(product, null));
            }
        };

        goodsService.fetchGoodsPage(keyword, catelogId, sortField, sortOrder, pageNo, pageSize, attributes, responseCallback);

    }

    /**
     * Loads paged products for a spec node under systemNode through fetchGoodsSpec and publishes
     * them to productSpecData, with the same success and failure shape as the other single-call
     * loaders.
     */
    public void loadProductSpec(String systemNode, String sysSpecNode, int pageNo, int pageSize) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<SalesBanner> responseCallback2 = new ResponseCallback2<SalesBanner>() {

            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                productSpecData.setValue(new ModelResult<SalesBanner>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(SalesBanner salesBanner, int status) {
                productSpecData.setValue(new ModelResult<SalesBanner>(salesBanner, null));
            }
        };

        goodsService.fetchGoodsSpec(systemNode, sysSpecNode, pageNo, pageSize, responseCallback2);

    }

    /**
     * Fetches a page of FeaturedProduct for a category node through fetchGoodsList into
     * categoryListData; failure publishes null data, so observers must check the error before
     * reading the list.
     */
    public void loadCategories(String sysNode, int pageNo, int pageSize) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<List<FeaturedProduct>> callback2 = new ResponseCallback2<List<FeaturedProduct>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                categoryListData.setValue(new ModelResult<List<FeaturedProduct>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<FeaturedProduct> featuredProducts, int status) {
                categoryListData.setValue(new ModelResult<List<FeaturedProduct>>(featuredProducts, null));
            }
        };
        goodsService.fetchGoodsList(sysNode, pageNo, pageSize, callback2);
    }

    /**
     * Loads countdown items for a node and belonger through fetchCountdownGoods into
     * couponListData.
     */
    public void loadCoupons(String sysNode, String belonger) {
        GoodsService goodsService = getApi(GoodsService.class);
        ResponseCallback2<List<Countdown>> callback2 = new ResponseCallback2<List<Countdown>>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                couponListData.setValue(new ModelResult<List<Countdown>>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(List<Countdown> countdownCoupons, int status) {
                couponListData.setValue(new ModelResult<List<Countdown>>(countdownCoupons, null));
            }
        };
        goodsService.fetchCountdownGoods(sysNode, belonger, callback2);
    }
}
