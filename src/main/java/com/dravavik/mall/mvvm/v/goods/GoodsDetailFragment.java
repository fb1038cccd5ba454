/*
 * Shows the detail page for one sale inside its host activity, which is usually
 * GoodsDetailActivity. loadData reads saleId from the fragment arguments and, when the network is
 * up, loadGoodsData requests the detail, the evaluations and the bill. LiveData observers
 * registered in initViews fill each section as its result arrives. The detail result drives the
 * banner, the price or countdown, the tag rows, promotions, coupons, rating, SKU map, HTML
 * description and recommendation grid. It also chains a recommended-goods request, whose result in
 * turn triggers the browse request. Views are looked up in initContentView before initViews wires
 * the listeners, ViewStubs inflate when first made visible, and the host activity is called back
 * for toolbar alpha, the bottom bar, tabs and the coupon popup.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jakewharton.rxbinding3.view.RxView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.adapter.goods.AssembleGroupAdapter;
import com.dravavik.mall.adapter.goods.AssembleSuccessAdapter;
import com.dravavik.mall.adapter.goods.CouponAdapter;
import com.dravavik.mall.adapter.goods.EvaluationAdapter;
import com.dravavik.mall.adapter.goods.EvaluationTagAdapter;
import com.dravavik.mall.adapter.goods.InviteListAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseFragment;
import com.dravavik.mall.model.Tag;
import com.dravavik.mall.model2.AwardGroup;
import com.dravavik.mall.model2.ContentTag;
import com.dravavik.mall.model2.EvaluationInfo;
import com.dravavik.mall.model2.EvaluationItem;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.MemberInfo;
import com.dravavik.mall.model2.PromotionInfo;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SkuInfo;
import com.dravavik.mall.model2.SpecGroup;
import com.dravavik.mall.model2.TradeRecord;
import com.dravavik.mall.model2.UserProfile;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.DistributionViewModel;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AdsViewFlipper;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerSizedImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.CustomNS;
import com.dravavik.mall.widget.FitTextView;
import com.dravavik.mall.widget.MTextView;
import com.dravavik.mall.widget.TagSpan;
import com.dravavik.mall.widget.countDownView.CountdownView;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener, CustomNS.OnScrollListener, AssembleGroupAdapter.OnAssembleClickListener {

    GoodsViewModel goodsViewModel;
    private CustViewModel custViewModel;
    private CartViewModel cartViewModel;
    private PersonalViewModel personalViewModel;
    private DistributionViewModel distributionViewModel;
    private ServiceDescPopup serviceDescPopup;

    private Banner infoBanner;
    private ImageView toTopView;
    private CustomNS scrollView;

    /**
     * Filled from the "isAssemble" boolean argument in loadData.
     */
    boolean isAssemble;

    private ConstraintLayout priceLayout;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView pieceNumView;
    private CountdownView countDownView;
    private MTextView nameView;
    private MTextView introduceView;
    private ConstraintLayout couponLayout;

    private Group promotionGroup;
    private FitTextView promoteInfoView;
    private LinearLayout activitiesLayout;
    private ConstraintLayout selectLayout;
    private FitTextView specView;
    private ConstraintLayout friendLayout;

    private ConstraintLayout freightLayout;
    private TextView freightInfoView;
    ViewStub assembleViewStub;
    private AdsViewFlipper successInfoFlipper;
    private AdsViewFlipper assembleInfoFlipper;
    private ConstraintLayout evaluationLayout;
    private RatingBar scoreBar;
    private TextView otherPraiseView;
    private Group evaluationGroup;
    private RecyclerView evaluationTagRecycler;
    private RecyclerView evaluationRecycler;
    private View detailLine;
    private WebView detailWebView;

    private ConstraintLayout otherBuyLayout;
    private ConstraintLayout browseLayout;
    private ImageView emptyImage;
    private TextView emptyTip;
    private RecyclerView recommendRecycler;
    private SecondClassifyAdapter recommendAdapter;
    private View recommendHeader;
    private View emptyView;

    /**
     * Tab indices for the recommendation grid. currentTab starts at -1 so that the first tap on
     * either tab is never ignored by the re-selection guard in onClick.
     */
    private static final int TAB_OTHER_BUY = 0;
    private static final int TAB_BROWSE = 1;
    private int currentTab = -1;

    /**
     * The very list handed to recommendAdapter through setNewData in setupRecommend. Tab switches
     * clear and refill it in place and then call notifyDataSetChanged, so it must not be replaced
     * with a new list.
     */
    private List<FeaturedProduct> displayedItems = new ArrayList<>();
    /**
     * Holds the recommended-goods result, while browseItems holds the browse result. Keeping both
     * lets a tab switch copy one of them into displayedItems without fetching again.
     */
    private List<FeaturedProduct> otherBuyItems = new ArrayList<>();
    private List<FeaturedProduct> browseItems = new ArrayList<>();          //最近浏览数据

    private ViewStub countDownViewStub;
    /**
     * Set to endTime minus shareTime on each detail result. It is read later by the countdown
     * stub's inflate listener, so it must be set before that stub is made visible.
     */
    private long countdownMillis;

    private RecyclerView couponRecycler;

    private AlertDialog inviteDialog;
    List<SpecGroup> specGroups;
    private List<String> bannerImages;                          //banner图片
    SpecSelectPopup specPopup;
    private CouponListPopup couponPopup;
    private GestureDetector gestureDetector;
    private CategoryNode shopInfo;
    /**
     * Null until the first non-null detail result arrives. The banner click and the stub inflate
     * listeners read it.
     */
    GoodsDetail goodsDetail;
    private AssembleSuccessAdapter successAdapter;
    AssembleGroupAdapter assembleAdapter;
    private ViewStub emptyViewStub;
    private TextView retryView;
    private TextView registerAwardTag;
    private TextView registerAwardContent;
    private ConstraintLayout registerAwardLayout;
    private MaterialCardView registerAwardCard;

    private View freightLine;
    private ConstraintLayout advantageLayout;
    private View getCouponLine;
    private View friendLine;
    private TextView friendTagView;
    private TextView friendContentView;
    private TextView fullReductionTip;

    String image;

    String saleId;
    /**
     * Built on a computation thread inside the detail observer and assigned from that background
     * callable.
     */
    HashMap<String, Sku> skuMap;

    private List<UserProfile> saleUsers;                        //拼团用户列表
    private List<View> successViews = new ArrayList<>();
    List<View> assembleViews = new ArrayList<>();
    /**
     * saleUsers grouped in pairs, with a single user on the last page when the count is odd;
     * rebuilt on each group-buy result.
     */
    List<List<UserProfile>> assemblePages;

    private TextView oldPriceText;
    private TextView pieceNumText;
    private TextView priceText;

    /**
     * Keeps a pageName that is already set and only falls back to the class-derived name when it
     * is empty. pageName is also the prefix of every request and progress-dialog key below.
     */
    @Override
    protected void setPageNameFromClass() {
        if (TextUtils.isEmpty(pageName)) {
            super.setPageNameFromClass();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // All five ViewModels are scoped to this fragment, not to the activity. The gesture
        // detector is created here because initViews attaches it to the coupon list.
        goodsViewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel.class);
        gestureDetector = new GestureDetector(activity, new TapListener());
        return inflater.inflate(R.layout.layout_goods_detail, container, false);
    }

    @Override
    protected void initContentView(View contentView) {
        // Only looks up and pre-configures views. Listeners and observers are wired later in
        // initViews, which relies on every field set here being non-null.
        scrollView = contentView.findViewById(R.id.nestedScrollView);

        infoBanner = contentView.findViewById(R.id.infoBanner);
        // Banner images are requested at screenWidth by screenWidth and autoplay with a 5000 ms
        // delay. A click opens the full image list at the tapped position.
        infoBanner.setBannerStyle(1)
                .setImageLoader(new BannerSizedImageLoader().setImageSize(screenWidth, screenWidth))
                .setBannerAnimation(com.youth.banner.Transformer.Default).isAutoPlay(true)
                .setDelayTime(5000).setIndicatorGravity(6)
                .setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
                    // The banner may be tapped before the detail arrives. In that case there is no
                    // image list to preview yet.
                    if (goodsDetail == null) return;

                    Intent intent = new Intent(activity, PreviewImageActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imageList", (Serializable) goodsDetail.getImageUrls());
                    intent.putExtra("showBottom", false);
                    startActivity(intent);
                });
        // White until images load; setupBanner later switches the background to transparent.
        infoBanner.setBackground(new ColorDrawable(Color.rgb(255, 255, 255)));

        // The countdown stub and priceLayout are alternatives. The detail observer shows exactly
        // one of them, depending on countdownMillis.
        countDownViewStub = contentView.findViewById(R.id.countDownViewStub);
        priceLayout = contentView.findViewById(R.id.priceCl);
        priceText = contentView.findViewById(R.id.price);
        oldPriceText = contentView.findViewById(R.id.oldPrice);
        pieceNumText = contentView.findViewById(R.id.pieceNum);
        registerAwardLayout = contentView.findViewById(R.id.registerAwardCl);
        registerAwardCard = contentView.findViewById(R.id.registerAwardCv);
        registerAwardTag = contentView.findViewById(R.id.registerAwardTag);
        registerAwardContent = contentView.findViewById(R.id.registerAwardContent);
        nameView = contentView.findViewById(R.id.name);
        introduceView = contentView.findViewById(R.id.introduce);
        couponLayout = contentView.findViewById(R.id.couponCl);
        couponRecycler = contentView.findViewById(R.id.couponRv);
        getCouponLine = contentView.findViewById(R.id.getCouponLine);

        promotionGroup = contentView.findViewById(R.id.promotionGroup);
        promoteInfoView = contentView.findViewById(R.id.promoteInfo);
        fullReductionTip = contentView.findViewById(R.id.fullReductionTip);
        activitiesLayout = contentView.findViewById(R.id.activitiesLl);
        selectLayout = contentView.findViewById(R.id.selectCl);
        specView = contentView.findViewById(R.id.spec);
        friendLayout = contentView.findViewById(R.id.friendCl);
        friendLine = contentView.findViewById(R.id.friendLine);
        friendTagView = contentView.findViewById(R.id.friendTag);
        friendContentView = contentView.findViewById(R.id.friendContent);

        freightLayout = contentView.findViewById(R.id.freightCl);
        freightLine = contentView.findViewById(R.id.freightLine);
        freightInfoView = contentView.findViewById(R.id.freightInfo);
        assembleViewStub = contentView.findViewById(R.id.assembleViewStub);

        evaluationLayout = contentView.findViewById(R.id.evaluationCl);
        scoreBar = contentView.findViewById(R.id.score);
        // Run before any rating is set, so that the bar is measured at the star icon's height.
        adjustScoreBarHeight(activity, scoreBar);
        otherPraiseView = contentView.findViewById(R.id.otherPraise);
        evaluationGroup = contentView.findViewById(R.id.evaluationGroup);
        evaluationTagRecycler = contentView.findViewById(R.id.evaluationTagRv);
        evaluationRecycler = contentView.findViewById(R.id.evaluationRv);
        detailLine = contentView.findViewById(R.id.detailLine);
        // Created in code rather than inflated. setupRecommend adds it as the first header of the
        // recommendation grid, so it scrolls with the list, and onDestroyView detaches and
        // destroys it.
        detailWebView = new WebView(getActivity());
        detailWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        detailWebView.setVerticalScrollBarEnabled(false);
        // Inflated with no parent; it is attached as the second grid header, below the description
        // WebView.
        recommendHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_detail_recommend_header, null);
        otherBuyLayout = recommendHeader.findViewById(R.id.otherBuyCl);
        browseLayout = recommendHeader.findViewById(R.id.browseCl);
        recommendRecycler = contentView.findViewById(R.id.recommendRv);
        // Inflated against the recycler's parent so its layout params resolve, but it is not
        // attached there. recommendAdapter receives it as its empty view.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lv_empty_no_recommend, (ViewGroup) recommendRecycler.getParent(), false);
        emptyImage = emptyView.findViewById(R.id.emptyImageView);
        emptyTip = emptyView.findViewById(R.id.emptyTip);
        emptyViewStub = contentView.findViewById(R.id.emptyViewStub);

        advantageLayout = contentView.findViewById(R.id.advantageCl);
        // A height of 0 is passed as given. onDestroyView nulls the popup, and the click handler
        // checks for null before showing it.
        serviceDescPopup = new ServiceDescPopup(activity, screenWidth, 0);
        toTopView = contentView.findViewById(R.id.toTop);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // Most clicks route to onClick, which dispatches on the view id. The friend row instead
        // goes through an Rx stream so that repeated taps can be throttled.
        registerAwardCard.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
        scrollView.setOnNSScrollChangeListener(this);
        advantageLayout.setOnClickListener(this);
        toTopView.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        // throttleFirst keeps the first tap in any 2-second window and drops the rest, so fast
        // double taps open one progress dialog and send one team request. The result arrives in
        // the teamResult observer.
        addDisposable(RxView.clicks(friendLayout)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe((Consumer<Object>) o -> {
                    showProgressDialog(pageName + "getFriendData");
                    distributionViewModel.loadTeam(pageName + "getFriendData");
                }));

        // The other-buy tab starts highlighted to match the tab that the browse observer selects
        // once the data arrives.
        otherBuyLayout.setActivated(true);
        otherBuyLayout.setOnClickListener(this);
        browseLayout.setOnClickListener(this);
        // Feeds the coupon list's touches to TapListener and returns false, so the RecyclerView
        // still receives them and can scroll horizontally.
        couponRecycler.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });

        // Can fire again whenever the detail is reloaded, for example after retry. Each section
        // below therefore sets its visibility both ways instead of assuming a fresh layout.
        goodsViewModel.detail.observe(this, dataResult -> {
            // A missing detail only calls showDefaultDialog with the "getSale" key used when
            // loading started, then shows an error toast. Every section keeps its previous state.
            if (dataResult.getValue() == null) {
                showDefaultDialog(pageName + "getSale");
                AppUtils.showToast(R.string.goodsDetail_errorInfo);
                return;
            }
            goodsDetail = dataResult.getValue();
            specGroups = goodsDetail.getSpecGroups();
            if (activity instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) activity).showBottomBar(goodsDetail, goodsDetail.getStatus());
            }
            setupBanner(infoBanner, goodsDetail.getImageUrls());
            shopInfo = goodsDetail.getShopInfo();
            // A parse failure in either value is printed and leaves that value at 0. For example,
            // endTime 5000 with an unparsable share text gives countdownMillis 5000, and no
            // shopInfo gives 0.
            long endTime = 0;
            long shareTime = 0;
            countdownMillis = 0;
            if (shopInfo != null) {
                try {
                    endTime = shopInfo.getEndTimeMillis();
                } catch (Exception err) {
                    err.printStackTrace();
                }
                try {
                    shareTime = Long.parseLong(goodsDetail.getShareText());
                } catch (Exception err) {
                    err.printStackTrace();
                }
                countdownMillis = endTime - shareTime;
            }
            // A positive difference shows the countdown stub. The first time, this inflates it and
            // fills its prices in the inflate listener. A zero or negative difference shows the
            // static price row instead.
            if (countdownMillis > 0) {
                countDownViewStub.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
            } else {
                countDownViewStub.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
                priceText.setText(AppUtils.buildPriceSpan(false, true,
                        true, goodsDetail.getOriginalPrice()));
                oldPriceText.setText(AppUtils.buildPriceSpan(true, false,
                        true, false, goodsDetail.getPrice()));
                // Concatenates the flash-sale prefix string, the sale count and the piece unit
                // string. For example, 37 sold gives prefix + "37" + unit.
                pieceNumText.setText(String.format(Locale.getDefault(), "%s%d%s",
                        getResources().getString(R.string.goodsDetail_promoteInfo_hasFlash),
                        goodsDetail.getSaleCount(), getResources().getString(R.string.bargain_piece)));
            }
            nameView.setMText(goodsDetail.getTitle());
            // Re-run in onResume as well, so the card reflects the login state after returning
            // from LoginActivity.
            refreshRegisterAward();

            // The friend row and its divider are shown only when the subtitle tag has both a tag
            // and a content; otherwise both are hidden.
            ContentTag orderTag = goodsDetail.getSubtitleTag();
            if (orderTag == null) {
                friendLayout.setVisibility(View.GONE);
                friendLine.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(orderTag.getTag()) ||
                    TextUtils.isEmpty(orderTag.getContent())) {
                friendLayout.setVisibility(View.GONE);
                friendLine.setVisibility(View.GONE);
            } else {
                friendLayout.setVisibility(View.VISIBLE);
                friendLine.setVisibility(View.VISIBLE);
                friendTagView.setText(orderTag.getTag());
                String rewardStr = orderTag.getContent();
                String rewardStrong = orderTag.getStrong();
                SpannableStringBuilder rewardBuilder = new SpannableStringBuilder(rewardStr);
                if (!TextUtils.isEmpty(rewardStrong)) {
                    // Only the last occurrence is coloured. Content "Get 5 coins for 5 friends"
                    // with strong "5" colours the "5" at index 17, not the one at index 4. When
                    // strong is not found, the text stays plain.
                    int start = rewardStr.lastIndexOf(rewardStrong);
                    if (start >= 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.top_bar_background));
                        rewardBuilder.setSpan(span, start, start + rewardStrong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                friendContentView.setText(rewardBuilder);
            }

            // The introduction view is hidden for a null or empty description.
            if (TextUtils.isEmpty(goodsDetail.getDescriptionText())) {
                introduceView.setVisibility(View.GONE);
            } else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.setMText(goodsDetail.getDescriptionText());
            }
            // bindCouponList shows or hides the coupon row on its own. The popup is only created
            // when there is at least one coupon, so a previous popup stays in place when the list
            // is empty.
            bindCouponList(activity, couponRecycler, goodsDetail.getServiceTags());
            if (goodsDetail.getServiceTags() != null && goodsDetail.getServiceTags().size() > 0) {
                // The height is integer-divided before multiplying. screenHeight 1922 gives 1922 /
                // 4 = 480, then 480 * 3 = 1440, so up to 3 pixels are dropped.
                couponPopup = new CouponListPopup(activity, screenWidth, screenHeight / 4 * 3, goodsDetail.getServiceTags());
                couponPopup.reloadCoupons();
                if (activity instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) activity).setCouponPopup(couponPopup);
                }
            }

            PromotionInfo promotionInfo = goodsDetail.getPromotionInfo();
            List<PromotionInfo> promotions = goodsDetail.getPromotions();
            // A promotionInfo counts only when its condition list is non-empty. The promotions
            // list counts when it has any element, even if every element is null.
            boolean hasPromotionInfo = promotionInfo != null && promotionInfo.getConditionValue() != null && promotionInfo.getConditionValue().size() > 0;
            boolean hasPromotions = promotions != null && promotions.size() > 0;
            // With neither kind of promotion, the group and both promotion views are hidden and
            // the plain promoteInfo view is shown in their place.
            if (!hasPromotionInfo && !hasPromotions) {
                promotionGroup.setVisibility(View.GONE);
                promoteInfoView.setVisibility(View.VISIBLE);
                fullReductionTip.setVisibility(View.GONE);
                activitiesLayout.setVisibility(View.GONE);
            } else {
                promotionGroup.setVisibility(View.VISIBLE);
                promoteInfoView.setVisibility(View.GONE);

                if (hasPromotionInfo) {
                    fullReductionTip.setVisibility(View.VISIBLE);
                    // The tag and a space are prefixed to the title, and both spans cover only the
                    // tag. Tag "SALE" with title "Buy 2 get 1" becomes "SALE Buy 2 get 1", styled
                    // over indices 0 to 4.
                    SpannableStringBuilder infoBuilder = new SpannableStringBuilder(promotionInfo.getTitle());
                    String tag = promotionInfo.getPromTag();
                    infoBuilder.insert(0, tag + " ");
                    infoBuilder.setSpan(new RelativeSizeSpan(0.8f), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoBuilder.setSpan(new TagSpan(activity, Color.rgb(255, 0, 42), Color.rgb(255, 0, 42), true), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fullReductionTip.setText(infoBuilder);
                }

                if (hasPromotions) {
                    activitiesLayout.setVisibility(View.VISIBLE);
                    // Cleared first because this observer can run again on reload, and appending
                    // would otherwise duplicate the rows.
                    activitiesLayout.removeAllViews();
                    for (PromotionInfo itemPromotion : promotions) {
                        // Null entries are skipped without adding a row.
                        if (itemPromotion == null) continue;
                        TextView textView = new TextView(getActivity());
                        textView.setTextColor(getResources().getColor(R.color.important_text));
                        textView.setTextSize(12);
                        SpannableStringBuilder infoBuilder = new SpannableStringBuilder(itemPromotion.getTitle());
                        String tag = itemPromotion.getPromTag();
                        infoBuilder.insert(0, tag + " ");
                        infoBuilder.setSpan(new RelativeSizeSpan(0.8f), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        infoBuilder.setSpan(new TagSpan(activity, Color.rgb(255, 0, 42), Color.rgb(255, 0, 42), true), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(infoBuilder);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Each row gets an 8dp top
                        // margin.
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
                        textParams.topMargin = AppUtils.dpToPx(activity, 8);
                        textView.setLayoutParams(textParams);
                        activitiesLayout.addView(textView);
                    }
                }
            }

            // Same highlight rule as the friend row, applied to the feature tag. Unlike that row,
            // only content is required, and there is no tag label.
            ContentTag featureTag = goodsDetail.getFeatureTag();
            if (featureTag == null) {
                freightLayout.setVisibility(View.GONE);
                freightLine.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(featureTag.getContent())) {
                freightLayout.setVisibility(View.GONE);
                freightLine.setVisibility(View.GONE);
            } else {
                freightLayout.setVisibility(View.VISIBLE);
                freightLine.setVisibility(View.VISIBLE);
                String rewardStr = featureTag.getContent();
                String rewardStrong = featureTag.getStrong();
                SpannableStringBuilder rewardBuilder = new SpannableStringBuilder(rewardStr);
                if (!TextUtils.isEmpty(rewardStrong)) {
                    int start = rewardStr.lastIndexOf(rewardStrong);
                    if (start >= 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.top_bar_background));
                        rewardBuilder.setSpan(span, start, start + rewardStrong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                freightInfoView.setText(rewardBuilder);
            }

            // The rating is hidden when quantity is 0, which also avoids dividing by zero, and
            // when stock is at least quantity. Otherwise stock 3 and quantity 5 give 3 / 5 * 5 =
            // 3.0 stars and the text "(3.0)".
            int quantity = goodsDetail.getQuantity();
            int stock = goodsDetail.getStock();
            if (quantity == 0 || stock >= quantity) {
                scoreBar.setVisibility(View.GONE);
                otherPraiseView.setVisibility(View.GONE);
            } else {
                scoreBar.setVisibility(View.VISIBLE);
                otherPraiseView.setVisibility(View.VISIBLE);
                float score = (float) stock / quantity * 5;
                scoreBar.setRating(score);
                otherPraiseView.setText(String.format(Locale.getDefault(), "(%1$.1f)", score));
            }

            // Expands the spec map on the computation scheduler and reports true only when the map
            // is non-null and specGroups is non-empty. GoodsSaleObserver receives that boolean on
            // the main thread, and bindLifecycle ties the stream to this fragment.
            addDisposable(AppUtils.createFromCallable(() -> {
                boolean result = true;
                skuMap = (HashMap) SkuMapBuilder.expandSkuMap(goodsDetail.getSpecMap());

                if (skuMap == null) {
                    result = false;
                } else if (specGroups == null || specGroups.size() <= 0) {
                    result = false;
                }
                return result;
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindLifecycle())
                    .subscribeWith(new GoodsSaleObserver(this))
            );

            // setupRecommend builds a new adapter each time the detail arrives, and the
            // recommendation request is sent only after it. The recommendedGoods and
            // orderListResult observers can therefore rely on recommendAdapter existing.
            loadDescription(detailWebView, goodsDetail.getDetailUrl());
            setupRecommend();

            goodsViewModel.loadRecommendedGoods(pageName + "_getRecommendSales", goodsDetail.getId());
        });

        // Runs once, on the first inflation of the countdown stub. It reads goodsDetail and
        // countdownMillis, which the detail observer assigns before making the stub visible.
        countDownViewStub.setOnInflateListener((stub, inflated) -> {
            priceView = (TextView) inflated.findViewById(R.id.price);
            oldPriceView = (TextView) inflated.findViewById(R.id.oldPrice);
            pieceNumView = (TextView) inflated.findViewById(R.id.pieceNum);

            priceView.setText(AppUtils.buildPriceSpan(false, true,
                    true, goodsDetail.getOriginalPrice()));
            oldPriceView.setText(AppUtils.buildPriceSpan(true, false,
                    true, false, goodsDetail.getPrice()));
            pieceNumView.setText(String.format(Locale.getDefault(), "%s%d%s",
                    getResources().getString(R.string.goodsDetail_promoteInfo_hasFlash),
                    goodsDetail.getSaleCount(), getResources().getString(R.string.bargain_piece)));

            countDownView = inflated.findViewById(R.id.countDownView);
            // countdownMillis is multiplied by 1000 before it is handed to start. A difference of
            // 600 starts the view with 600000.
            countDownView.start(countdownMillis * 1000);
            // INVISIBLE rather than GONE, so the layout keeps the space the timer occupied once it
            // ends.
            countDownView.setOnCountdownEndListener(c -> countDownView.setVisibility(View.INVISIBLE));
        });

        // A null, empty or missing list hides the assemble section, stops both flippers if they
        // were ever created, and calls showDefaultDialog with the "getSale" key.
        goodsViewModel.groupBuys.observe(this, listResult -> {
            if (listResult == null
                    || listResult.getValue() == null
                    || listResult.getValue().size() <= 0) {
                showDefaultDialog(pageName + "getSale");
                assembleViewStub.setVisibility(View.GONE);
                if (successInfoFlipper != null) {
                    successInfoFlipper.stop();
                }
                if (assembleInfoFlipper != null) {
                    assembleInfoFlipper.stop();
                }
            } else {
                saleUsers = listResult.getValue();
                // Builds the success views and the paged user lists on the computation scheduler.
                // Any exception is printed and reported to BuyTagObserver as false instead of
                // reaching the stream's error path.
                addDisposable(AppUtils.createFromCallable(() -> {
                    try {
                        successViews.clear();
                        successAdapter = new AssembleSuccessAdapter(activity);
                        for (UserProfile user : saleUsers) {
                            MemberInfo groupUser = new MemberInfo();
                            // Each success entry carries the sale count of the current detail, or
                            // 0 if the detail has not arrived yet.
                            groupUser.setNum(goodsDetail == null ? 0 : goodsDetail.getSaleCount());
                            groupUser.setName(user.getName());
                            groupUser.setNick(user.getNick());

                            View view = successAdapter.makeView();
                            successAdapter.bindView(view, groupUser);
                            successViews.add(view);
                        }

                        assembleViews.clear();
                        assembleAdapter = new AssembleGroupAdapter(activity);  //拼团list处理
                        assembleAdapter.setClickListener(this);

                        assemblePages = new ArrayList<>();
                        // Ceiling division by 2. With five users, pages = 5 / 2 + 1 = 3, and the
                        // loop takes subLists [0,2), [2,4) and [4,5). The else branch gives a
                        // one-user last page, so the end index never exceeds the size.
                        int pages = saleUsers.size() % 2 == 0 ? saleUsers.size() / 2 : saleUsers.size() / 2 + 1;
                        List<UserProfile> pageUsers;
                        for (int i = 0; i < pages; i++) {
                            if (i * 2 + 1 < saleUsers.size()) {
                                // subList returns views backed by saleUsers, so the pages hold the
                                // same UserProfile objects.
                                pageUsers = saleUsers.subList(i * 2, i * 2 + 2);
                            } else {
                                pageUsers = saleUsers.subList(i * 2, i * 2 + 1);
                            }
                            assemblePages.add(pageUsers);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread()).compose(bindLifecycle())
                        .subscribeWith(new BuyTagObserver(this))
                );
            }
        });
        // Fires when the assemble stub is first inflated. Each flipper is found and configured
        // once (1000 ms animation, 4000 ms or 10000 ms interval) and then given the current view
        // list.
        assembleViewStub.setOnInflateListener((stub, inflated) -> {
            if (successInfoFlipper == null || successInfoFlipper.getAdapter() == null) {
                if (successInfoFlipper == null) {
                    successInfoFlipper = inflated.findViewById(R.id.successInfoSwitcher);
                }
                successInfoFlipper.setAnimDuration(1000);
                successInfoFlipper.setInterval(4000);
                successInfoFlipper.setAdapter(successAdapter);
            }
            successInfoFlipper.setViews(successViews);
            //可拼团用户
            if (assembleInfoFlipper == null || assembleInfoFlipper.getAdapter() == null) {
                if (assembleInfoFlipper == null) {
                    assembleInfoFlipper = inflated.findViewById(R.id.assembleInfoSwitcher);
                }
                assembleInfoFlipper.setAnimDuration(1000);
                assembleInfoFlipper.setInterval(10000);
                assembleInfoFlipper.setAdapter(assembleAdapter);
            }
            assembleInfoFlipper.setViews(assembleViews);
        });

        // Shows the evaluation block only when there is at least one item. The tag row's
        // visibility is decided separately inside bindEvaluationTags.
        goodsViewModel.info.observe(this, dataResult -> {
            EvaluationInfo info = dataResult.getValue();
            if (info == null || info.getEvaluationItems() == null || info.getEvaluationItems().size() <= 0) {
                evaluationGroup.setVisibility(View.GONE);
                evaluationTagRecycler.setVisibility(View.GONE);
                evaluationRecycler.setVisibility(View.GONE);
                detailLine.setVisibility(View.GONE);
            } else {
                evaluationGroup.setVisibility(View.VISIBLE);
                evaluationRecycler.setVisibility(View.VISIBLE);
                detailLine.setVisibility(View.VISIBLE);
                bindEvaluationTags(activity, evaluationTagRecycler, info.getTags());
                setupEvaluationList(activity, evaluationRecycler, info.getEvaluationItems());
            }
        });

        // Fires once, when loadData first shows the empty stub after finding no network. The retry
        // button then routes to onClick.
        emptyViewStub.setOnInflateListener((stub, inflated) -> {
            if (retryView == null) {
                retryView = inflated.findViewById(R.id.retry);
            }
            retryView.setOnClickListener(this);
        });

        // Replaces the other-buy list, which is left empty for a null value, and then requests the
        // browse data: page 1 with 20 items, as the arguments are given.
        goodsViewModel.recommendedGoods.observe(this, dataResult -> {
            otherBuyItems.clear();
            if (dataResult.getValue() != null) {
                otherBuyItems.addAll(dataResult.getValue());
            }
            custViewModel.loadAddresses(pageName + "_getBrowse", 1, 20);
        });
        // Replaces the browse list and resets the grid to the other-buy tab with that data. This
        // is the point where currentTab first leaves -1.
        custViewModel.orderListResult.observe(this, dataResult -> {
            browseItems.clear();
            if (dataResult.getValue() != null) {
                browseItems.addAll(dataResult.getValue());
            }
            currentTab = TAB_OTHER_BUY;
            displayedItems.clear();
            displayedItems.addAll(otherBuyItems);
            recommendAdapter.notifyDataSetChanged();
        });

        // Closes the progress keyed "getFriendData" from the friend-row tap. The invite dialog
        // opens only for a non-null team result.
        distributionViewModel.teamResult.observe(this, dataResult -> {
            showDefaultDialog(pageName + "getFriendData");
            if (dataResult.getValue() != null) {
                showInviteDialog(dataResult.getValue());
            }
        });

        personalViewModel.saveResult.observe(this, dataResult ->
                showDefaultDialog(pageName));

        // A status of "1" shows the success toast and "0" shows the failure toast. Any other
        // value, or a null result, shows nothing.
        distributionViewModel.labelResult.observe(this, new Observer<ModelResult<String>>() {
            @Override
            public void onChanged(ModelResult<String> dataResult) {
                if (dataResult != null) {
                    String status = dataResult.getValue();
                    if ("1".equals(status)) {
                        AppUtils.showToast(R.string.recipient_success);
                    } else if ("0".equals(status)) {
                        AppUtils.showToast(R.string.recipient_fail);
                    }
                }
            }
        });
    }

    /**
     * The same RecyclerView is rebound on every detail result, so the spacing decoration is added
     * only when none exists yet. A new adapter replaces the old one each time.
     */
    private void bindCouponList(Context context, RecyclerView recyclerView, List<CouponInfo> couponInfoList) {
        if (couponInfoList != null && couponInfoList.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            getCouponLine.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            BaseQuickAdapter adapter = new CouponAdapter();
            // Tapping a coupon item behaves like tapping the whole coupon row, which opens the
            // host's coupon popup through onClick.
            adapter.setOnItemClickListener((adapter1, view, position) -> couponLayout.performClick());
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 4), 0));
            }
            adapter.addData((Collection) couponInfoList);
            recyclerView.setAdapter(adapter);
        } else {
            couponLayout.setVisibility(View.GONE);
            getCouponLine.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the description in a page with a fixed, non-zoomable device-width viewport, 150% line
     * height, zero margins, and images and videos capped at 100% width, so wide media never scroll
     * sideways.
     */
    private String buildHtml(String content) {
        return "<html><header><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0,  maximum-scale=1.0, user-scalable=no\"> " +
                "<style type=\"text/css\"> body { line-height:150%} </style> " +
                "\n<style>*{margin:0;} </style> \n<style>img{max-width:100%; width:auto; height:auto;}</style>" +
                "<style>video {display: block;max-width:100%; width:100%; height:auto; \n" +
                "</style><style type=\"text/css\"></style> \n</header><body>" + content + "</body></html>";
    }

    /**
     * Hides the tag row and returns early when there are no tags. Otherwise it binds a horizontal
     * single-row list with 4dp spacing and 12dp outer padding, adding the decoration only once.
     */
    private void bindEvaluationTags(Context context, RecyclerView recyclerView, List<Tag> tags) {
        if (tags == null || tags.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        BaseQuickAdapter<Tag, BaseViewHolder> adapter = new EvaluationTagAdapter();
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 4), 0, AppUtils.dpToPx(context, 12), 0, AppUtils.dpToPx(context, 12), 0));
        }
        adapter.addData((Collection) tags);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the dialog's award list in one column with nested scrolling off. Item-child clicks are
     * handled only for the getCv view.
     */
    private void bindInviteList(Context context, RecyclerView recyclerView, List<TradeRecord> tradeRecords) {
        if (tradeRecords == null || tradeRecords.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter adapter = new InviteListAdapter();
        adapter.setNewData(tradeRecords);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            int id = view.getId();
            if (id == R.id.getCv) {
                TradeRecord tradeRecord = tradeRecords.get(position);
                if (tradeRecord != null) {
                    String isAccept = tradeRecord.getStatus();
                    String acceptStatus = tradeRecord.getAcceptStatus();
                    // A claim request is sent only when the record's status is "0" and its accept
                    // status is "1". The dialog is then dismissed and the outcome comes back
                    // through the labelResult observer.
                    if (TextUtils.equals(isAccept, "0") && TextUtils.equals(acceptStatus, "1")) {
                        distributionViewModel.loadLabel(pageName, tradeRecord.getId());
                        inviteDialog.dismiss();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null skuInfo falls back to the spec hint text. The null check on specView allows calls
     * before the views exist.
     */
    void setSpecSummary(SkuInfo skuInfo) {
        if (specView != null) {
            if (skuInfo == null) {
                specView.setText(getResources().getString(R.string.goodsDetail_hint_spec));
            } else {
                specView.setText(skuInfo.getCombName());
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Coupon-item clicks and coupon-list taps also arrive
     * here through couponLayout.performClick.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.selectCl) {
            if (specPopup != null) {
                specPopup.showPopup(activity.getWindow(), false, false);
            }
        } else if (id == R.id.evaluationCl) {
            // Switches the host to tab 1 and logs the evaluation event. Exceptions from either
            // step are printed and swallowed.
            try {
                if (activity instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) activity).setCurrentTab(1);
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("targetClass", pageName);
                EventTracker.getInstance().logGoodsEvaluation(jsonObject.toString());
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else if (id == R.id.toTop) {
            if (scrollView != null) {
                // Hides the button immediately instead of waiting for onScrolled to reach the top.
                scrollView.smoothScrollTo(0, 0);
                toTopView.setVisibility(View.GONE);
            }
        } else if (id == R.id.advantageCl) {
            if (serviceDescPopup != null) {
                serviceDescPopup.showPopup(activity.getWindow());
            }
        } else if (id == R.id.couponCl) {
            if (activity instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) activity).showCouponPopup();
            }
        } else if (id == R.id.otherBuyCl) {
            // Re-selecting the active tab does nothing. Otherwise the highlight, empty-state image
            // and text are switched, and displayedItems is refilled from the stored list.
            if (currentTab == TAB_OTHER_BUY) return;
            currentTab = TAB_OTHER_BUY;
            otherBuyLayout.setActivated(true);
            browseLayout.setActivated(false);
            emptyImage.setImageResource(R.mipmap.ic_lv_empty_no_data);
            emptyTip.setText(R.string.no_data);
            displayedItems.clear();
            displayedItems.addAll(otherBuyItems);
            recommendAdapter.notifyDataSetChanged();
        } else if (id == R.id.browseCl) {
            if (currentTab == TAB_BROWSE) return;
            currentTab = TAB_BROWSE;
            otherBuyLayout.setActivated(false);
            browseLayout.setActivated(true);
            emptyImage.setImageResource(R.mipmap.ic_goods_detail_no_browse);
            emptyTip.setText(R.string.goodsDetail_noBrowse);
            displayedItems.clear();
            displayedItems.addAll(browseItems);
            recommendAdapter.notifyDataSetChanged();
        } else if (id == R.id.registerAwardCv) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else if (id == R.id.retry) {
            // The network is checked again because the empty state was shown when it was down.
            // While it is still down, the empty view and the hidden bottom bar are left as they
            // are.
            if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                AppUtils.showToast(R.string.no_net_error);
                return;
            }
            emptyViewStub.setVisibility(View.GONE);
            if (activity instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) activity).setBottomBarVisibility(View.VISIBLE);
            }

            loadGoodsData();
        }
    }

    /**
     * Opens the spec popup with its first flag set to true, unlike the spec row, which passes
     * false.
     */
    @Override
    public void onAssembleClick() {
        if (specPopup != null) {
            specPopup.showPopup(activity.getWindow(), true, false);
        }
    }

    /**
     * When isLoginRequired returns true, LoginActivity opens instead of the dialog, even if a team
     * result exists.
     */
    private void showInviteDialog(AwardGroup awardGroup) {
        if (AppApplication.getInstance().isLoginRequired()) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        if (awardGroup == null) return;

        inviteDialog = new AlertDialog.Builder(activity).create();
        Window window = inviteDialog.getWindow();
        inviteDialog.setCancelable(true);
        inviteDialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_invite_friends, new ConstraintLayout(activity), false);
        RecyclerView recyclerView = view.findViewById(R.id.content);
        TextView viewInvite = view.findViewById(R.id.invite);
        bindInviteList(activity, recyclerView, awardGroup.getAwardList());
        ImageView viewClose = view.findViewById(R.id.close);
        viewClose.setOnClickListener(v -> inviteDialog.dismiss());
        viewInvite.setOnClickListener(v -> {
        });

        // AlertDialog installs its own layout when first shown, so setContentView on the window
        // must come after show(); otherwise the custom view would be replaced.
        inviteDialog.show();

        window.setBackgroundDrawableResource(R.color.transparent);    //设置window背景
        window.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Both dimensions are set to WRAP_CONTENT so that the dialog sizes to the invite layout,
        // and the window is centred.
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);   //设置生效
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Receives scroll changes from CustomNS. The offset drives the host toolbar alpha and whether
     * the back-to-top button is shown.
     */
    @Override
    public void onScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean isUserScroll) {
        int bannerHeight = infoBanner.getMeasuredHeight();
        int contentHeight = 0;
        if (activity instanceof GoodsDetailActivity) {
            contentHeight = ((GoodsDetailActivity) activity).getTabContentHeight();
        }

        // Toolbar alpha grows with the scroll offset until the banner is scrolled past
        int scrollThreshold = bannerHeight - contentHeight;
        // Past the threshold, alpha is 1; at or below it, alpha is scrollY divided by the
        // threshold. With a banner height of 1080 and a tab height of 180, the threshold is 900,
        // so scrollY 450 gives 0.5 and scrollY 1000 gives 1.
        float scrollAlpha;
        if (isUserScroll || scrollY > scrollThreshold) {
            if (isUserScroll && scrollY <= scrollThreshold) {
                scrollAlpha = (float) Math.abs(scrollY) / Math.abs(scrollThreshold);
            } else {
                scrollAlpha = 1;
            }
        } else {
            scrollAlpha = (float) Math.abs(scrollY) / Math.abs(scrollThreshold);
        }

        if (activity instanceof GoodsDetailActivity) {
            ((GoodsDetailActivity) activity).setScrollAlpha(scrollAlpha);
            ((GoodsDetailActivity) activity).setToolbarAlpha(true);
        }
        // The back-to-top button appears once the scroll reaches 512dp and hides again below that.
        if (scrollY >= AppUtils.dpToPx(activity, 512)) {
            toTopView.setVisibility(View.VISIBLE);
        } else {
            toTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the banner for a null or empty list. A list equal to the one already shown only
     * restarts the banner, while a new list replaces bannerImages and updates it.
     */
    private void setupBanner(Banner banner, List<String> urls) {
        if (urls == null || urls.size() <= 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // Any first non-empty list counts as changed. If [a, b] is shown and [a, b] arrives again,
        // isChanged is false and the banner only restarts; [a, c] triggers an update.
        boolean isChanged = true;
        if (bannerImages != null && bannerImages.size() > 0) {
            isChanged = !bannerImages.equals(urls);
        }
        if (isChanged) {
            bannerImages = urls;
        }

        if (bannerImages.size() <= 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        banner.setBackground(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        if (isChanged) {
            banner.update(bannerImages);
        } else {
            banner.start();
        }
    }

    private void setupEvaluationList(Context context, RecyclerView recyclerView, List<EvaluationItem> evaluationItemList) {
        ConstraintLayout container = new ConstraintLayout(context);
        container.setBackgroundColor(Color.rgb(255, 255, 255));
        // The layout params below constrain the button to R.id.container on all four sides, which
        // centres it. The container must therefore carry that id.
        container.setId(R.id.container);
        container.setPadding(0, AppUtils.dpToPx(context, 16), 0, AppUtils.dpToPx(context, 16));
        container.setOnClickListener(v -> {
            try {
                if (activity instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) activity).setCurrentTab(1);
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("targetClass", pageName);
                EventTracker.getInstance().logGoodsEvaluation(jsonObject.toString());
            } catch (Exception err) {
                err.printStackTrace();
            }
        });
        TextView buttonView = new TextView(context);
        buttonView.setTextSize(12);
        buttonView.setBackground(getResources().getDrawable(R.drawable.bg_sh_rectangle_dark_434343_white_ffffff_16r));
        buttonView.setPadding(AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 4),
                AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 4));
        buttonView.setText(R.string.goodsDetail_moreEvaluations);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
        params.leftToLeft = R.id.container;
        params.rightToRight = R.id.container;
        params.topToTop = R.id.container;
        params.bottomToBottom = R.id.container;
        container.addView(buttonView, params);

        // Nested scrolling is off and auto-measure is on, so the list lays out at full height
        // inside the outer scroll view. The footer button opens tab 1 in the same way as a tapped
        // item.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter adapter = new EvaluationAdapter();
        adapter.setFooterView(container);
        adapter.addData((Collection) evaluationItemList);
        recyclerView.setAdapter(adapter);
        // The recycler is reused on every evaluation result, so the 1px divider is added only
        // once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0, 1).setDrawVertical(true));
        }
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            try {
                if (activity instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) activity).setCurrentTab(1);
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("targetClass", pageName);
                EventTracker.getInstance().logGoodsEvaluation(jsonObject.toString());
            } catch (Exception err) {
                err.printStackTrace();
            }
        });
    }

    /**
     * Configures the description WebView for a fixed-width, non-zoomable page with JavaScript and
     * DOM storage enabled, then loads the HTML built from the description string.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadDescription(WebView webView, String description) {
        //取消水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //取消垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //关闭绘图缓存
        webView.setDrawingCacheEnabled(false);
        // Mixed-content mode exists only from Lollipop onwards, so the call is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.getSettings().setUseWideViewPort(true);//设置webview推荐使用的窗口,使html界面自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);    // 设置不能缩放
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);//设置不显示zoom控件
        webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setAppCacheEnabled(true);//设置在webView中是否可用appCache缓存
        webView.getSettings().setDomStorageEnabled(true);   //设置是否可用DOM模块

        // The name "imageListener" must match the window.imageListener object used by the script
        // in injectImageListener.
        webView.addJavascriptInterface(new ImageJsInterface(activity), "imageListener");

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        // After each page finishes, the image click script is injected. On a load error, the view
        // goes back one page when it has history.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                injectImageListener(webView);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // On Lollipop and later, only errors for the main frame go back, so a failed
                // sub-resource such as one image leaves the page in place.
                if (request.isForMainFrame() && webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int code, String description, String url) {
                // The older callback shows the error description as a toast and then goes back
                // when possible.
                AppUtils.showToast(description);
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        // A null base URL means relative links in the description have no origin to resolve
        // against.
        webView.loadDataWithBaseURL(null, buildHtml(description), "text/html", "UTF-8", null);
    }

    /**
     * Sets an onclick on every img element present when the page finishes. Each handler passes the
     * image's src to ImageJsInterface.openImage.
     */
    private void injectImageListener(WebView webView) {
        webView.loadUrl("javascript:(function(){" +
                "var obj = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<obj.length;i++){" +
                "obj[i].onclick=function(){" +
                "window.imageListener.openImage(this.src);}" +
                "}})()");
    }

    /**
     * Arguments are read before anything else because loadGoodsData uses saleId. Without network,
     * the empty stub is shown (inflating it on first use) and the host's bottom bar is hidden
     * instead.
     */
    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            saleId = bundle.getString("saleId");
            image = bundle.getString("image");
            isAssemble = bundle.getBoolean("isAssemble");
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AppUtils.showToast(R.string.no_net_error);
            emptyViewStub.setVisibility(View.VISIBLE);
            if (activity instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) activity).setBottomBarVisibility(View.GONE);
            }
        } else {
            loadGoodsData();
        }
    }

    /**
     * Each request is tagged with pageName plus a suffix. The "getSale" progress key is the one
     * the detail and group-buy observers pass to showDefaultDialog.
     */
    private void loadGoodsData() {
        showProgressDialog(pageName + "getSale");
        goodsViewModel.loadDetail(pageName + "getSale", saleId);
        //评论列表
        goodsViewModel.loadInfo(pageName + "getEvaluations", saleId, 1, 2, "");
        custViewModel.loadBill(pageName, saleId);
    }

    /**
     * pageStarted pairs every onPageStart with one onPageEnd. Hiding without a prior start reports
     * nothing.
     */
    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        if (visible) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        } else {
            if (pageStarted) {
                pageStarted = false;
                MobclickAgent.onPageEnd(pageName);
            }
        }
        super.onUserVisibilityChanged(visible);
    }

    /**
     * Both overrides are empty, so page timing is reported only through the visibility, pause and
     * resume handlers here.
     */
    @Override
    protected void reportPageEnd() {
    }

    @Override
    protected void reportPageStart() {
    }

    /**
     * When the page is visible while pausing, its page timing is ended and pageStarted is cleared,
     * so onResume can start it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (userVisible) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts page timing only when the page is visible and not already started. This avoids
        // a second start after onUserVisibilityChanged has already reported one.
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }
        refreshRegisterAward();
    }

    /**
     * Popups are dropped, the banner is released and the countdown is stopped before the WebView
     * is torn down. super runs last, after the views this fragment created itself are released.
     */
    @Override
    public void onDestroyView() {
        specPopup = null;
        serviceDescPopup = null;
        couponPopup = null;
        //释放banner的资源
        if (infoBanner != null) {
            infoBanner.releaseBanner();
        }
        if (countDownView != null) {
            countDownView.stop();
        }
        if (detailWebView != null) {
            // The WebView lives as a header inside the recommendation grid, so it is removed from
            // that parent before being stopped, cleared and destroyed. Any exception from destroy
            // is printed.
            ViewParent parent = detailWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(detailWebView);
            }

            detailWebView.stopLoading();
            detailWebView.getSettings().setJavaScriptEnabled(false);
            detailWebView.clearHistory();
            detailWebView.clearView();
            detailWebView.removeAllViews();

            try {
                detailWebView.destroy();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Sets the rating bar height to the pixel height of the decoded full-star icon so the bar is
     * not stretched taller than its stars.
     */
    private void adjustScoreBarHeight(Context context, RatingBar ratingBar) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_second_classify_full);
        int height = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = ratingBar.getLayoutParams();
        layoutParams.height = height;
        ratingBar.setLayoutParams(layoutParams);
    }

    // Taps on the coupon list open the coupon section
    class TapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A confirmed single tap and a double tap both act as a tap on the coupon row. Scroll
         * gestures are not handled, so the list can still be swiped.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            couponLayout.performClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            couponLayout.performClick();
            return true;
        }
    }

    /**
     * Bridge exposed to the description page's JavaScript. Only the annotated method can be called
     * from script.
     */
    public class ImageJsInterface {

        private Context context;

        ImageJsInterface(Context context) {
            this.context = context;
        }

        /**
         * Opens the preview screen with just the tapped image, at position 0 and without the
         * bottom bar.
         */
        @JavascriptInterface
        public void openImage(String url) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);
            Intent intent = new Intent(context, PreviewImageActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("imageList", urls);
            intent.putExtra("showBottom", false);
            startActivity(intent);
        }
    }

    /**
     * Recreates the grid adapter on each detail result. The WebView is added as the first header
     * and the tab header as the second, followed by displayedItems in two columns.
     */
    private void setupRecommend() {
        emptyView.setVisibility(View.VISIBLE);
        recommendRecycler.setVisibility(View.VISIBLE);
        // Each cell is half the screen after 28dp of padding. On a 1080px screen where 28dp is
        // 84px, that gives (1080 - 84) / 2 = 498px square.
        recommendAdapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(activity, 28)) / 2, (screenWidth - AppUtils.dpToPx(activity, 28)) / 2);
        recommendAdapter.setEmptyView(emptyView);
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager manager = new GridLayoutManager(getActivity(), 2);
        ((GridLayoutManager) manager).setAutoMeasureEnabled(true);

        FrameLayout view;
        // If the adapter's empty-view wrapper is not a FrameLayout, the cast failure is printed
        // and the child removal is skipped.
        try {
            view = (FrameLayout) recommendAdapter.getEmptyView();
        } catch (Exception err) {
            view = null;
            err.printStackTrace();
        }
        if (view != null) {
            view.removeAllViews();
        }
        recommendAdapter.addHeaderView(detailWebView);
        recommendAdapter.addHeaderView(recommendHeader);
        recommendAdapter.setNewData(displayedItems);
        recommendRecycler.setLayoutManager(manager);
        if (recommendRecycler.getItemDecorationCount() == 0) {
            recommendRecycler.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(activity, 2), AppUtils.dpToPx(activity, 2), AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12)));
        }
        // Opens a new detail screen for the tapped item and logs a content view with the currency
        // symbol from preferences, which defaults to "". A failed lookup is printed and the tap
        // does nothing.
        recommendAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ProductItem item;
            try {
                item = (FeaturedProduct) recommendAdapter.getItem(position);
            } catch (Exception err) {
                err.printStackTrace();
                item = null;
            }
            if (item != null) {
                String priceSymbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                EventTracker.getInstance().logContentView(item.getFinalPrice(), "", item.getSaleId(), priceSymbol, item.getName());
                Bundle bundle = new Bundle();
                bundle.putString("saleId", item.getSaleId());
                bundle.putString("image", item.getImage());
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);
    }

    /**
     * Hides the award card when isLoginRequired returns false. Otherwise the card needs both a tag
     * and a content on the title tag, and its text is highlighted with the same last-occurrence
     * rule as the friend row.
     */
    private void refreshRegisterAward() {
        if (!AppApplication.getInstance().isLoginRequired()) {
            registerAwardLayout.setVisibility(View.GONE);
        } else {
            // Returns without changing the card before the first detail arrives, which is the case
            // when onResume runs first.
            if (goodsDetail == null) return;

            ContentTag orderTag = goodsDetail.getTitleTag();
            if (orderTag == null || TextUtils.isEmpty(orderTag.getTag()) ||
                    TextUtils.isEmpty(orderTag.getContent())) {
                registerAwardLayout.setVisibility(View.GONE);
            } else {
                registerAwardLayout.setVisibility(View.VISIBLE);
                registerAwardTag.setText(orderTag.getTag());
                String rewardStr = orderTag.getContent();
                String rewardStrong = orderTag.getStrong();
                SpannableStringBuilder rewardBuilder = new SpannableStringBuilder(rewardStr);
                if (!TextUtils.isEmpty(rewardStrong)) {
                    int start = rewardStr.lastIndexOf(rewardStrong);
                    if (start >= 0) {
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.top_bar_background));
                        rewardBuilder.setSpan(span, start, start + rewardStrong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                registerAwardContent.setText(rewardBuilder);
            }
        }
    }
}
