/*
 * Shows a bargain (price-cutting) product page on top of the goods evaluation screen: a header
 * with an image banner and a rotating list of users, plus a bottom bar whose three panels (not
 * started, in progress, ended) are picked from the loaded bargain detail. Intent extras fill the
 * header, and requestData starts view-model loads whose LiveData observers, registered in
 * initEvent, update the panels. The free-get and re-cut buttons load goods detail, expand its spec
 * map off the main thread and open a spec popup; picking a sku joins the bargain, and on success
 * the bargain web page opens. The buy-now buttons build a one-item checkout request and hand it to
 * the order confirmation screen. The views used across these methods are inflated in initView and
 * looked up in initListener, so both must run before the others touch them.
 */
package com.dravavik.mall.mvvm.v.bargain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.bargain.FreeGuySwitcherAdapter;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.model2.SpecGroup;
import com.dravavik.mall.bean.order.CheckoutRequest;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.model.seckill.SaleOwner;
import com.dravavik.mall.model.seckill.SeckillItem;
import com.dravavik.mall.model.seckill.UpdateStatus;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.goods.GoodsEvaluationActivity;
import com.dravavik.mall.mvvm.v.goods.SkuMapBuilder;
import com.dravavik.mall.mvvm.v.goods.SpecSelectPopup;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.vm.BargainViewModel;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerSizedImageLoader;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.FitTextView;
import com.dravavik.mall.widget.countDownView.CountdownView;
import com.dravavik.mall.widget.switcher.InfoSwitcher;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BargainDetailActivity extends GoodsEvaluationActivity implements SpecSelectPopup.SkuSelectListener {
    private TextView freeNumView, valueNumView;
    private FitTextView saleNameView;
    private InfoSwitcher infoSwitcher;

    /**
     * Filled from intent extras in addFloatCartView; an empty payablePrice makes requestData skip
     * the detail load and show the not-started panel.
     */
    private String payablePrice, saleImageUrl, freeGetNum, salePrice, saleName, imageUrl;
    /**
     * The three bottom-bar panels; each branch of the detail observer shows one and hides the
     * other two.
     */
    private View noView, ingView, endView;
    private BargainViewModel bargainViewModel;
    private GoodsViewModel goodsViewModel;
    private CountdownView countDownView;
    private TextView bargainPriceView, freeGetView, freeGetMoreView, reCutView, endBargainPriceView;
    private ConstraintLayout goOnCutLayout, buyNowLayout, endBuyNowLayout;
    /**
     * Latest bargain item from detailResult; stays null until that arrives, which the buy-now
     * click checks before reading prices.
     */
    private SeckillItem bargainGoods;

    private Banner banner;
    /**
     * Built once in initData; openBargainWeb clears its query and appends fresh parameters on
     * every call.
     */
    private Uri.Builder shareUrlBuilder;

    private View headerView, bottomView;

    /**
     * The same list instance is given to the switcher adapter in createAdapter, so it must be
     * refilled rather than replaced.
     */
    private List<SaleOwner> infoList = new ArrayList<>();

    /**
     * Filled when goods detail arrives; the spec popup is built from these three values and is
     * created anew for each load.
     */
    private GoodsDetail goodsDetail;
    private List<SpecGroup> saleItems;
    private HashMap<String, Sku> skuInfoMap;
    private SpecSelectPopup skuSelectPopup;

    @Override
    protected void addFloatCartView() {
        // bottomView is inflated in initView, so that must already have run; otherwise
        // addView gets a null view.
        contentContainer.addView(bottomView);
        super.addFloatCartView();
        // Extras are optional; with none, every string stays null and the code below falls back to
        // defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payablePrice = extras.getString("payablePrice");
            saleImageUrl = extras.getString("saleImageUrl");
            freeGetNum = extras.getString("freeGetNum");
            salePrice = extras.getString("salePrice");
            saleName = extras.getString("saleName");
            imageUrl = extras.getString("image");
        }
        setTitleText(getResources().getString(R.string.bargain_title));

        // Uses the banner field assigned in initListener, so that method must already have run.
        showBannerPreview(banner, saleImageUrl);

        // A null or non-numeric count fails to parse, prints the stack trace and leaves 0.
        int freeGetNum_i = 0;
        try {
            freeGetNum_i = Integer.parseInt(freeGetNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts from ten thousand up are shown in units of ten thousand: 25000 becomes 2.5
        // through the app's decimal format, followed by the ten-thousand unit string.
        if (freeGetNum_i >= 10000) {
            freeNumView.setText(String.format("%s%s", AppUtils.getDecimalFormat().format(freeGetNum_i / 10000.0f), getResources().getString(R.string.bargain_tenThousand)));
        } else
            freeNumView.setText(AppUtils.getDecimalFormat().format(freeGetNum_i));

        valueNumView.setText(AppUtils.buildPriceSpan(true, false, true, false, salePrice));
        saleNameView.setText(saleName);
    }

    @Override
    protected void initView() {
        super.initView();
        // Both view models are scoped to this activity, so their LiveData outlives configuration
        // changes together with it.
        bargainViewModel = ViewModelProviders.of(this).get(BargainViewModel.class);
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);

        // Inflated with no parent, so the root's layout attributes are not applied here; the views
        // are attached later through addView and addHeaderView.
        headerView = inflater.inflate(R.layout.layout_bargain_detail_header, null);
        bottomView = inflater.inflate(R.layout.layout_bargain_detail_bottom, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // The page path is appended to the shared base URL, and the builder keeps that path while
        // its query is rewritten per visit.
        shareUrlBuilder = Uri.parse(HttpCall.BASE_URL + "explain/MallApp/bargain.html").buildUpon();
    }

    @Override
    protected void initListener() {
        super.initListener();
        banner = headerView.findViewById(R.id.infoBanner);
        // Each banner image is loaded at screenWidth by screenWidth, and the banner auto-plays
        // with a 5000 ms delay between pages.
        banner.setBannerStyle(1).setImageLoader(new BannerSizedImageLoader().setImageSize(screenWidth, screenWidth)).setBannerAnimation(Transformer.Default).isAutoPlay(true).setDelayTime(5000)
                .setIndicatorGravity(6);
        infoSwitcher = headerView.findViewById(R.id.topInfoSwitcher);
        infoSwitcher.setShouldStopAfterDetach(false);
        freeNumView = headerView.findViewById(R.id.freeNum);
        valueNumView = headerView.findViewById(R.id.valueNum);
        saleNameView = headerView.findViewById(R.id.saleName);

        noView = bottomView.findViewById(R.id.no);
        ingView = bottomView.findViewById(R.id.ing);
        endView = bottomView.findViewById(R.id.end);

        freeGetMoreView = noView.findViewById(R.id.freeGetMore);
        freeGetView = noView.findViewById(R.id.freeGet);

        goOnCutLayout = ingView.findViewById(R.id.goOnCutCl);
        buyNowLayout = ingView.findViewById(R.id.buyNowCl);
        countDownView = ingView.findViewById(R.id.countDown);
        bargainPriceView = ingView.findViewById(R.id.bargainPrice);

        reCutView = endView.findViewById(R.id.reCut);
        endBuyNowLayout = endView.findViewById(R.id.endBuyNowCl);
        endBargainPriceView = endView.findViewById(R.id.endBargainPrice);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Chooses the bottom panel and a progress status (0 not started, 1 in progress, 2 expired,
        // 3 finished) from the item's prices, remaining time and status field.
        bargainViewModel.detailResult.observe(this, result -> {
            if (result != null && result.getValue() != null) {
                bottomView.setVisibility(View.VISIBLE);
                bargainGoods = result.getValue();
                // A special price that cannot be parsed prints the stack trace and stays 0.
                float bargainPrice = 0.0f;
                try {
                    bargainPrice = Float.parseFloat(bargainGoods.getSpecialPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                float leftPrice = 0;
                try {
                    leftPrice = Float.parseFloat(bargainGoods.getLeftPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // No left price means the user has not started bargaining, so only the not-started
                // panel is shown.
                if (TextUtils.isEmpty(bargainGoods.getLeftPrice())) {
                    noView.setVisibility(View.VISIBLE);
                    ingView.setVisibility(View.GONE);
                    endView.setVisibility(View.GONE);
                    bargainGoods.setProgressStatus(0);
                } else {
                    // The cut amount is clamped at zero, so a left price above the special price
                    // never gives a negative cut.
                    float cutedPrice = bargainPrice - leftPrice;
                    if (cutedPrice <= 0) {
                        cutedPrice = 0.0f;
                    }
                    boolean canCut = cutedPrice >= 0;
                    // A left price of zero or below means the price is fully cut, e.g. special
                    // "99" and left "0" show the ended panel with status 3.
                    if (leftPrice <= 0) {
                        noView.setVisibility(View.GONE);
                        ingView.setVisibility(View.GONE);
                        endView.setVisibility(View.VISIBLE);
                        endBargainPriceView.setText(AppUtils.buildPriceSpan(false, false, true, false, "" + leftPrice));
                        bargainGoods.setProgressStatus(3);
                    } else {
                        noView.setVisibility(View.GONE);
                        if (canCut) {
                            long expire = bargainGoods.getRemainingTime();
                            // The in-progress panel needs both time remaining and status "2"; e.g.
                            // left "30" with 60000 ms remaining and status "2" gives status 1, any
                            // other combination shows the ended panel with status 2.
                            if (expire > 0 && TextUtils.equals(bargainGoods.getStatus(), "2")) {
                                ingView.setVisibility(View.VISIBLE);
                                endView.setVisibility(View.GONE);

                                // Subtracts the time passed since the elapsed-realtime stamp
                                // stored on the item: remaining 60000 ms, stamped at 1000 and now
                                // 6000 starts the countdown at 55000 ms.
                                long mCountdownTime = expire - (SystemClock.elapsedRealtime() - bargainGoods.getElapsedRealTime());
                                countDownView.start(mCountdownTime);
                                bargainPriceView.setText(AppUtils.buildPriceSpan(false, false, true, false, "" + leftPrice));
                                bargainGoods.setProgressStatus(1);
                            } else {
                                ingView.setVisibility(View.GONE);
                                endView.setVisibility(View.VISIBLE);
                                endBargainPriceView.setText(AppUtils.buildPriceSpan(false, false, true, false, "" + leftPrice));
                                bargainGoods.setProgressStatus(2);
                            }
                        } else {
                            noView.setVisibility(View.GONE);
                            ingView.setVisibility(View.GONE);
                            endView.setVisibility(View.VISIBLE);
                            endBargainPriceView.setText(AppUtils.buildPriceSpan(false, false, true, false, "" + leftPrice));
                            bargainGoods.setProgressStatus(3);
                        }
                    }
                }
                // The lambda needs an effectively final copy because leftPrice is reassigned
                // above.
                float finalLeftPrice = leftPrice;
                // Set again on every detail update; when the countdown ends it switches to the
                // ended panel with status 2, showing the left price captured at that update.
                countDownView.setOnCountdownEndListener(cv -> {
                    ingView.setVisibility(View.GONE);
                    endView.setVisibility(View.VISIBLE);
                    endBargainPriceView.setText(AppUtils.buildPriceSpan(false, false, true, false, "" + finalLeftPrice));
                    bargainGoods.setProgressStatus(2);
                });
            }else {
                // A null result or value hides the whole bottom bar.
                bottomView.setVisibility(View.GONE);
            }
        });

        bargainViewModel.bargainResult.observe(this, result -> {
            // Uses the same tag key that onSkuSelected passes to joinBargain, and runs for
            // success, error and null results alike.
            showMessageDialog(tag + "sureSku");
            if (result != null && result.getValue() != null) {
                // On success the web page opens with cutPrice set, and this activity finishes
                // inside openBargainWeb.
                openBargainWeb(true, saleId);
            } else if (result != null && result.getError() != null) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });

        goodsViewModel.detail.observe(this, new Observer<ModelResult<GoodsDetail>>() {
            @Override
            public void onChanged(@Nullable ModelResult<GoodsDetail> result) {
                if (result != null && result.getValue() != null) {
                    goodsDetail = result.getValue();
                    saleItems = goodsDetail.getSpecGroups();
                    // The spec map is expanded on a computation thread and the result is delivered
                    // on the main thread; it emits true only when the map is non-null and there is
                    // at least one spec group.
                    io.reactivex.disposables.Disposable disposable = AppUtils.createFromCallable(() -> {
                        skuInfoMap = (HashMap) SkuMapBuilder.expandSkuMap(goodsDetail.getSpecMap());
                        if (skuInfoMap != null && saleItems != null && saleItems.size() > 0) {
                            return true;
                        }
                        return false;
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
                        @Override
                        public void onComplete() {
                            showMessageDialog(tag + "getSale");
                        }

                        @Override
                        public void onError(Throwable e) {
                            showMessageDialog(tag + "getSale");
                            AppUtils.showToast(R.string.goodsDetail_errorInfo);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            showMessageDialog(tag + "getSale");
                            if (aBoolean) {
                                // The popup is full width and three quarters of the screen height,
                                // with integer division first: a height of 1999 gives 1999 / 4 * 3
                                // = 1497.
                                skuSelectPopup = new SpecSelectPopup(BargainDetailActivity.this, screenWidth, screenHeight / 4 * 3);
                                skuSelectPopup.bindGoods(imageUrl, goodsDetail, saleItems, skuInfoMap);
                                skuSelectPopup.setWindowAlphaHelper(BargainDetailActivity.this);
                                skuSelectPopup.setSkuSelectListener(BargainDetailActivity.this);
                                skuSelectPopup.setExcludeExtraFee(true);
                                skuSelectPopup.show(getWindow());
                            } else {
                                AppUtils.showToast(R.string.goodsDetail_errorInfo);
                            }
                        }
                    });
                    // Kept with the activity's other disposables so it can be disposed together
                    // with them.
                    addDisposable(disposable);
                } else {
                    showMessageDialog(tag + "getSale");
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                }
            }
        });

        bargainViewModel.freeGuyList.observe(this, result -> {
            if (result != null && result.getValue() != null && result.getValue().size() > 0) {
                List<SaleOwner> list = result.getValue();
                infoSwitcher.setVisibility(View.VISIBLE);
                // The list is refilled in place because the switcher adapter from
                // createAdapter holds this same list instance.
                infoList.clear();
                infoList.addAll(list);
                infoSwitcher.reset();
            } else {
                // A null or empty list stops the rotation before the switcher is hidden.
                infoSwitcher.stop();
                infoSwitcher.setVisibility(View.GONE);
            }
        });

        // Click targets exist only after initListener has found them in bottomView.
        freeGetMoreView.setOnClickListener(this);
        freeGetView.setOnClickListener(this);
        goOnCutLayout.setOnClickListener(this);
        buyNowLayout.setOnClickListener(this);
        reCutView.setOnClickListener(this);
        endBuyNowLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.freeGetMore:
                // The "get more" button on the not-started panel simply closes this screen.
                finish();
                break;
            case R.id.freeGet:
            case R.id.reCut:
                // The loading indicator and request share the "getSale" key, which the goods
                // detail observer uses in showMessageDialog on every outcome.
                showLoading(tag + "getSale", false);
                goodsViewModel.loadDetail(tag + "getSale", saleId);
                break;
            case R.id.goOnCutCl:
                // Continuing a bargain opens the web page without cutPrice, unlike the path after
                // joining.
                openBargainWeb(false, saleId);
                break;
            case R.id.buyNowCl:
            case R.id.endBuyNowCl:
                if (bargainGoods == null) {
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                    return;
                }
                // Both prices start at -1, so a value that fails to parse stays -1 and the click
                // stops with an error toast.
                float bargainPrice = -1.0f;
                try {
                    bargainPrice = Float.parseFloat(bargainGoods.getSpecialPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                float leftPrice = -1.0f;
                try {
                    leftPrice = Float.parseFloat(bargainGoods.getLeftPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bargainPrice == -1.0f || leftPrice == -1.0f) {
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                    return;
                }
                if (!TextUtils.isEmpty(bargainGoods.getLeftPrice())) {
                    // The cut becomes the line discount and the left price the amount to pay:
                    // special "99" and left "30" give a discount of 69 and money of 30, for a
                    // quantity of 1.
                    float cutedPrice = bargainPrice - leftPrice;
                    if (cutedPrice <= 0) {
                        cutedPrice = 0.0f;
                    }
                    Bundle bundle = new Bundle();
                    CheckoutRequest checkoutRequest = new CheckoutRequest();
                    List<OrderGoods> skus = new ArrayList<>();
                    OrderGoods orderGoods = new OrderGoods();
                    orderGoods.setId("0");
                    orderGoods.setDiscountPrice(AppUtils.formatPrice(cutedPrice));
                    orderGoods.setSaleId(bargainGoods.getSaleId());
                    orderGoods.setPoid(bargainGoods.getSkuId());
                    orderGoods.setPrice(bargainGoods.getSpecialPrice());
                    orderGoods.setQty(1);
                    orderGoods.setIsGift(0);
                    orderGoods.setImg(bargainGoods.getSalePic());
                    orderGoods.setSaleSpec(bargainGoods.getSkuName());
                    orderGoods.setSaleName(bargainGoods.getSaleName());
                    skus.add(orderGoods);
                    checkoutRequest.setSkus(skus);
                    checkoutRequest.setPoid(bargainGoods.getSkuId());
                    checkoutRequest.setQuantity(1);
                    checkoutRequest.setSaleId(saleId);
                    checkoutRequest.setMoney(leftPrice);
                    // The request is serialized into the bundle with the bargain flag, and this
                    // screen finishes after dispatching the intent.
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    bundle.putBoolean("isBargain", true);
                    bundle.putSerializable("order", checkoutRequest);
                    intent.putExtras(bundle);
                    AppUtils.dispatchIntent(this, intent);
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner and drops the field so later code sees null; the switcher is stopped
        // explicitly because it was told not to stop on detach.
        if (banner != null) banner.releaseBanner();
        banner = null;
        if (infoSwitcher != null)
            infoSwitcher.stop();
    }

    @Override
    protected void createAdapter() {
        super.createAdapter();
        // The header goes into the list adapter made by the base class, so headerView must already
        // be inflated.
        adapter.addHeaderView(headerView);
        infoSwitcher.setBackgroundColor(getResources().getColor(R.color.white));
        // Alpha 76 of 255 leaves the white background at about 30 percent opacity; mutate gives
        // this view its own drawable state so the change does not reach other views sharing it.
        infoSwitcher.getBackground().mutate().setAlpha(76);
        FreeGuySwitcherAdapter freeGuySwitcherAdapter = new FreeGuySwitcherAdapter(this, infoList);
        infoSwitcher.setAdapter(freeGuySwitcherAdapter);
    }

    @Override
    protected void requestData() {
        super.requestData();
        // Without a payable price no bargain detail is requested, so the detail observer never
        // fires and the not-started panel stays; the top info is requested either way.
        if (TextUtils.isEmpty(payablePrice)) {
            noView.setVisibility(View.VISIBLE);
            ingView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
        } else {
            bargainViewModel.loadDetail(tag + "getBargainDetail", saleId);
        }
        bargainViewModel.loadHome(tag + "getBargainTopInfo");
    }

    void showBannerPreview(Banner banner, String imageUrl) {
        // The banner always holds a single image, and a tap opens the full-screen preview at the
        // tapped position with the bottom bar hidden.
        List<String> bannerImage = new ArrayList<>();
        bannerImage.add(imageUrl);
        banner.setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
            Intent intent = new Intent(this,
                    PreviewImageActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("imageList", (Serializable) bannerImage);
            intent.putExtra("showBottom", false);
            this.startActivity(intent);
        }).setImages(bannerImage).start();
    }

    private void openBargainWeb(boolean isCutPrice, String aSaleId) {
        // Clearing first keeps parameters from an earlier visit out of the URL; e.g. joining gives
        // the page path with custId, symbol, saleId and cutPrice=1.
        shareUrlBuilder.clearQuery();
        String customId = (String) SpUtils.get(AppConstants.customerIdKey, "");
        // A missing customer ID is sent as an empty string rather than left out.
        shareUrlBuilder.appendQueryParameter("custId", customId == null ? "" : customId);
        shareUrlBuilder.appendQueryParameter("symbol", (String) SpUtils.get(AppConstants.currencySymbolKey, ""));
        shareUrlBuilder.appendQueryParameter("saleId", aSaleId);
        if (isCutPrice) shareUrlBuilder.appendQueryParameter("cutPrice", "1");
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.bargain));
        bundle.putString("url", shareUrlBuilder.toString());
        intent.putExtras(bundle);
        startActivity(intent);
        // 发送状态更新事件
        RxBus.getInstance().post(new UpdateStatus(UUID.randomUUID().toString(), true));
        // The bargain page replaces this screen, so returning does not come back here.
        finish();
    }

    @Override
    public void setHeaderVisibility(boolean show) {
        super.setHeaderVisibility(show);
        // Only hiding is mirrored; showing again leaves headerView and bottomView as they were.
        if (!show) {
            headerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSkuSelected(SkuInfo skuInfo) {
        // The "sureSku" tag matches the key the bargainResult observer uses, and the popup is
        // dismissed right after the join request is sent.
        bargainViewModel.joinBargain(tag + "sureSku", saleId, skuInfo.getPoId(), skuInfo.getCombName());
        skuSelectPopup.dismiss();
    }
}
