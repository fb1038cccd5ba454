/*
 * Builds the shop's home screen: a two-column grid of products whose header holds banners, a paged
 * icon grid, a rotating notice line, a three-image puzzle, hot search words, flash sales with a
 * countdown, fire sales and activity rows. initContentView inflates the header, top bar, sign-in
 * entry and popup, and createAdapter attaches that header, so it relies on headerView already
 * being inflated. addFloatCartView sets up the toolbar and registers one LiveData observer per
 * section of HomeViewModel. requestData triggers the loads, and the newsData result supplies the
 * subject id that drives paged product loading. Scroll and pull-to-refresh callbacks fade the
 * toolbar, while RxBus events trigger a refresh or a full-screen popup.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.SecondClassifyAdapter;
import com.dravavik.mall.adapter.home.ClassifyVPAdapter;
import com.dravavik.mall.adapter.home.ClassifyVPRVAdapter;
import com.dravavik.mall.adapter.home.FireSalesAdapter;
import com.dravavik.mall.adapter.home.FlashAdapter;
import com.dravavik.mall.adapter.home.HotWordsAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseFragment;
import com.dravavik.mall.base.BaseRecyclerViewFragment;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.PopPair;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.bean.home.SalesBanner;
import com.dravavik.mall.bean.home.SubjectItem;
import com.dravavik.mall.data.model.update.VersionInfo;
import com.dravavik.mall.data.model.update.UpdateFlag;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.view.RefreshListener;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.personal.MessageActivity;
import com.dravavik.mall.mvvm.v.sign.SignActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.HomeViewModel;
import com.dravavik.mall.mvvm.vm.MassageViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder2ImageLoader;
import com.dravavik.mall.util.BannerPlaceholder4ImageLoader;
import com.dravavik.mall.util.GridScrollCalculator;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.SpinnerDrawable;
import com.dravavik.mall.widget.countDownView.CountdownView;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Home tab fragment: a paged product grid with a large header, acting as its own click listener
 * for header buttons and product items, and as a refresh listener for the pull header.
 */
public class HomeFragment extends BaseRecyclerViewFragment<FeaturedProduct> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RefreshListener {

    private RelativeLayout searchLayout;
    private Banner topBanner;
    private Banner middleBanner;
    private LinearLayout topClassifyContainer;
    private ViewPager classifyViewPager;
    private LinearLayout classifyIndicator;

    private View noticeTopLine;
    private View noticeBottomLine;
    private LinearLayout noticeLayout;
    private TextSwitcher noticeSwitcher;

    private ConstraintLayout puzzleLayout;
    private ImageView puzzleOneView;
    private ImageView puzzleTwoView;
    private ImageView puzzleThreeView;

    private ConstraintLayout hotWordsLayout;
    private RecyclerView hotWordsRecyclerView;

    private View flashLine;
    private Group flashGroup;
    private TextView flashMore;

    private View fireSalesLine;
    private Group fireSalesGroup;
    private TextView fireSalesMore;

    private TextView flashTitle;
    private TextView niceActivityTitle;
    private TextView fireSalesTitle;
    private TextView dailyNewTitle;
    
    private LinearLayout niceActivityContainer;
    private Group niceActivityGroup;

    private RecyclerView flashRecyclerView;
    private CountdownView countDownView;
    private RecyclerView fireSalesRecyclerView;
    private ConstraintLayout dailyNewLayout;

    private HomeViewModel homeViewModel;
    private ImageView infoImage;
    /**
     * Subject id of the flash-sale block, stored by the flashData observer and passed to
     * FlashSalesActivity when the "more" button is tapped.
     */
    private String flashSubjectId;
    /**
     * Subject id taken from the newsData block; loadNextPage uses it so that later pages come from
     * the same product list as the first page.
     */
    private String categoryId;
    /**
     * Navigation target of the fire-sales block, stored by its observer and opened through
     * AppUtils.navigate when the fire-sales "more" button is tapped.
     */
    private JsonElement fireSalesLink;

    /**
     * One popup is built once and reused for both the update-flag image and the server-driven
     * promotion; its cancel and image views get new listeners each time it is shown.
     */
    private PopupWindow rocketPopup;
    private ImageView popupCancel;
    private ImageView popupRocket;

    /**
     * Kept in the same order as the image URLs handed to topBanner, so a banner click position
     * indexes straight into this list.
     */
    private List<CategoryNode> topBannerItems;
    private List<CategoryNode> middleBannerItems;
    /**
     * Non-null notice entries, index-aligned with noticeTexts so dispatchMessage can tag the
     * switcher with the entry whose text it shows.
     */
    private List<CategoryNode> noticeItems;
    private List<String> noticeTexts = new ArrayList<>();
    /**
     * Counter passed as arg1 of the rotation message; dispatchMessage takes it modulo the notice
     * count and resets it when it wraps to zero.
     */
    private int noticeIndex = 0;

    /**
     * Header holding every home section; inflated in initContentView and added to the grid adapter
     * in createAdapter.
     */
    private View headerView;
    private View signEnterView;
    /**
     * Parameters of the floating sign-in entry: wrap content, pinned to the end edge, with a top
     * margin that addFloatCartView and onHeaderMoving recompute.
     */
    private FrameLayout.LayoutParams signEnterParams;

    /**
     * Lets another component learn the remaining flash-sale time; setupFlashSales calls it once,
     * with the milliseconds left, each time it starts the countdown.
     */
    public interface CountdownCallback {
        void onTick(long time);
    }

