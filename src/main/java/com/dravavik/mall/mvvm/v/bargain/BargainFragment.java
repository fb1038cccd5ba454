/*
 * Shows a one-column list of bargain sale items for one status, loaded page by page through
 * BargainViewModel, and sends each item tap into one of the bargain flows. The status comes from
 * the "status" fragment argument and is passed both to the adapter mode and to each list request.
 * Some buttons fetch bargain detail and then open ConfirmOrderActivity with a one-item
 * CheckoutRequest. Others fetch goods detail, expand its spec map off the main thread and open a
 * SpecSelectPopup, whose selection joins the bargain and then opens the bargain web page; goOnCut
 * opens that page directly. The saleId field is shared state: a click sets it, and the later
 * asynchronous observers and onSkuSelected read it, while pageStarted tracks whether a
 * MobclickAgent page start is open.
 */
package com.dravavik.mall.mvvm.v.bargain;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.bargain.BargainFragmentAdapter;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.model.seckill.SeckillItem;
import com.dravavik.mall.model.seckill.UpdateStatus;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.model2.SpecGroup;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.goods.SkuMapBuilder;
import com.dravavik.mall.mvvm.v.goods.SpecSelectPopup;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.vm.BargainViewModel;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BargainFragment extends BaseRecyclerViewFragment<SeckillItem> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, SpecSelectPopup.SkuSelectListener {

    /**
     * Stays -1 until addFloatCartView reads the "status" argument; the same value sets the adapter
     * mode and filters each loadProducts request.
     */
    private int status = -1;
    private BargainViewModel bargainViewModel;
    private GoodsViewModel goodsViewModel;
    private String saleImageUrl;
    /**
     * A new popup is built for each successful goods detail load, and onSkuSelected dismisses it.
     */
    private SpecSelectPopup bargainDialog;
    /**
     * skuList, specMap and goodsDetail all come from the latest goods detail result and are passed
     * together to the popup.
     */
    private List<SpecGroup> skuList;
    private HashMap<String, Sku> specMap;
    private GoodsDetail goodsDetail;
    /**
     * Set by the buyNow/freeToBuy and freeGet/reCut clicks and read later by the checkout order,
     * onSkuSelected and the bargainResult observer; goOnCut passes the item's own id and leaves
     * this field unchanged.
     */
    private String saleId;
    /**
     * Built once from BARGAIN_URL in addFloatCartView and reused; loadWebPage clears its query
     * each time so parameters from earlier pages do not pile up.
     */
    private Uri.Builder urlBuilder;
    /**
     * True while a MobclickAgent page start has been sent without a matching end.
     */
    private boolean pageStarted;
    private boolean floatCartHidden;

    @Override
    public void onPause() {
        super.onPause();
        // The page end is sent only while the fragment is user-visible; when it is hidden,
        // onUserVisibilityChanged has already handled the end.
        if (userVisible) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking pageStarted stops a second start when onUserVisibilityChanged has already
        // started the page.
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected void createAdapter() {
        dataAdapter = new BargainFragmentAdapter();
        ((BargainFragmentAdapter) dataAdapter).setMode(status);
        dataAdapter.setOnItemChildClickListener(this);
        dataAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initLayoutManager() {
        // A span count of 1 makes the grid a single-column list.
        gridLayoutManager = new GridLayoutManager(activity, 1);
    }

    @Override
    protected void requestData() {
        // The request tag is pageName plus "getBargainList", and the results come back through the
        // productList observer in initViews.
        bargainViewModel.loadProducts(pageName + "getBargainList", status, pageIndex);
    }

    @Override
    public void onScrolledToTop() {
        super.onScrolledToTop();
        // The app bar is collapsed only when the host is a BargainActivity; other hosts ignore
        // scrolling to the top.
        if (activity instanceof BargainActivity) {
            ((BargainActivity) this.activity).collapseAppBar(nestedScrollingHelper);
        }
    }

    /**
     * Left empty because this fragment sends its page analytics from onResume, onPause and
     * onUserVisibilityChanged instead.
     */
    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        contentLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        urlBuilder = Uri.parse(HttpCall.BARGAIN_URL).buildUpon();
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            // A vertical bias of 0.18 places the empty view about 18% of the way down its
            // constraint space, not centred.
            params.verticalBias = 0.18f;
            emptyView.setLayoutParams(params);
        }
        floatCartHidden = true;
        floatCartView.setVisibility(View.GONE);
        refreshLayout.setEnableAutoLoadMore(true);
        Bundle arguments = getArguments();
        // Without arguments, status keeps its initial -1.
        if (arguments!=null) {
            status = arguments.getInt("status");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {        final SeckillItem item = dataList.get(position);
        if (item != null) {
            switch (view.getId()) {
                case R.id.buyNow:
                case R.id.freeToBuy:
                    saleId = item.getSaleId();
                    // saleId is recorded before the network check, so it changes even when the tap
                    // stops here with a toast.
                    if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                        AppUtils.showToast(R.string.no_net_error);
                        return;
                    }
                    // Only an item with a non-empty leftPrice goes on to load its bargain detail;
                    // any other item just reloads the list.
                    if (!TextUtils.isEmpty(item.getLeftPrice())) {
                        showProgressDialog(pageName + "getBargainDetail");
                        bargainViewModel.loadDetail(pageName + "getBargainDetail", item.getSaleId());
                        break;
                    }
                    refresh();
                    break;
                case R.id.freeGet:
                case R.id.reCut:
                    saleId = item.getSaleId();
                    // The sale picture is kept so the popup can show it when the goods detail
                    // arrives.
                    saleImageUrl = item.getSalePic();
                    showProgressDialog(pageName + "getSale");
                    goodsViewModel.loadDetail(pageName + "getSale", saleId);
                    break;
                case R.id.goOnCut:
                    // Opens the web page without cutPrice, meaning the user continues an existing
                    // bargain rather than confirming a new one.
                    loadWebPage(false, item.getSaleId());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // A successful page passes its list and size to onDataLoaded; a null result or a null
        // value goes to onRequestError.
        bargainViewModel.productList.observe(this, data -> {
            if (data != null && data.getValue() != null) {
                onDataLoaded(true, data.getValue(), data.getValue().size());
            } else {
                onRequestError(data);
            }
        });
        // Any UpdateStatus event whose isNeedUpdate is true reloads the list on the main thread,
        // and bindLifecycle ties the subscription to this fragment's lifecycle.
        addDisposable(RxBus.getInstance()
                .observeType(UpdateStatus.class)
                .filter((Predicate<UpdateStatus>) UpdateStatus::isNeedUpdate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribeWith(new ResourceSubscriber<UpdateStatus>() {
                    @Override
                    public void onNext(UpdateStatus status) {
                        isLoading = true;
                        refresh();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
        goodsViewModel.detail.observe(this, new Observer<ModelResult<GoodsDetail>>() {
            @Override
            public void onChanged(@Nullable ModelResult<GoodsDetail> result) {
                if (result != null && result.getValue() != null) {
                    goodsDetail = result.getValue();
                        skuList = goodsDetail.getSpecGroups();
                        // The sku map is expanded on a computation thread, and the Boolean result
                        // comes back on the main thread. It is true only when specMap is non-null
                        // and skuList has at least one group.
                        io.reactivex.disposables.Disposable disposable = AppUtils.createFromCallable(() -> {
                            // The cast needs expandSkuMap to return a HashMap; a
                            // ClassCastException here reaches onError below as a failed load.
                            specMap = (HashMap<String, Sku>) SkuMapBuilder.expandSkuMap(goodsDetail.getSpecMap());
                            return specMap != null && skuList != null && skuList.size() > 0;
                        })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .compose(bindLifecycle())
                                .subscribeWith(new ResourceSubscriber<Boolean>() {
                                    @Override
                                    public void onNext(Boolean success) {
                                        // onNext, onError and onComplete each call
                                        // showDefaultDialog with the "getSale" tag used by the
                                        // click, so the progress handling ends whether the
                                        // expansion works or fails.
                                        showDefaultDialog(pageName + "getSale");
                                        if (success) {
                                            // The popup is full screen width and three quarters of
                                            // the screen height, with integer division first: a
                                            // height of 1922 gives 1922 / 4 = 480, then 480 * 3 =
                                            // 1440.
                                            bargainDialog = new SpecSelectPopup(activity, screenWidth, screenHeight / 4 * 3);
                                            bargainDialog.bindGoods(saleImageUrl, goodsDetail, skuList, specMap);
                                            bargainDialog.setWindowAlphaHelper(activity);
                                            bargainDialog.setSkuSelectListener(BargainFragment.this);
                                            bargainDialog.setExcludeExtraFee(true);
                                            bargainDialog.show(activity.getWindow());

                                        } else {
                                            AppUtils.showToast(R.string.goodsDetail_errorInfo);
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showDefaultDialog(pageName + "getSale");
                                        AppUtils.showToast(R.string.goodsDetail_errorInfo);

                                    }

                                    @Override
                                    public void onComplete() {
                                        showDefaultDialog(pageName + "getSale");
                                    }
                                });
                        addDisposable(disposable);
                } else {
                    // A null result or a null detail value skips the popup and shows the error
                    // toast.
                    showDefaultDialog(pageName + "getSale");
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);

                }
            }
        });

        // On success, the bargain page opens with cutPrice=1 for the saleId that started the flow.
        // On failure, the error message is shown if there is one; a null result only ends the
        // progress dialog.
        bargainViewModel.bargainResult.observe(this, result -> {
            showDefaultDialog(pageName + "sureSku");
            if (result != null && result.getValue() != null) {
                loadWebPage(true, saleId);
            } else {
                if (result != null && result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }

        });
        bargainViewModel.detailResult.observe(this, result -> {
            showDefaultDialog(pageName + "getBargainDetail");
            // A missing detail reloads the list instead of opening checkout.
            if (result == null || result.getValue() == null) {
                refresh();
                return;
            }
            SeckillItem item = result.getValue();
            float specialPrice;
            float leftPrice;
            try {
                // Float.parseFloat throws on null, empty or malformed text, and catching Exception
                // turns any of these into the -1 sentinel.
                specialPrice = Float.parseFloat(item.getSpecialPrice());
            } catch (Exception e) {
                e.printStackTrace();
                specialPrice = -1f;
            }
            try {
                leftPrice = Float.parseFloat(item.getLeftPrice());
            } catch (Exception e) {
                e.printStackTrace();
                leftPrice = -1f;
            }
            // Because -1 is the sentinel, a price that really parses to -1 is also rejected here.
            if (specialPrice == -1f || leftPrice == -1f) {
                AppUtils.showToast(R.string.goodsDetail_errorInfo);
                return;
            }
            // A successful parse above already means leftPrice is non-empty at this point.
            if (!TextUtils.isEmpty(item.getLeftPrice())) {
                // amount already bargained off the special price, never negative
                float res = specialPrice - leftPrice;
                if (res <= 0) {
                    res = 0f;
                }
                Bundle bundle = new Bundle();
                CheckoutRequest order = new CheckoutRequest();
                List<OrderGoods> orderGoodsList = new ArrayList<>();
                OrderGoods orderGoods = new OrderGoods();
                orderGoods.setId("0");
                // For example, specialPrice 99 and leftPrice 59.5 give a discount of 39.5 and an
                // order total of 59.5. If leftPrice is above specialPrice, the discount is clamped
                // to 0.
                orderGoods.setDiscountPrice(AppUtils.formatPrice(res));
                orderGoods.setSaleId(item.getSaleId());
                orderGoods.setPoid(item.getSkuId());
                orderGoods.setPrice(item.getSpecialPrice());
                orderGoods.setQty(1);
                orderGoods.setIsGift(0);
                orderGoods.setImg(item.getSalePic());
                orderGoods.setSaleSpec(item.getSkuName());
                orderGoods.setSaleName(item.getSaleName());
                orderGoodsList.add(orderGoods);
                order.setSkus(orderGoodsList);
                order.setQuantity(1);
                // The order total is the price still payable after bargaining, not the special
                // price.
                order.setMoney(leftPrice);
                // The saleId field set by the click is used here, while the line item carries the
                // detail's own getSaleId.
                order.setSaleId(saleId);
                order.setPoid(item.getSkuId());
                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                // The isBargain flag goes into the same extras bundle as the serialized order.
                bundle.putBoolean("isBargain", true);
                bundle.putSerializable("order", order);
                intent.putExtras(bundle);
                AppUtils.dispatchIntent(activity, intent);
            }
        });
    }

    @Override
    protected void setPageNameFromClass() {
        // A pageName that is already set is kept; the class-derived name is used only when it is
        // empty.
        if (TextUtils.isEmpty(pageName))
            super.setPageNameFromClass();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // ViewModelProviders.of(this) scopes both view models to this fragment, so requests and
        // observers share one instance of each for its lifetime.
        bargainViewModel = ViewModelProviders.of(this).get(BargainViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        return super.createContentView(inflater, parent);
    }

    private void loadWebPage(boolean isSure, String saleId) {
        urlBuilder.clearQuery();
        // A null customer id becomes an empty string, so the custId parameter is always appended.
        String custId = (String) SpUtils.get(AppConstants.customerIdKey, "");
        urlBuilder.appendQueryParameter("custId", custId == null ? "" : custId);
        urlBuilder.appendQueryParameter("symbol", (String) SpUtils.get(AppConstants.currencySymbolKey, ""));
        urlBuilder.appendQueryParameter("saleId", saleId);
        urlBuilder.appendQueryParameter("lang", "CN");
        if (isSure) {
            // cutPrice=1 is added only after a successful join in the bargainResult observer;
            // goOnCut opens the page without it.
            urlBuilder.appendQueryParameter("cutPrice", "1");
        }
        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBargain", true);
        bundle.putString("title", getString(R.string.bargain));
        bundle.putString("url", urlBuilder.toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The sale picture is sent under both "image" and "saleImageUrl", and leftPrice is sent as
        // "payablePrice".
        SeckillItem item = dataList.get(position);
        if (item != null) {
            Intent intent = new Intent(activity, BargainDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image", item.getSalePic());
            bundle.putString("saleId", item.getSaleId());
            bundle.putString("payablePrice", item.getLeftPrice());
            bundle.putString("saleImageUrl", item.getSalePic());
            bundle.putString("saleName", item.getSaleName());
            bundle.putString("freeGetNum", item.getFreeGetNum());
            bundle.putString("salePrice", item.getSalePrice());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSkuSelected(SkuInfo skuInfo) {
        // Joins the bargain with the saleId stored by the earlier freeGet/reCut click, plus the
        // selected sku's poId and combination name. The reply arrives in the bargainResult
        // observer.
        showProgressDialog(pageName + "sureSku");
        bargainViewModel.joinBargain(pageName + "sureSku", saleId, skuInfo.getPoId(), skuInfo.getCombName());
        bargainDialog.dismiss();
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        // Becoming visible always sends a page start, while becoming hidden sends an end only if a
        // start is open; the base class is notified after this.
        if (isVisibleToUser) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        } else {
            if (pageStarted) {
                pageStarted = false;
                MobclickAgent.onPageEnd(pageName);
            }
        }
        super.onUserVisibilityChanged(isVisibleToUser);
    }
}
