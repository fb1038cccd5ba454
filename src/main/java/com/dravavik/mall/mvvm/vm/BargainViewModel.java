/*
 * Loads the bargain home page and related product data into LiveData streams. loadHome is the one
 * method that parses the reply by hand. It takes the raw JsonObject, parses its data member again
 * and splits it into a free-user list and a banner list, and each list is published separately.
 * The other three methods each forward one BargainApi call and put the typed result or the error
 * message into their own stream. postError keeps the two home streams in step when the whole home
 * request or its parsing fails.
 */
package com.dravavik.mall.mvvm.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.bean.home.CategoryInfo;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.model.seckill.SaleOwner;
import com.dravavik.mall.model.seckill.SaleOwnerInfo;
import com.dravavik.mall.model.seckill.SeckillItem;
import com.dravavik.mall.api.BargainApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.ResponseCallback2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class BargainViewModel extends BaseViewModel {
    public MutableLiveData<ModelResult<List<SaleOwner>>> freeGuyList = new MutableLiveData();
    public MutableLiveData<ModelResult<List<CategoryInfo>>> bannerList = new MutableLiveData();
    public MutableLiveData<ModelResult<List<SeckillItem>>> productList = new MutableLiveData();
    public MutableLiveData<ModelResult<Boolean>> bargainResult = new MutableLiveData();
    public MutableLiveData<ModelResult<SeckillItem>> detailResult = new MutableLiveData();

    // Reports the same failure to both the banner and the free-user streams
    private void postError(Exception exc) {
        // Two separate ModelResult instances are built, so the two streams never share one result
        // object.
        ModelResult modelResult = new ModelResult(null, new Throwable(exc.getMessage()));
        ModelResult modelResult2 = new ModelResult(null, new Throwable(exc.getMessage()));
        // The banner stream is set first, so an observer of both streams sees the banner error
        // before the free-user error.
        this.bannerList.setValue(modelResult);
        this.freeGuyList.setValue(modelResult2);
    }

    public void loadHome(String tag) {
        getApi(BargainApi.class).fetchProfile(tag, new ResponseCallback2<JsonObject>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int id) {
                BargainViewModel.this.postError(exc);
            }

            @Override
            public void onResponse(JsonObject jsonObject, int id) {
                // The data member is turned into JSON text and parsed again, so the code below can
                // read its members as an object.
                String data = jsonObject.get("data").toString();
                JsonParser parser = new JsonParser();
                try {
                    // A malformed payload throws JsonSyntaxException, which is caught so the
                    // method falls through to the parse-error report instead of crashing.
                    jsonObject = parser.parse(data).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                // The two keys are checked separately: one list can be published as a success
                // while the other key is missing and is published as an error.
                if (jsonObject != null) {
                    List<SaleOwnerInfo> list2;
                    if (jsonObject.has("freeGetCusts")) {
                        String freeGetCustsJson = jsonObject.get("freeGetCusts").toString();
                        List<SaleOwnerInfo> fromJsonList = GsonUtils.fromJsonList(freeGetCustsJson, SaleOwnerInfo.class);
                        // A null list from GsonUtils leads to a success result with null data,
                        // which differs from the missing-key error below.
                        if (fromJsonList != null) {
                            list2 = new ArrayList();
                            // Null entries are dropped, so a JSON array of two objects with a null
                            // between them yields two elements.
                            for (SaleOwnerInfo saleOwnerInfo : fromJsonList) {
                                if (saleOwnerInfo != null) {
                                    list2.add(saleOwnerInfo);
                                }
                            }
                        } else {
                            list2 = null;
                        }
                        BargainViewModel.this.freeGuyList.setValue(new ModelResult(list2, null));
                    } else {
                        // A missing key gives an error result with the fixed message noFreeGuys,
                        // which observers can tell apart from network errors only by its text.
                        BargainViewModel.this.freeGuyList.setValue(new ModelResult(null, new Throwable("noFreeGuys")));
                    }
                    if (jsonObject.has("banners")) {
                        String bannersJson = jsonObject.get("banners").toString();
                        List<String> fromJsonList2 = GsonUtils.fromJsonList(bannersJson, String.class);
                        List arrayList;
                        if (fromJsonList2 != null) {
                            arrayList = new ArrayList();
                            // Each non-empty banner image becomes a category node
                            for (String tag : fromJsonList2) {
                                // TextUtils.isEmpty rejects both null and empty strings, so
                                // ["a.png", "", null] becomes a single node.
                                if (!TextUtils.isEmpty(tag)) {
                                    // Only the image is set on each node; every other field keeps
                                    // its default.
                                    CategoryNode categoryNode = new CategoryNode();
                                    categoryNode.setImage(tag);
                                    arrayList.add(categoryNode);
                                }
                            }
                        } else {
                            arrayList = null;
                        }
                        BargainViewModel.this.bannerList.setValue(new ModelResult(arrayList, null));
                    } else {
                        BargainViewModel.this.bannerList.setValue(new ModelResult(null, new Throwable("noBanner")));
                    }
                    // Returning here stops the parse-failure report below from also running after
                    // a successful split.
                    return;
                }
                // This is reached only when the data member failed to parse, and the parse-error
                // text from the string resources is sent to both home streams.
                String string = AppApplication.getInstance().getString(R.string.response_parseException);
                BargainViewModel.this.postError(new Exception(string));
            }
        });
    }

    /**
     * The page arguments reach only fetchRecords.
     */
    public void loadProducts(String tag, int i, int i2) {
        getApi(BargainApi.class).fetchRecords(tag, i, i2, new ResponseCallback2<List<SeckillItem>>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int id) {
                BargainViewModel.this.productList.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(List<SeckillItem> list, int id) {
                BargainViewModel.this.productList.setValue(new ModelResult(list, null));
            }
        });
    }

    /**
     * The three strings go to applyFeeCharge in order, and the Boolean reply lands in
     * bargainResult as it is.
     */
    public void joinBargain(String tag, String str2, String str3, String str4) {
        getApi(BargainApi.class).applyFeeCharge(tag, str2, str3, str4, new ResponseCallback2<Boolean>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int id) {
                BargainViewModel.this.bargainResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(Boolean bool, int id) {
                BargainViewModel.this.bargainResult.setValue(new ModelResult(bool, null));
            }
        });
    }

    /**
     * Detail results overwrite one another, so the stream shows whichever lookup answered last.
     */
    public void loadDetail(String tag, String str2) {
        getApi(BargainApi.class).fetchDetail(tag, str2, new ResponseCallback2<SeckillItem>() {
            @Override
            public void onError(Request request, Call call, Exception exc, int id) {
                BargainViewModel.this.detailResult.setValue(new ModelResult(null, new Throwable(exc.getMessage())));
            }

            @Override
            public void onResponse(SeckillItem seckillItem, int id) {
                BargainViewModel.this.detailResult.setValue(new ModelResult(seckillItem, null));
            }
        });
    }
}