    private CountdownCallback countdownCallback;

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Spacings of 2, 2, 12, 0, 12 and 12 dp are converted to pixels for the current screen,
        // and the gaps are painted in the window background colour on every edge and in both
        // directions.
        return new RvItemSpaceDecoration(AppUtils.dpToPx(activity, 2), AppUtils.dpToPx(activity, 2)
                , AppUtils.dpToPx(activity, 12), 0, AppUtils.dpToPx(activity, 12), AppUtils.dpToPx(activity, 12))
                .setDrawable(new ColorDrawable(getResources().getColor(R.color.window_background)))
                .setDrawLeftEdge(true)
                .setDrawRightEdge(true)
                .setDrawHorizontal(true)
                .setDrawVertical(true);
    }

    public void setCountdownCallback(CountdownCallback countdownCallback) {
        this.countdownCallback = countdownCallback;
    }

    @Override
    protected void createAdapter() {
        // Both size arguments get the same value, half of the screen width less 28 dp; for
        // example, a 1080 px screen at density 3 gives (1080 − 84) / 2 = 498 px.
        dataAdapter = new SecondClassifyAdapter((screenWidth - AppUtils.dpToPx(activity, 28)) / 2, (screenWidth - AppUtils.dpToPx(activity, 28)) / 2);
        // Needs headerView from initContentView; if this ran before it, a null header would be
        // added.
        dataAdapter.addHeaderView(headerView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        spanSizeHelper = new GridScrollCalculator();
        // Both view models are scoped to this fragment; the unread-message check is started at
        // once, so the message-icon state can be known by the time the toolbar is built.
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
        massageViewModel = ViewModelProviders.of(this).get(MassageViewModel.class);
        massageViewModel.loadHasNewMessage(pageName);
        // Inflated without a parent; the base class is left to place the returned view.
        return inflater.inflate(R.layout.layout_home, null);
    }

    @Override
    protected void initLayoutManager() {
        // Two spans, matching the two equal columns sized in createAdapter.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected void initContentView(View convertView) {
        super.initContentView(convertView);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // A throwaway LinearLayout is given as parent with attachToRoot false, only so the
        // layout's root parameters are resolved; the bar is attached later by addTopBarTo.
        topBarView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_bar_classify_fragment, new LinearLayout(getActivity()), false);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_rv_header, null);
        signEnterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sign_enter_home, null);
        // Width and height wrap the content and gravity pins the entry to the end edge; its
        // vertical position comes only from topMargin, set later.
        signEnterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        signEnterParams.gravity = Gravity.END;

        TextView signEnterHome = signEnterView.findViewById(R.id.signEnterHome);
        // Tapping the sign-in entry opens SignActivity through AppUtils.dispatchIntent rather than
        // a direct startActivity.
        signEnterHome.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SignActivity.class);
            AppUtils.dispatchIntent(activity,intent);
        });

        // A square popup nine tenths of the screen width on each side; for example, 972 × 972 px
        // on a 1080 px wide screen.
        rocketPopup = AppUtils.createPopupWindow(activity, R.layout.layout_homefrag_pop, screenWidth * 9 / 10, screenWidth * 9 / 10, true);
        View contentView = rocketPopup.getContentView();
        popupCancel = contentView.findViewById(R.id.cancel);
        popupRocket = contentView.findViewById(R.id.rocket);

        // Looked up before initHeaderViews so the banner observer can hide it together with
        // topBanner.
        headerTopBg = headerView.findViewById(R.id.headerTopBg);
        initHeaderViews(headerView);
        // Showing the popup dims the activity to 0.7, so dismissing it must restore full alpha;
        // this is done only when the host is MainActivity.
        rocketPopup.setOnDismissListener(() -> {
            if (activity instanceof MainActivity) {
                activity.onAlphaChanged(1f);
            }
        });
    }

    /**
     * Background behind the top banner; shown and hidden together with topBanner by the bannerData
     * observer.
     */
    private ImageView headerTopBg;

    /**
     * Resolves header widgets and configures both banners; the search box is the only view here
     * taken from topBarView rather than from the header passed in.
     */
    private void initHeaderViews(View view) {
        // The search field lives in the top bar, not the header, so topBarView must already be
        // inflated when this runs.
        searchLayout = topBarView.findViewById(R.id.search);

        topBanner = view.findViewById(R.id.topBanner);
        topBanner.setBannerStyle(1);
        // Image size is the screen width less 12 dp on each side, at an aspect ratio of 1.99; for
        // example, 1080 px at density 3 gives 1008 px wide and 1008 / 1.99 ≈ 506 px tall.
        topBanner.setImageLoader(new BannerPlaceholder2ImageLoader()
                .setImageSize(screenWidth - AppUtils.dpToPx(activity, 12) * 2, (int) ((screenWidth - AppUtils.dpToPx(activity, 12) * 2) / 1.99f)))
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setIndicatorGravity(6)
                .setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
                    // Clicks that arrive before any data is stored, or that land on an entry
                    // without content, are ignored.
                    if (topBannerItems != null && topBannerItems.size() > 0) {
                        CategoryNode item = topBannerItems.get(position);
                        if (item == null || item.getContent() == null) {
                            return;
                        }
                        // The item's content is turned into a string and used both as the
                        // navigation target and as the logged value.
                        AppUtils.navigate(activity, item.getContent().toString());
                        EventTracker.getInstance().logHomeBannerAdv(item.getContent().toString());
                    }
            });

        topClassifyContainer = view.findViewById(R.id.topClassify);
        classifyViewPager = view.findViewById(R.id.classifyViewPager);
        classifyIndicator = view.findViewById(R.id.classifyIndicator);

        middleBanner = view.findViewById(R.id.middleBanner);
        middleBanner.setBannerStyle(1);
        // Full screen width with a height of a quarter of the width; for example, 1080 × 270 px.
        middleBanner.setImageLoader(new BannerPlaceholder4ImageLoader()
                .setImageSize(screenWidth, (int) (screenWidth / 4f)))
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .isAutoPlay(true)
                .setIndicatorGravity(6)
                .setDelayTime(5000)
                .setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
                    // Same guard as the top banner: the position indexes middleBannerItems, which
                    // the ad1Data observer keeps in the same order as the image list.
                    if (middleBannerItems != null && middleBannerItems.size() > 0) {
                        CategoryNode item = middleBannerItems.get(position);
                        if (item == null || item.getContent() == null) {
                            return;
                        }
                        EventTracker.getInstance().logHomeNewUserAdv(item.getContent().toString());
                        AppUtils.navigate(activity, item.getContent().toString());
                    }
                });
        noticeTopLine = view.findViewById(R.id.noticeTopLine);
        noticeBottomLine = view.findViewById(R.id.noticeBottomLine);
        noticeLayout = view.findViewById(R.id.noticeLl);
        noticeSwitcher = view.findViewById(R.id.noticeSwitcher);

        puzzleLayout = view.findViewById(R.id.puzzleCl);
        puzzleOneView = view.findViewById(R.id.puzzleOne);
        puzzleTwoView = view.findViewById(R.id.puzzleTwo);
        puzzleThreeView = view.findViewById(R.id.puzzleThree);

        hotWordsLayout = view.findViewById(R.id.hotWordsCl);
        hotWordsRecyclerView = view.findViewById(R.id.hotWordsRv);

        flashLine = view.findViewById(R.id.flashLine);
        flashMore = view.findViewById(R.id.flashMore);
        countDownView = view.findViewById(R.id.countDownTime);
        // Allows the countdown to run; setupFlashSales starts it with the time that is left.
        countDownView.setCanCountDown(true);
        flashRecyclerView = view.findViewById(R.id.flashRecyclerView);
        flashGroup = view.findViewById(R.id.flashGroup);

        fireSalesLine = view.findViewById(R.id.fireSalesLine);
        fireSalesMore = view.findViewById(R.id.fireSalesMore);
        fireSalesRecyclerView = view.findViewById(R.id.fireSalesRv);
        fireSalesGroup = view.findViewById(R.id.fireSalesGroup);

        niceActivityContainer = view.findViewById(R.id.niceActivityLl);
        niceActivityGroup = view.findViewById(R.id.niceActivityGroup);

        dailyNewLayout = view.findViewById(R.id.dailyNewLogoAllCl);
        flashTitle = view.findViewById(R.id.flashTitle);
        niceActivityTitle = view.findViewById(R.id.niceActivityTitle);
        fireSalesTitle = view.findViewById(R.id.fireSalesTitle);
        dailyNewTitle = view.findViewById(R.id.dailyNewTitle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Product cells in the main grid are handled by onItemClick below.
        setOnItemClickListener(this);

        searchLayout.setOnClickListener(this);
        flashMore.setOnClickListener(this);
        fireSalesMore.setOnClickListener(this);
        // These point at onClick for now; each time the popup is shown they are replaced with
        // listeners that dismiss it.
        popupCancel.setOnClickListener(this);
        popupRocket.setOnClickListener(this);

        // A VersionInfo event whose isNeedUpdate is true reloads the whole home screen on the main
        // thread; the subscription is tied to the fragment lifecycle and errors are ignored.
        addDisposable(RxBus.getInstance().observeType(VersionInfo.class)
                .filter((Predicate<VersionInfo>) VersionInfo::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribeWith(new ResourceSubscriber<VersionInfo>() {
                    @Override
                    public void onNext(VersionInfo event) {
                        refresh();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
        // An UpdateFlag event whose isNeedUpdate is true shows the popup with a bundled image,
        // dims the activity to 0.7 and makes both popup views dismiss it.
        addDisposable(RxBus.getInstance().observeType(UpdateFlag.class)
                .filter((Predicate<UpdateFlag>) UpdateFlag::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribeWith(new ResourceSubscriber<UpdateFlag>() {
                    @Override
                    public void onNext(UpdateFlag event) {
                        ImageLoader.loadResource(activity, R.drawable.bg_register_success_gif, popupRocket);
                        activity.onAlphaChanged(0.7f);
                        // Anchored to the fragment's container view and centred with no offset.
                        rocketPopup.showAtLocation(container, Gravity.CENTER, 0, 0);
                        popupCancel.setOnClickListener(view -> {
                            if (rocketPopup.isShowing()) {
                                rocketPopup.dismiss();
                            }
                        });

                        popupRocket.setOnClickListener(view -> {
                            if (rocketPopup.isShowing()) {
                                rocketPopup.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Both banners and the countdown are released while their views still exist, before super
        // tears the view down.
        if (topBanner != null) {
            topBanner.releaseBanner();
        }
        if (middleBanner != null) {
            middleBanner.releaseBanner();
        }
        if (countDownView != null) {
            countDownView.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The data-loaded flag is reused here to remember hidden state; onPause and onResume read
        // it so that a hidden fragment does not report its page a second time.
        isDataLoaded = hidden;
        if (!hidden) {
            // Page start and end are reported in pairs, and pageStarted records which one happened
            // last.
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        } else {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment already reported its page end in onHiddenChanged, so only a visible
        // one ends it here.
        if (!isDataLoaded) {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after the view is created always starts the page and clears both flags,
        // so later resumes fall through to the check below.
        if (viewCreated) {
            isDataLoaded = false;
            viewCreated = false;
            MobclickAgent.onPageStart(pageName);
            return;
        }
        // Later resumes report a start only when the fragment is visible and no start is still
        // open.
        if (!isDataLoaded && !pageStarted) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    /**
     * Works out how far the header has scrolled, to fade the top bar in and to decide whether the
     * back-to-top button shows.
     */
    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // True whenever the list is not at its very top.
        boolean canScrollVertically = recyclerView.canScrollVertically(-1);
        canScrollUp = canScrollVertically;
        int headerHeatHeight = getHeaderHeight();
        int headerScrollOffset;
        // Before the header has been measured, its screen position means nothing, so the scroll
        // distance is used as the offset instead.
        if (headerView.getMeasuredHeight() == 0) {
            headerScrollOffset = getScrollDistance();
        } else {
            int[] loc = new int[2];
            headerView.getLocationOnScreen(loc);
            // The header's distance from the top of the screen, taken as a positive number, serves
            // as the scroll offset.
            headerScrollOffset = Math.abs(loc[1]);
        }
        // A pending scroll-to-top completes only once the list is at its top and the header offset
        // reads zero.
        if (pendingScrollToTop && !canScrollUp && headerScrollOffset == 0) {
            onScrolledToTop();
            pendingScrollToTop = false;
        }
        // At the top of the list the offset is forced to zero, whatever the screen position
        // reported.
        if (!canScrollUp) {
            headerScrollOffset = 0;
        }
        // The fade is recomputed only while the last offset was still inside the header height. A
        // header offset of zero while the list is scrolled counts as fully faded: with a header
        // height of 300, lastScrollOffset becomes min(301, 300) = 300. An offset of 120 passes 120
        // and 300 to setBackgroundAlpha.
        if (scrollOffset < headerHeatHeight) {
            headerScrollOffset = Math.min(headerHeatHeight, headerScrollOffset);
            int offset;
            if (headerScrollOffset == 0) {
                offset = (canScrollVertically) ? headerHeatHeight + 1 : 0;
            } else {
                offset = headerScrollOffset;
            }
            scrollOffset = offset;
            lastScrollOffset = Math.min(offset, headerHeatHeight);
            setBackgroundAlpha(lastScrollOffset, headerHeatHeight);
        }
        scrollOffset = headerScrollOffset;
        // The button stays hidden below 512 dp of header offset unless the list is scrolled, the
        // offset reads zero and the network is available; from 512 dp on it always shows.
        if (headerScrollOffset < AppUtils.dpToPx(activity, 512) && (!canScrollVertically || scrollOffset != 0 || !NetworkUtils.isNetworkAvailable(getActivity()))) {
            toTopView.setVisibility(View.GONE);
        } else {
            toTopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void requestData() {
        // Banner auto-play is restarted on every load, because the observers may call start or
        // update on banners that have been stopped.
        topBanner.startAutoPlay();
        middleBanner.startAutoPlay();
        // The two home-data requests are told apart by the suffix added to the page name.
        homeViewModel.loadHomeBlocks(pageName + "_" + "getHomeData1");
        homeViewModel.loadPromotions(pageName + "_" + "getHomeData2");
        // The promotion popup data is requested only when more than 24 hours, that is 86,400,000
        // ms, have passed since startTime; with no stored time the default of 0 makes the first
        // request always go out.
        long startTime = (long)SpUtils.get("startTime",0L);
        if (System.currentTimeMillis() - startTime > 1000 * 60 * 60 * 24){
            homeViewModel.loadGoodsDetail(pageName);
        }
    }

    @Override
    public void loadNextPage() {
        // When offline the load-more footer is marked as failed and pageIndex is left unchanged,
        // so the next attempt asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            dataAdapter.loadMoreFail();
            AppUtils.showToast(R.string.no_net_error);
        } else {
            // The page number goes up before the request, and the request uses categoryId from the
            // newsData block.
            pageIndex++;
            loadingFirstPage = false;
            homeViewModel.loadProductSpec(pageName, categoryId, pageIndex, pageSize);
        }
    }

    /**
     * Builds the toolbar, sign-in entry and menu, then registers one observer per home section;
     * observers are tied to this fragment's lifecycle.
     */
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        header.setProgressDrawable(new SpinnerDrawable().setDrawableLevel(0xFFFFFF));
        pagingEnabled = true;
        topBarDividerLine.setVisibility(View.GONE);
        addTopBarTo(contentLayout, topBarView);
        // The sign-in entry sits 18% of the screen height down; for example, 360 px on a 2000 px
        // tall screen. onHeaderMoving shifts it from this base.
        int i = (int)(0.18 * screenHeight);
            signEnterParams.topMargin = i;
            contentLayout.addView(signEnterView,signEnterParams);
            setToolbar(R.color.top_bar_background, "", Color.WHITE);
            // The toolbar starts fully transparent, and the scroll handler fades it in as the
            // header scrolls away.
            setBackgroundAlpha(0, 1);
            toolbar.setAlpha(0);
            if (topBarView != null) {
                topBarView.setVisibility(View.GONE);
            }
            setupMenu(R.menu.classify_info, null, null);
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.classify_info);
            infoImage = menuItem.getActionView().findViewById(R.id.menuInfo);
            infoImage.setOnClickListener(this);
            // Picks the message icon with or without the unread marker, depending on
            // massageEnabled.
            if (massageEnabled){
                infoImage.setImageResource(R.mipmap.ic_main_top_bar_info_white_has);
            } else {
                infoImage.setImageResource(R.mipmap.ic_main_top_bar_info_white);
            }


        // Starts the notice rotation loop, which runs even before any notice text has arrived.
        setupNoticeSwitcher(getActivity(), noticeSwitcher);

        // Shows the top banner only when at least one non-null item exists. Images and items are
        // filtered together so click positions line up. If the new list equals the stored one
        // under List.equals, the banner just resumes; otherwise it is reloaded with the new
        // images.
        homeViewModel.bannerData.observe(this,result ->{
            if (result.getValue() == null){
                headerTopBg.setVisibility(View.GONE);
                topBanner.setVisibility(View.GONE);
                return;
            }
            headerTopBg.setVisibility(View.VISIBLE);
            topBanner.setVisibility(View.VISIBLE);
            List<CategoryNode> topBannerItems = new ArrayList<>();
            List<String> images = new ArrayList<>();
            for (CategoryNode bannerItem : result.getValue()) {
                if (bannerItem != null) {
                    images.add(bannerItem.getImage());
                    topBannerItems.add(bannerItem);
                }
            }
            if (images.size() <= 0){
                headerTopBg.setVisibility(View.GONE);
                topBanner.setVisibility(View.GONE);
                return;
            }
            headerTopBg.setVisibility(View.VISIBLE);
            topBanner.setVisibility(View.VISIBLE);
            if (this.topBannerItems != null && this.topBannerItems.size() > 0) {
                if (!this.topBannerItems.equals(topBannerItems)) {
                    this.topBannerItems = topBannerItems;
                    topBanner.update(images);
                } else {
                    topBanner.start();
                }
            } else {
                this.topBannerItems = topBannerItems;
                topBanner.update(images);
            }
        });

        // A null result hides the icon area; an empty list is hidden inside setupTopClassify.
        homeViewModel.iconData.observe(this,result -> {
            if (result.getValue() == null){
                topClassifyContainer.setVisibility(View.GONE);
            } else {
                setupTopClassify(getActivity(),result.getValue());
            }
        });

        // Same handling as the top banner, but without the header background: items and images are
        // filtered together and the banner reloads only when the list changed.
        homeViewModel.ad1Data.observe(this,result -> {
            if (result.getValue() == null){
                middleBanner.setVisibility(View.GONE);
            } else {
                middleBanner.setVisibility(View.VISIBLE);
                List<CategoryNode> bannerItems = new ArrayList<>();
                List<String> images = new ArrayList<>();
                for (CategoryNode bannerItem : result.getValue()) {
                    if (bannerItem != null) {
                        images.add(bannerItem.getImage());
                        bannerItems.add(bannerItem);
                    }
                }
                if (images.size() <= 0){
                    middleBanner.setVisibility(View.GONE);
                    return;
                }
                middleBanner.setVisibility(View.VISIBLE);
                if (middleBannerItems != null && middleBannerItems.size() > 0) {
                    if (!middleBannerItems.equals(bannerItems)) {
                        middleBannerItems = bannerItems;
                        middleBanner.update(images);
                    } else {
                        middleBanner.start();
                    }
                } else {
                    middleBannerItems = bannerItems;
                    middleBanner.update(images);
                }
            }
        });

        homeViewModel.noticeData.observe(this,result -> {
            // A null or empty list hides the whole notice strip, including both divider lines.
            if ((result.getValue() == null) || (result.getValue() != null && result.getValue().size() <= 0)){
                noticeTopLine.setVisibility(View.GONE);
                noticeBottomLine.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
            } else {
                // The non-null entries are kept for the tag lookup in dispatchMessage, in step
                // with noticeTexts.
                noticeItems = result.getValue();
                if (noticeItems == null) {
                    noticeTopLine.setVisibility(View.GONE);
                    noticeBottomLine.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    return;
                }
                noticeTopLine.setVisibility(View.VISIBLE);
                noticeBottomLine.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.VISIBLE);
                // Texts are rebuilt from scratch, so an update never leaves entries from an older
                // list behind.
                noticeTexts.clear();
                List<CategoryNode> shownNoticeItems = new ArrayList<>();
                for (CategoryNode noticeItem : noticeItems) {
                    if (noticeItem != null) {
                        noticeTexts.add(noticeItem.getName());
                        shownNoticeItems.add(noticeItem);
                    }
                }
                // Replaces the raw list with the filtered one, keeping indexes equal to those of
                // noticeTexts.
                noticeItems = shownNoticeItems;
            }
        });

        // Shows up to three promotional images from the block's children; a missing child leaves
        // an empty URL, so its slot falls back to the default image.
        homeViewModel.puzzleData.observe(this,result -> {
            CategoryNode puzzleItem = result.getValue();
            if (puzzleItem == null) {
                puzzleLayout.setVisibility(View.GONE);
                return;
            }
            if (puzzleItem.getChildren() == null || puzzleItem.getChildren().size() <= 0) {
                puzzleLayout.setVisibility(View.GONE);
                return;
            }
            puzzleLayout.setVisibility(View.VISIBLE);
            String imageOne = "";
            String imageTwo = "";
            String imageThree = "";
            List<CategoryNode> links = puzzleItem.getChildren();
            if (links.size() <= 1) {
                imageOne = links.get(0) == null ? "" : links.get(0).getImage();
            } else if (links.size() <= 2) {
                imageOne = links.get(0) == null ? "" : links.get(0).getImage();
                imageTwo = links.get(1) == null ? "" : links.get(1).getImage();

            } else {
                imageOne = links.get(0) == null ? "" : links.get(0).getImage();
                imageTwo = links.get(1) == null ? "" : links.get(1).getImage();
                imageThree = links.get(2) == null ? "" : links.get(2).getImage();
            }
            // The first image is 46.4% of the screen width at a width-to-height ratio of 0.902,
            // and the other two share its width at a ratio of 1.813; for example, on 1080 px this
            // gives 501 × 555 and 501 × 276.
            int image1Width = (int) (screenWidth * 0.464);
            int image1Height = (int) (image1Width / 0.902);
            int image2Width = image1Width;
            int image2Height = (int) (image1Width / 1.813);
            int image3Width = image1Width;
            int image3Height = image2Height;
            ImageLoader.loadRoundedCorners(activity, imageOne, R.mipmap.ic_glide_puzzle_one_default, R.mipmap.ic_glide_puzzle_one_default, puzzleOneView, image1Width, image1Height, 8, 5);
            ImageLoader.loadRoundedCorners(activity, imageTwo, R.mipmap.ic_glide_puzzle_two_default, R.mipmap.ic_glide_puzzle_two_default, puzzleTwoView, image2Width, image2Height, 8, 2);
            ImageLoader.loadRoundedCorners(activity, imageThree, R.mipmap.ic_glide_puzzle_three_default, R.mipmap.ic_glide_puzzle_three_default, puzzleThreeView, image3Width, image3Height, 8, 8);

            // Each image is clickable only if that child exists; a null child or null content
            // navigates with an empty link.
            puzzleOneView.setOnClickListener(v -> {
                if (links.size() >= 1) {
                    String link = links.get(0) == null || links.get(0).getContent() == null ? "" : links.get(0).getContent().toString();
                    AppUtils.navigate(activity, link);
                    EventTracker.getInstance().logPuzzle(link);
                }
            });
            puzzleTwoView.setOnClickListener(v -> {
                if (links.size() >= 2) {
                    String link = links.get(1) == null || links.get(1).getContent() == null ? "" : links.get(1).getContent().toString();
                    AppUtils.navigate(activity, link);
                    EventTracker.getInstance().logPuzzle(link);
                }

            });
            puzzleThreeView.setOnClickListener(v -> {
                if (links.size() >= 3) {
                    String link = links.get(2) == null || links.get(2).getContent() == null ? "" : links.get(2).getContent().toString();
                    AppUtils.navigate(activity, link);
                    EventTracker.getInstance().logPuzzle(link);
                }
            });
        });

        homeViewModel.hotWordsData.observe(this,result -> {
            // Hidden for a null or empty list; otherwise the grid is rebuilt with the new words.
            if ((result.getValue() == null) || (result.getValue() != null && result.getValue().size() <= 0)){
                hotWordsLayout.setVisibility(View.GONE);
            } else {
                hotWordsLayout.setVisibility(View.VISIBLE);
                setupHotWords(activity,hotWordsRecyclerView, result.getValue());
            }
        });

        // The subject id is kept before the list is built, so the "more" button opens the same
        // flash-sale subject.
        homeViewModel.flashData.observe(this,result -> {
            if (result.getValue() == null){
                flashLine.setVisibility(View.GONE);
                flashGroup.setVisibility(View.GONE);
            } else {
                flashSubjectId = result.getValue().getSubjectId();
                setupFlashSales(getActivity(), flashRecyclerView, result.getValue());
            }
        });

        // The block's content is kept as the target of the fire-sales "more" button.
        homeViewModel.fireSalesData.observe(this,result -> {
            if (result.getValue() == null){
                fireSalesLine.setVisibility(View.GONE);
                fireSalesGroup.setVisibility(View.GONE);
            } else {
                fireSalesLink = result.getValue().getContent();
                setupFireSales(getActivity(),fireSalesRecyclerView, result.getValue());
            }
        });

        homeViewModel.jxActivityData.observe(this, result -> {
            if (result.getValue() == null){
                niceActivityGroup.setVisibility(View.GONE);
            } else {
                setupNiceActivities(getActivity(), result.getValue());
            }
        });

        // The news block carries no products itself: it sets the section title and stores its
        // subject id, then requests the first product page for that id.
        homeViewModel.newsData.observe(this,result -> {
            if (result.getValue() == null){
                onRequestError(result);
            } else {
                dailyNewTitle.setText(result.getValue().getName());
                categoryId = result.getValue().getSubjectId();
                homeViewModel.loadProductSpec(pageName, result.getValue().getSubjectId(), pageIndex, pageSize);
            }

        });

        // A null page reports an error and hides the daily-new title area; otherwise the sales
        // list and its size go to onDataLoaded.
        homeViewModel.productSpecData.observe(this,result -> {
            if (result.getValue() == null){
                onRequestError(result);
                dailyNewLayout.setVisibility(View.GONE);
            } else {
                dailyNewLayout.setVisibility(View.VISIBLE);
                SalesBanner request = result.getValue();
                if (request != null) {
                    List<FeaturedProduct> productSpecs = request.getSales();
                    int itemCount = productSpecs.size();
                    onDataLoaded(true, productSpecs, itemCount);
                }
            }
        });

        // The popup shows only when pop2 exists, its status is exactly "1" and it has an image.
        // Without pop2, the result's error message, if any, is shown as a toast.
        homeViewModel.goodsDetailData.observe(this,result -> {
            if (result.getValue() == null){
                return;
            }
            if (result.getValue().getPop2() != null){
                SubjectItem item = result.getValue().getPop2();
                String popUrl = item.getImage();
                String status = item.getStatus();
                if (!"1".equals(status)){
                    return;
                }
                if (popUrl == null){
                    return;
                }
                showRocketPopup(popUrl,result.getValue());
            } else {
                Throwable throwable = result.getError();
                if (throwable == null || TextUtils.isEmpty(throwable.getMessage())){
                    return;
                }
                AppUtils.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Shows the server-driven promotion in the shared popup; a tap dismisses it and then follows
     * the pop2 content link.
     */
    private void showRocketPopup(String popUrl, PopPair item){

        // The time is stored before the URL check, so even an empty URL counts as shown and holds
        // off the next request in requestData for 24 hours.
        SpUtils.put("startTime",System.currentTimeMillis());

        if (TextUtils.isEmpty(popUrl)){
            return;
        }
        if (activity instanceof MainActivity) {
            activity.onAlphaChanged(0.7f);
        }
        // Loaded at the popup's own size, nine tenths of the screen width square, with 0 for both
        // placeholder arguments.
        ImageLoader.loadWithPlaceholders(activity, popUrl, 0,0, popupRocket, screenWidth*9/10,screenWidth*9/10);


        rocketPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

        popupCancel.setOnClickListener(view -> {
            if (rocketPopup.isShowing()) {
                rocketPopup.dismiss();
            }
        });
        // Dismisses first, then, if pop2 content exists, logs it and navigates to it.
        popupRocket.setOnClickListener(view -> {
            if (rocketPopup.isShowing()) {
                rocketPopup.dismiss();
            }
            if (item == null){
                return;
            }
            SubjectItem subjectItem = item.getPop2();
            if (subjectItem == null){
                return;
            }
            if (subjectItem.getContent() != null){
                EventTracker.getInstance().logFirstTimeAdv(subjectItem.getContent().toString());
                AppUtils.navigate(activity, subjectItem.getContent().toString());
            }

        });

    }

    /**
     * Splits the icons into pages of ten, each page a five-column grid in the ViewPager, with one
     * dot indicator per page.
     */
    private void setupTopClassify(Context context, List<CategoryNode> items) {
        if (items == null || items.size() <= 0) {
            topClassifyContainer.setVisibility(View.GONE);
            return;
        }
        topClassifyContainer.setVisibility(View.VISIBLE);
        ArrayList<View> viewPagerList = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The page count rounds up; for example, 23 icons give 2 full pages plus 1 for the
        // remaining 3, and the pages cover 0–10, 10–20 and 20–23.
        int vpSize = items.size() / 10;
        if (items.size() % 10 > 0) {
            vpSize += 1;
        }
        for (int i = 0; i < vpSize; i++) {
            //分10个及以一组显示
            List<CategoryNode> viewPageItems = items.subList(i * 10, ((i + 1) * 10 < items.size() ? (i + 1) * 10 : items.size()));
            View recyclerLayout = layoutInflater.inflate(R.layout.layout_home_classify_vp_recycler_view, new RelativeLayout(activity), false);
            RecyclerView topClassifyRecyclerView = recyclerLayout.findViewById(R.id.classifyRecyclerView);
            setupClassifyGrid(context, topClassifyRecyclerView, viewPageItems);
            viewPagerList.add(recyclerLayout);
        }
        //图片指示器
        ImageView[] indicator = new ImageView[vpSize];
        classifyIndicator.removeAllViews();
        // One page needs no indicator, so the dot row is hidden, although its single dot is still
        // added.
        if (vpSize <= 1) {
            classifyIndicator.setVisibility(View.GONE);
        } else {
            classifyIndicator.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < indicator.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            float density = getResources().getDisplayMetrics().density;
            // Four dp converted to pixels, with 0.5 added so the int cast rounds; for example, at
            // density 3 it gives 12.5, stored as 12.
            float marginsIndicatorLeft = 4 * density + 0.5f;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = (int) marginsIndicatorLeft;
            imageView.setLayoutParams(layoutParams);
            indicator[i] = imageView;
            if (i == 0) {
                indicator[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_select);
            } else {
                indicator[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_unselect_gray);
            }
            classifyIndicator.addView(indicator[i]);
        }

        ClassifyVPAdapter adapter = new ClassifyVPAdapter(viewPagerList);
        classifyViewPager.setAdapter(adapter);
        int pageCount = vpSize;
        // This method runs again on each icon update, so old listeners are removed; otherwise they
        // would keep pointing at previous indicator arrays.
        classifyViewPager.clearOnPageChangeListeners();
        classifyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reduced modulo the page count before the selected dot is lit and all the others
                // are greyed.
                i = i % pageCount;
                for (int j = 0; j < pageCount; j++) {
                    if (i == j) {
                        indicator[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_select);
                    } else {
                        indicator[j].setBackgroundResource(R.mipmap.ic_home_banner_indicator_unselect_gray);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Five columns, so a full page of ten icons fills two rows; each icon click navigates to the
     * icon's content string and logs it.
     */
    private void setupClassifyGrid(Context context, RecyclerView recyclerView, List<CategoryNode> items) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        ClassifyVPRVAdapter classifyAdapter = new ClassifyVPRVAdapter();
        // The decoration is added only when none exists, so repeated setup does not stack spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0, AppUtils.dpToPx(context, 4)));
        }
        classifyAdapter.addData((Collection<CategoryNode>) items);
        classifyAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Position indexes this page's sublist, not the full icon list.
            CategoryNode classifyIconItem = items.get(position);
            if (classifyIconItem != null) {
                String keyWords = classifyIconItem.getContent().toString();
                EventTracker.getInstance().logHomeClass(keyWords);
                AppUtils.navigate(activity, keyWords);
            }
        });
        recyclerView.setAdapter(classifyAdapter);
    }

    private void setupNoticeSwitcher(Context context, TextSwitcher textSwitcher) {
        // The factory returns the inner TextView, not the inflated root. Its click reads the
        // CategoryNode that dispatchMessage stored as the switcher's tag, so it always follows the
        // text currently shown.
        textSwitcher.setFactory(() -> {
            View rootView = LayoutInflater.from(activity).inflate(R.layout.item_home_notice, null);
            TextView tv = rootView.findViewById(R.id.text);
            tv.setOnClickListener(v -> {
                CategoryNode item = (CategoryNode) noticeSwitcher.getTag();
                if (item == null || item.getContent() == null) {
                    return;
                }
                AppUtils.navigate(activity, item.getContent().toString());
            });
            return tv;
        });
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.notice_switch_anim_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.notice_switch_anim_out));
        // Message 6 starts the rotation; dispatchMessage posts the next one every 4 s from then
        // on.
        Message message = handler.obtainMessage(6, noticeIndex, 0);
        handler.sendMessage(message);
    }

    /**
     * Lays the words out in two horizontal rows; a tap opens SearchListActivity with the word in
     * the "record" extra.
     */
    private void setupHotWords(Context context, RecyclerView recyclerView, List<String> items) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        HotWordsAdapter hotWordsAdapter = new HotWordsAdapter();
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 2), AppUtils.dpToPx(context, 4)
                    , 0, AppUtils.dpToPx(context, 8), 0, AppUtils.dpToPx(context, 8)));
        }
        hotWordsAdapter.setNewData(items);
        hotWordsAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            String hotWorkWord = items.get(position);
            Intent intent = new Intent(activity, SearchListActivity.class).putExtra("record", hotWorkWord);
            startActivity(intent);
        });
        recyclerView.setAdapter(hotWordsAdapter);
    }

    /**
     * Shows the flash-sale row and its countdown; the block is hidden when it has no products.
     */
    private void setupFlashSales(Context context, RecyclerView recyclerView, CategoryNode blockItem) {
        if (blockItem == null || blockItem.getGlist() == null || blockItem.getGlist().size() <= 0) {
            flashLine.setVisibility(View.GONE);
            flashGroup.setVisibility(View.GONE);
            return;
        }
        flashLine.setVisibility(View.VISIBLE);
        flashGroup.setVisibility(View.VISIBLE);
        flashTitle.setText(blockItem.getName());
        // The time left is the server's remaining seconds minus the time since the block was
        // stamped. For example, 3600 s remaining and a stamp 10 s ago give 3,600,000 − 10,000 =
        // 3,590,000 ms.
        long curDiff = SystemClock.elapsedRealtime() - blockItem.getElapsedRealTime();
        long diff = blockItem.getRemainingTime() * 1000L - curDiff;
        if (diff > 0) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setElapsedRealTime(blockItem.getElapsedRealTime());
            countDownView.setRemainingTime(blockItem.getRemainingTime() * 1000L);
            countDownView.start(diff);
            // When the countdown ends, the view becomes INVISIBLE rather than GONE, so the layout
            // around it keeps its place.
            countDownView.setOnCountdownEndListener(countDownEndListener -> countDownView.setVisibility(View.INVISIBLE));
            // The callback hears only this starting value, not each tick.
            if (countdownCallback != null) {
                countdownCallback.onTick(diff);
            }
        } else {
            countDownView.setVisibility(View.INVISIBLE);
        }
        final List<FeaturedProduct> products = blockItem.getGlist();
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Each cell is two fifths of the width left after 16 dp; for example, (1080 − 48) / 5 × 2
        // = 412.8, cast to 412 px, so about two and a half cells show at a time.
        float itemImageWidth = (float) (screenWidth - AppUtils.dpToPx(context, 16)) / 5f * 2;
        FlashAdapter flashAdapter = new FlashAdapter((int)itemImageWidth, (int)itemImageWidth);
        flashAdapter.setShowProgress(true);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 1), 0
                    , AppUtils.dpToPx(context, 12), 0, AppUtils.dpToPx(context, 12), 0));
        }
        flashAdapter.setNewData(products);
        // A tap logs a content-view event with the stored currency symbol and opens
        // GoodsDetailActivity with the sale id and image.
        flashAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            ProductItem productItem = products.get(position);
            if (productItem != null) {
                String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                EventTracker.getInstance().logContentView(productItem.getFinalPrice(), "", productItem.getSaleId(), currency, productItem.getName());
                Bundle bundle = new Bundle();
                bundle.putString("saleId", productItem.getSaleId());
                bundle.putString("image", productItem.getImage());
                Intent goodDetailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
                goodDetailIntent.putExtras(bundle);
                activity.startActivity(goodDetailIntent);
            }
        });
        recyclerView.setAdapter(flashAdapter);
    }

    /**
     * Same row setup as the flash sale, without the countdown or progress display; the block is
     * hidden when it has no products.
     */
    private void setupFireSales(Context context, RecyclerView recyclerView, CategoryNode blockItem) {
        if (blockItem == null || blockItem.getGlist() == null || blockItem.getGlist().size() <= 0) {
            fireSalesLine.setVisibility(View.GONE);
            fireSalesGroup.setVisibility(View.GONE);
            return;
        }
        fireSalesLine.setVisibility(View.VISIBLE);
        fireSalesGroup.setVisibility(View.VISIBLE);
        fireSalesTitle.setText(blockItem.getName());
        final List<FeaturedProduct> products = blockItem.getGlist();
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        float itemImageWidth = (float) (screenWidth - AppUtils.dpToPx(context, 16)) / 5f * 2;
        FireSalesAdapter fireSalesAdapter = new FireSalesAdapter((int)itemImageWidth,(int)itemImageWidth);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 1), 0
                    , AppUtils.dpToPx(context, 12), 0, AppUtils.dpToPx(context, 12), 0));
        }
        fireSalesAdapter.setNewData(products);
        fireSalesAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            ProductItem productItem = products.get(position);
            if (productItem != null) {
                String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                EventTracker.getInstance().logContentView(productItem.getFinalPrice(), "", productItem.getSaleId(), currency, productItem.getName());
                Bundle bundle = new Bundle();
                bundle.putString("saleId", productItem.getSaleId());
                bundle.putString("image", productItem.getImage());
                Intent goodDetailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
                goodDetailIntent.putExtras(bundle);
                activity.startActivity(goodDetailIntent);
            }
        });
        recyclerView.setAdapter(fireSalesAdapter);
    }

    /**
     * Handles the top-bar search, both "more" buttons, back-to-top and the message icon; other ids
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.flashMore:
                Intent flashMoreIntent = new Intent(getActivity(), FlashSalesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("subjectId", flashSubjectId);
                flashMoreIntent.putExtras(bundle);
                activity.startActivity(flashMoreIntent);
                break;
            case R.id.fireSalesMore:
                // Uses the link stored by the fireSalesData observer.
                AppUtils.navigate(activity, fireSalesLink.toString());
                break;
            case R.id.toTop:
                // The button is hidden at once instead of waiting for the scroll handler.
                recyclerView.smoothScrollToPosition(0);
                toTopView.setVisibility(View.GONE);
                break;
            case R.id.menuInfo:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            default:break;
        }
    }

    @Override
    protected void dispatchMessage(BaseFragment baseFragment, Message message) {
        super.dispatchMessage(baseFragment, message);
        // Message 6 drives the notice rotation. With three notices and arg1 = 4, offset = 1, so
        // the second notice shows. When the offset wraps to 0 the counter resets, so it stays
        // small.
        if (message.what == 6) {
            if (noticeTexts.size() > 0) {
                int offset = message.arg1 % noticeTexts.size();
                if (offset == 0) {
                    noticeIndex = 0;
                }
                // The tag is set before the text, so a click on the entering view resolves to the
                // matching item.
                noticeSwitcher.setTag(noticeItems.get(offset));
                noticeSwitcher.setText(noticeTexts.get(offset));
                noticeIndex++;
            }
            // Rescheduled every 4000 ms even while there are no notices, so the rotation picks up
            // texts that arrive later.
            Message switchMessage = handler.obtainMessage(6, noticeIndex, 0);
            handler.sendMessageDelayed(switchMessage, 4000);
        }
    }

    @Override
    public int getHeaderHeight() {
        // The larger of the toolbar height and the top banner's y position on screen, used as the
        // distance over which the top bar fades.
        int[] loc = new int[2];
        topBanner.getLocationOnScreen(loc);
        return Math.max(toolbar.getMeasuredHeight(), loc[1]);
    }

    @Override
    protected void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // A zero height means nothing has been laid out yet, so the pull is ignored.
        int height = getHeaderHeight();
        if (height == 0) {
            return;
        }
        // Only while the refresh header is pulled: the toolbar fades over the first 54 px and is
        // hidden beyond that; for example, an offset of 27 gives alpha 0.5. The sign-in entry
        // moves down by the same offset.
        if (refreshLayout.getState().isHeader) {
            if (percent != 0) {
                if (toolbar != null) {
                        if (offset <= 54) {
                            toolbar.setAlpha(1F - offset / 54.0f);
                        } else {
                            toolbar.setVisibility(View.GONE);
                        }
                    }
                    signEnterParams.topMargin = (int)((0.18 * screenHeight) + offset);
            } else {
                // With no pull left, the toolbar comes back fully opaque and the sign-in entry
                // returns to 18% of the screen height.
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setAlpha(1F);
                }
                setBackgroundAlpha(0, 1);
                signEnterParams.topMargin = (int)(0.18 * screenHeight);
            }
            // Layout params are reapplied so the changed margin takes effect.
            signEnterView.setLayoutParams(signEnterParams);
        }
    }

    /**
     * Handles taps on the main product grid: logs the product through logAddToWishlist with the
     * stored currency symbol and opens GoodsDetailActivity with the sale id and image.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductItem productItem = dataList.get(position);
        if (productItem != null) {
            String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
            EventTracker.getInstance().logAddToWishlist(productItem.getFinalPrice(), productItem.getSaleId(), "", currency);
            Bundle bundle = new Bundle();
            bundle.putString("saleId", productItem.getSaleId());
            bundle.putString("image", productItem.getImage());
            Intent goodDetailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
            goodDetailIntent.putExtras(bundle);
            activity.startActivity(goodDetailIntent);
        }
    }

    /**
     * Rebuilds the activity rows from scratch, each one a half-height banner image above a
     * horizontal product row.
     */
    private void setupNiceActivities(Context context, CategoryNode result) {
        if (result == null || result.getChildren() == null || result.getChildren().size() <= 0){
            niceActivityGroup.setVisibility(View.GONE);
            return;
        }
        niceActivityGroup.setVisibility(View.VISIBLE);
        niceActivityContainer.removeAllViews();

        niceActivityTitle.setText(result.getName());
        for (int i = 0; i < result.getChildren().size(); i++) {
            CategoryNode categoryItem = result.getChildren().get(i);
            if (categoryItem == null) {
                // Null children are skipped, but the margin below still follows the child's index;
                // if the first child is null, the second still gets the 8 dp gap.
                continue;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.layout_home_nice_activity,null);
            ImageView topBg = rootView.findViewById(R.id.topBg);
            ImageLoader.loadWithPlaceholders(context, categoryItem.getImage(), R.mipmap.ic_glide_default_w_h_2, R.mipmap.ic_glide_default_w_h_2,
                    topBg, screenWidth, (screenWidth / 2));

            topBg.setOnClickListener(v -> {
                // Navigates and logs with the child's content string; the banner image is sized
                // screenWidth × screenWidth / 2.
                AppUtils.navigate(context, categoryItem.getContent().toString());
                EventTracker.getInstance().logJxActivity(categoryItem.getContent().toString());
            });

            RecyclerView recyclerView = rootView.findViewById(R.id.contentRv);
            setupNiceActivityRow(context,recyclerView,categoryItem,categoryItem.getSales());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i >= 1) {
                params.topMargin = AppUtils.dpToPx(context,8);
            }

            niceActivityContainer.addView(rootView,params);
        }
    }

    /**
     * Builds a product row like the flash sale, without progress, and appends an item whose image
     * is the marker "goToSeeMore" as a final "see more" cell.
     */
    private void setupNiceActivityRow(Context context, RecyclerView recyclerView, CategoryNode blockItem, List<FeaturedProduct> products) {
        if (products == null || products.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        float itemImageWidth = (float) (screenWidth - AppUtils.dpToPx(context, 16)) / 5f * 2;
        FlashAdapter flashAdapter = new FlashAdapter((int)itemImageWidth,(int)itemImageWidth);
        flashAdapter.setShowProgress(false);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 1), 0
                    , AppUtils.dpToPx(context, 12), 0, AppUtils.dpToPx(context, 12), 0));
        }
        flashAdapter.setNewData(products);
        FeaturedProduct seeMoreItem = new FeaturedProduct();
        seeMoreItem.setImage("goToSeeMore");
        flashAdapter.addData(seeMoreItem);
        flashAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            ProductItem productItem = products.get(position);
            if (productItem != null) {
                // The marker cell is recognised by its image string and leads to the block's
                // content link instead of a product page.
                if (TextUtils.equals(productItem.getImage(),"goToSeeMore")){
                    AppUtils.navigate(context, blockItem.getContent().toString());
                } else {
                    String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                    EventTracker.getInstance().logContentView(productItem.getFinalPrice(), "", productItem.getSaleId(), currency, productItem.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("saleId", productItem.getSaleId());
                    bundle.putString("image", productItem.getImage());
                    Intent goodDetailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
                    goodDetailIntent.putExtras(bundle);
                    activity.startActivity(goodDetailIntent);
                }
            }
        });
        recyclerView.setAdapter(flashAdapter);
    }

    @Override
    public void onRefresh(RefreshState layout) {
        super.onRefresh(layout);
        // When a header refresh starts, the top bar goes back to transparent and the message icon
        // is redrawn for the current unread state.
        if (layout != RefreshState.None && layout.isHeader) {
            setBackgroundAlpha(0, 1);
            if (massageEnabled){
                infoImage.setImageResource(R.mipmap.ic_main_top_bar_info_white_has);
            } else {
                infoImage.setImageResource(R.mipmap.ic_main_top_bar_info_white);
            }
        }
    }

    /**
     * Empty: this fragment reports page start and end itself through MobclickAgent in
     * onHiddenChanged, onPause and onResume.
     */
    @Override
    protected void reportPageStart() {

    }

    @Override
    protected void reportPageEnd() {

    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
            // Because && binds tighter than ||, this refreshes when the fragment becomes visible
            // while a load is in progress, or whenever it is hidden.
            if (isVisibleToUser && isLoading || isHidden) {
                refresh();
            }
    }
}
