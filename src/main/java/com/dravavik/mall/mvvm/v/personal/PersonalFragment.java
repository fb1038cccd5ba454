/*
 * Builds the account tab: a profile header, order-status shortcuts with count badges, collection,
 * history, coupon and wallet counters, a service grid and a banner of browsing history, shown on
 * top of the base class's recommendation list. initAdapter asks ModifyPersonalInfoViewModel for
 * the profile, and its observer stores login state and ids, fills the header and then calls
 * refreshCustomerData. That request returns order counts for the badges, and that observer in turn
 * asks for the summary counters. Header views are inflated into pinnedView by scrollToTop and
 * looked up in initContentView. Page start and end reports to MobclickAgent are coordinated
 * through the pageStarted and isDataLoaded flags across hide, pause and resume.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.FacebookSdk;
import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseGuessYouLikeFragment;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.MenuItem2;
import com.dravavik.mall.bean.massage.OrderCountInfo;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.bean.massage.WalletInfo;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.data.model.update.VersionInfo;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.view.RefreshListener;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.bargain.BargainActivity;
import com.dravavik.mall.mvvm.v.extension.KnowIncomeActivity;
import com.dravavik.mall.mvvm.v.order.OrderActivity;
import com.dravavik.mall.mvvm.v.payment.BankAccountActivity;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.v.personal.user.ModifyPersonalInfoActivity;
import com.dravavik.mall.mvvm.v.sign.SignActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.MassageViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConfig;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder4ImageLoader;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.google.android.material.card.MaterialCardView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * Personal Fragment
 */

public class PersonalFragment extends BaseGuessYouLikeFragment implements View.OnClickListener, RefreshListener {

    // the pupWindow for show activity during registration
    private PopupWindow rocketPopup;
    /**
     * Both live inside rocketPopup's content view and are looked up in initContentView; their
     * click listeners are reassigned each time a VersionInfo event shows the popup.
     */
    private ImageView cancelView;
    private ImageView rocketView;

    private ImageView portraitView;
    private TextView nameView;
    /**
     * Reassigned by both grid setup methods, so after addFloatCartView it refers to the adapter of
     * whichever grid was set up last.
     */
    private PersonalOrderAdapter personalOrderAdapter;
    private RecyclerView orderRecycler;
    private TextView countView;
    private TextView browseCountView;
    private TextView discountView;
    private TextView walletCountView;
    private LinearLayout orderLayout;
    private LinearLayout collectLayout;
    private LinearLayout browseLayout;
    private LinearLayout assetsLayout;
    private LinearLayout walletLayout;
    private MaterialCardView bottomBannerCard;
    private Banner bottomBanner;
    private PersonalViewModel personalViewModel;
    private ModifyPersonalInfoViewModel modifyInfoViewModel;
    private RecyclerView serviceRecycler;
    private CustViewModel custViewModel;
    private MassageViewModel messageViewModel;
    private ImageView infoMenuView;
    /**
     * Banner click positions index into this list, so it must stay in step with the image list
     * passed to bottomBanner; the history observer builds both in the same loop to keep that true.
     */
    private List<CategoryNode> bannerItems;
    /**
     * Created in initContentView but only attached to a view when PersonalOrderAdapter.convert
     * binds each badge to the grid item with the matching name resource.
     */
    private QBadgeView unpaidBadge;
    private QBadgeView toShipBadge;
    private QBadgeView waitReceiptBadge;
    private QBadgeView toEvaluateBadge;
    private QBadgeView inviteBadge;
    private TextView dailySignView;
    private Uri.Builder inviteUriBuilder;
    /**
     * Refreshed from SpUtils on each click instead of being cached, so a profile stored after the
     * last click is seen.
     */
    private String userType;

    /**
     * Builds the {"targetClass": pageName} JSON that most EventTracker calls in this fragment send
     * as their payload.
     */
    private com.google.gson.JsonObject createTargetClassParams() {
        com.google.gson.JsonObject paramsJson = new com.google.gson.JsonObject();
        paramsJson.addProperty("targetClass", pageName);
        return paramsJson;
    }

    /**
     * Requests order counts only when logged in; the statusResult observer then chains a summary
     * request, so while logged out neither the badges nor the counters get fetched here.
     */
    private void refreshCustomerData() {
        if (custViewModel != null) {
            if (AppApplication.getInstance().isLoggedIn()) {
                custViewModel.loadStatus(pageName);
            }
        }
    }

    /**
     * Null-guarded so onHiddenChanged can call it safely; the result arrives through the
     * updateResultData observer set up in initViews.
     */
    public void refreshPersonalInfo() {
        if (modifyInfoViewModel != null) {
            modifyInfoViewModel.updatePersonalInfo(pageName);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case logs an analytics event first, then navigates; AppUtils.dispatchIntent is used
        // where the target may need a login check, while startActivity bypasses it.
        switch (view.getId()) {
            case R.id.collectLl:
                reportEntryClick("1");
                EventTracker.getInstance().logCollectList(createTargetClassParams().toString());

                // The virtual flag is written by the profile observer; an empty default means no
                // profile has been stored yet, so the click goes through dispatchIntent.
                userType = (String) SpUtils.get(AppConstants.isVirtualKey, "");
                // Only a logged-in user whose stored virtual flag is exactly "1" opens the
                // collection directly; every other combination goes through dispatchIntent.
                if (AppApplication.getInstance().isLoggedIn() && "1".equals(userType)) {
                    startActivity(new Intent(activity, CollectionActivity.class));
                } else {
                    AppUtils.dispatchIntent(activity, new Intent(activity, CollectionActivity.class));
                }
                break;
            case R.id.browseLl:
                reportEntryClick("2");
                AppUtils.dispatchIntent(activity, new Intent(activity, BrowseRecordActivity.class));
                break;
            // Portrait and name share one handler: the login screen when isLoginRequired reports
            // true, otherwise the profile editor.
            case R.id.portrait:
            case R.id.name:

                com.google.gson.JsonObject paramsJson = new com.google.gson.JsonObject();
                paramsJson.addProperty("targetClass", pageName);
                paramsJson.addProperty("isLogin", AppApplication.getInstance().isLoggedIn());
                EventTracker.getInstance().logPi(paramsJson.toString());

                userType = (String) SpUtils.get(AppConstants.isVirtualKey, "");
                // Unlike the other cases, this choice depends on isLoginRequired and not on the
                // userType value just read.
                if (AppApplication.getInstance().isLoginRequired()) {
                    activity.startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    activity.startActivity(new Intent(getActivity(), ModifyPersonalInfoActivity.class));
                }

                break;
            case R.id.ll_wallet:

                EventTracker.getInstance().logWallet(createTargetClassParams().toString());

                AppUtils.dispatchIntent(activity, new Intent(getActivity(), WalletActivity.class));
                break;
            case R.id.dailySign:
                AppUtils.dispatchIntent(activity, new Intent(getActivity(), SignActivity.class));
                break;
            case R.id.ll_assets:

                EventTracker.getInstance().logMyCoupon(createTargetClassParams().toString());

                AppUtils.dispatchIntent(activity, new Intent(getActivity(), CountCouponActivity.class));
                break;
            case R.id.orderLl:

                // Same direct-versus-dispatch rule as the collection entry, with the virtual flag
                // read before the event is logged.
                userType = (String) SpUtils.get(AppConstants.isVirtualKey, "");

                EventTracker.getInstance().logNoPayment(createTargetClassParams().toString());
                if (AppApplication.getInstance().isLoggedIn() && "1".equals(userType)) {
                    startActivity(new Intent(activity, OrderActivity.class));
                } else {
                    AppUtils.dispatchIntent(activity, new Intent(activity, OrderActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The banner is released and the field cleared before super tears down the view;
        // initAdapter and the history observer use bottomBanner, so they need a fresh
        // initContentView before running again.
        if (bottomBanner != null) {
            bottomBanner.releaseBanner();
        }

        bottomBanner = null;
        super.onDestroyView();
    }

    /**
     * Reports the page end when the tab is hidden and the page start when it is shown again,
     * refetching the profile on each show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Mirrors the hidden state into isDataLoaded, so while hidden onPause skips its page-end
        // report, because hiding has already sent one.
        isDataLoaded = hidden;
        if (!hidden) {
            refreshPersonalInfo();
            MobclickAgent.onPageStart(pageName);
            // pageStarted marks that a page start has been reported and not yet ended. onResume
            // checks it before starting again.
            pageStarted = true;
        } else {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only ends the page when the tab is not hidden; a hidden tab already reported its end in
        // onHiddenChanged.
        if (!isDataLoaded) {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after view creation always starts the page and resets both flags, so
        // later resumes fall through to the pageStarted check.
        if (viewCreated) {
            isDataLoaded = false;
            viewCreated = false;
            MobclickAgent.onPageStart(pageName);
        } else if (!isDataLoaded && !pageStarted) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public int getHeaderHeight() {
        int portraitHeight = portraitView.getBottom();
        int toolbarHeight = toolbar.getMeasuredHeight();
        // Gives the distance the portrait's bottom sits below the toolbar, at least 1: bottom 300
        // with toolbar 168 gives 132, bottom 100 gives 1.
        return portraitHeight <= toolbarHeight ? 1 : portraitHeight - toolbarHeight;
    }

    @Override
    protected void requestData() {
        // Data loading is the same as initAdapter, so both entry points fetch the profile, start
        // the banner and load history.
        initAdapter();
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        // The top bar is placed into the content layout with no divider and no navigation icon,
        // and the toolbar starts fully transparent; onHeaderMoving later changes its alpha.
        topBarDividerLine.setVisibility(View.GONE);
        addTopBarTo(contentLayout, topBarView);
        setNavigationIconRes(-1);
        setBackgroundAlpha(0.f, 1f);
        toolbar.setAlpha(0.f);
        // Only the settings item is handled here; any other item id returns false so it is not
        // consumed.
        setupMenu(R.menu.personal_setting_info, null, item -> {
            switch (item.getItemId()) {
                case R.id.personal_setting:
                    startActivity(new Intent(getActivity(), SetUpActivity.class));
                    return true;
            }
            return false;
        });

        // The info item uses a custom action view; the hasNewMessageData observer later swaps this
        // image between its two icons.
        View rootView = toolbar.getMenu().findItem(R.id.personal_info).getActionView();
        infoMenuView = rootView.findViewById(R.id.menuInfo);
        infoMenuView.setOnClickListener(v -> startActivity(new Intent(getContext(), MessageActivity.class)));

        // Four order-status entries in a 4-column grid form one row; their click handling keys on
        // position, so the order here sets which order tab opens.
        List<MenuItem2> datas = new ArrayList<>();
        datas.add(new MenuItem2(R.mipmap.ic_myorder_unpaid, R.string.myOrder_unPaid));
        datas.add(new MenuItem2(R.mipmap.ic_personal_to_ship, R.string.personal_myOrder_toShip));
        datas.add(new MenuItem2(R.mipmap.ic_personal_wait_receipt, R.string.personal_myOrder_waitReceipt));
        datas.add(new MenuItem2(R.mipmap.ic_personal_to_evaluate, R.string.personal_myOrder_toEvaluate));
        setupServiceGrid(getActivity(), orderRecycler, datas);

        // Six service entries in a 4-column grid give two rows (4 + 2); setupOrderGrid's switch
        // keys on position 0 to 5, so reordering or inserting here changes which action each tile
        // runs.
        List<MenuItem2> serviceDatas = new ArrayList<>();
        serviceDatas.add(new MenuItem2(R.mipmap.ic_personal_customer_service, R.string.personal_myOrder_customerService));

        serviceDatas.add(new MenuItem2(R.mipmap.ic_bargain, R.string.personal_my_bargain));

        serviceDatas.add(new MenuItem2(R.mipmap.ic_personal_add_address, R.string.personal_myOrder_addAddress));

        serviceDatas.add(new MenuItem2(R.mipmap.bg_invite_with_courtesy, R.string.invite_with_courtesy));
        serviceDatas.add(new MenuItem2(R.mipmap.bg_ayment_management, R.string.ayment_management));
        serviceDatas.add(new MenuItem2(R.mipmap.bg_my_income, R.string.income_title));

        setupOrderGrid(getActivity(), serviceRecycler, serviceDatas);
        // Counters start at zero until the summary observer fills them with server values.
        countView.setText("0");
        browseCountView.setText("0");
        discountView.setText("0");
        walletCountView.setText(getResources().getString(R.string.wallet_myBalance_zero));

        // The invite badge shows fixed text and is then re-centered, since the badge width depends
        // on its text.
        inviteBadge.setBadgeText("$128");
        alignBadgeOffset(inviteBadge);

    }

    @Override
    protected void scrollToTop() {
        // initContentView looks up every header view inside pinnedView, so this inflation must
        // happen before it.
        pinnedView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_personal, null);
    }

    @Override
    protected void initAdapter() {
        //loadData
        modifyInfoViewModel.updatePersonalInfo(pageName);
        // Auto-play is restarted on every load because onDestroyView releases the banner.
        bottomBanner.startAutoPlay();
        personalViewModel.loadHistory(pageName);
    }

    private void alignBadgeOffset(QBadgeView qBadgeView) {
        if (qBadgeView == null) {
            return;
        }
        // Posted so the badge has been measured and laid out before its width and background rect
        // are read.
        qBadgeView.post(() -> {
            // the badge's background rect is private, read it to center the badge
            RectF rectF = new RectF();
            try {
                // Reads the badge's private background rect by reflection; on any failure rectF
                // stays empty, so its width counts as 0 in the offset.
                Field f = qBadgeView.getClass().getDeclaredField("mBadgeBackgroundRect");
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object object = f.get(qBadgeView);
                if (object instanceof RectF) {
                    rectF = (RectF) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            float parentCenter = qBadgeView.getMeasuredWidth() / 2.0f;
            // Centers the badge about 14 dp left of the target's middle: for a width of 100 px, 14
            // dp converting to 42 px and a rect 20 px wide, x = 50 - 42 - 10 = -2.
            float x = parentCenter - AppUtils.dpToPx(activity, 14) - (rectF.right - rectF.left) / 2;
            qBadgeView.setGravityOffset(x, 0, false);
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The four view models are scoped to this fragment and assigned before super runs, since
        // initViews and initAdapter read these fields.
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        modifyInfoViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
        messageViewModel = ViewModelProviders.of(this).get(MassageViewModel.class);

        // Inflated here with no parent; addFloatCartView later attaches it to the content layout.
        topBarView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_bar_personal_fragment, null);

        // Built from the same page URL that grid position 3 opens.
        inviteUriBuilder = Uri.parse(HttpCall.BASE_URL + "explain/app/invitation.html").buildUpon();
        FacebookSdk.sdkInitialize(getContext());
        // The message state is requested once per content view creation. Later changes only arrive
        // through hasNewMessageData.
        messageViewModel.loadHasNewMessage(pageName);

        return super.createContentView(inflater, container);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // All these views route to onClick, which switches on their ids.
        orderLayout.setOnClickListener(this);
        refreshLayout.setDetachFromWindow(this);

        assetsLayout.setOnClickListener(this);

        collectLayout.setOnClickListener(this);
        browseLayout.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        dailySignView.setOnClickListener(this);
        walletLayout.setOnClickListener(this);

        // Entry point of the data chain: every profile result either fills the header and triggers
        // the order-count request, or resets the header to its logged-out state.
        modifyInfoViewModel.updateResultData.observe(this, result -> {
            if (result.getValue() instanceof CustomerProfile) {
                CustomerProfile customerProfile = (CustomerProfile) result.getValue();
                // A profile result is taken as proof of login; isOpen sets the app-ready flag.
                AppApplication.getInstance().setLoggedIn(true);
                AppApplication.getInstance().setAppReady(customerProfile.isOpen());
                String avatarUrl = "";
                if (!TextUtils.isEmpty(customerProfile.getAvatar())) {
                    avatarUrl = customerProfile.getAvatar();
                }
                // The id and virtual flag stored here are what the click handlers read to choose
                // between direct start and dispatchIntent.
                SpUtils.put(AppConstants.customerIdKey, String.valueOf(customerProfile.getId()));
                SpUtils.put(AppConstants.isVirtualKey, customerProfile.getIsVirtual());
                // An absent avatar is passed as an empty string, leaving the loader to handle it
                // in a 64 by 64 dp slot.
                ImageLoader.loadAvatar(getActivity(), avatarUrl, portraitView, AppUtils.dpToPx(activity, 64), AppUtils.dpToPx(activity, 64));
                // Display name falls back from name to masked phone to the login prompt text.
                if (!TextUtils.isEmpty(customerProfile.getName())) {
                    nameView.setText(customerProfile.getName());
                } else if (!TextUtils.isEmpty(customerProfile.getPhone())) {
                    nameView.setText(AppUtils.maskPhone(customerProfile.getPhone()));
                } else {
                    nameView.setText(getString(R.string.login_register));
                }
                // Logged-in data counts as a successful load. isLoading is cleared so
                // onUserVisibilityChanged stops triggering refresh unless isHidden is set.
                onDataLoaded(true, null, 0);
                isLoading = false;

                // Runs after setLoggedIn(true), so the order-count request always goes out from
                // this branch.
                refreshCustomerData();
            } else {
                // Any result that is not a profile clears the header, counters and all four order
                // badges.
                portraitView.setImageResource(R.mipmap.ic_default_avatar);
                nameView.setText(R.string.login_register);
                countView.setText("0");
                browseCountView.setText("0");
                discountView.setText("0");
                walletCountView.setText(getResources().getString(R.string.wallet_myBalance_zero));
                unpaidBadge.setBadgeNumber(0);
                toShipBadge.setBadgeNumber(0);
                waitReceiptBadge.setBadgeNumber(0);
                toEvaluateBadge.setBadgeNumber(0);

                if (result.getValue() instanceof Integer) {
                    // A value of -1 marks the session as logged out and clears the stored token,
                    // while any Integer still counts as a finished load.
                    if ((Integer) result.getValue() == -1) {
                        AppApplication.getInstance().setLoggedIn(false);
                        SpUtils.put(AppConstants.customerTokenKey, "");
                    }
                    onDataLoaded(true, null, 0);
                    isLoading = false;
                } else {
                    // Values of any other type, including null, report a failed load and leave
                    // isLoading unchanged.
                    onDataLoaded(false, null, 0);
                }
            }
        });

        custViewModel.statusResult.observe(this, result -> {
            // The summary request is sent for every status result, even a null one, so the
            // counters refresh regardless of the badges.
            custViewModel.loadSummary(pageName);
            if (result.getValue() == null) {
                unpaidBadge.setBadgeNumber(0);
                toShipBadge.setBadgeNumber(0);
                waitReceiptBadge.setBadgeNumber(0);
                toEvaluateBadge.setBadgeNumber(0);
                return;
            }

            OrderCountInfo orderCountInfo = result.getValue();
            // Badge text width changes with the number, so each badge is re-centered after its
            // count is set.
            unpaidBadge.setBadgeNumber(orderCountInfo.getWaitPayNum());
            toShipBadge.setBadgeNumber(orderCountInfo.getUnSendNum());
            waitReceiptBadge.setBadgeNumber(orderCountInfo.getSendNum());
            toEvaluateBadge.setBadgeNumber(orderCountInfo.getWaitEvaluateNum());
            alignBadgeOffset(unpaidBadge);
            alignBadgeOffset(toShipBadge);
            alignBadgeOffset(waitReceiptBadge);
            alignBadgeOffset(toEvaluateBadge);
        });

        custViewModel.summaryResult.observe(this, result -> {
            showDefaultDialog(pageName + "_getOtherInfo");
            // A null summary leaves the counters at their previous values.
            if (result.getValue() == null) {
                return;
            }
            WalletInfo otherInfo = result.getValue();
            countView.setText(TextUtils.isEmpty(otherInfo.getFavorite()) ? "0" : otherInfo.getFavorite());
            browseCountView.setText(TextUtils.isEmpty(otherInfo.getHistory()) ? "0" : otherInfo.getHistory());
            discountView.setText(!TextUtils.isEmpty(otherInfo.getCoupons()) ? otherInfo.getCoupons() : "0");
            // Empty wallet text shows "0.00", whereas the logged-out reset uses the
            // wallet_myBalance_zero string.
            walletCountView.setText(TextUtils.isEmpty(otherInfo.getWallet()) ? "0.00" : otherInfo.getWallet());
        });

        personalViewModel.history.observe(this, result -> {
            List<CategoryNode> newHistory = new ArrayList<>();
            List<String> bannerImage = new ArrayList<>();

            // A null or empty history hides the banner card entirely.
            if (result.getValue() != null && result.getValue().size() > 0) {
                bottomBannerCard.setVisibility(View.VISIBLE);
                for (CategoryNode historyItem : result.getValue()) {
                    // Null entries are skipped for both lists, so image index i and bannerItems
                    // index i refer to the same node.
                    if (historyItem == null) {
                        continue;
                    }
                    bannerImage.add(historyItem.getImage());
                    newHistory.add(historyItem);
                }
                // Reached when every entry was null, which hides the card as well.
                if (bannerImage.size() <= 0) {
                    bottomBannerCard.setVisibility(View.GONE);
                    return;
                }

                bottomBannerCard.setVisibility(View.VISIBLE);
                // Images are replaced only on first load or when the node list differs by equals;
                // an unchanged list just restarts the banner with its current images.
                if (bannerItems == null || bannerItems.size() <= 0 || !bannerItems.equals(newHistory)) {
                    bannerItems = newHistory;
                    bottomBanner.setImages(bannerImage);
                    bottomBanner.start();
                } else {
                    bottomBanner.start();
                }
            } else {
                bottomBannerCard.setVisibility(View.GONE);
            }
        });

        // Only VersionInfo events whose isNeedUpdate is true pass; they are handled on the main
        // thread and bound to the fragment's lifecycle.
        addDisposable(RxBus.getInstance().observeType(VersionInfo.class)
                .filter((Predicate<VersionInfo>) VersionInfo::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribeWith(new ResourceSubscriber<VersionInfo>() {
                    @Override
                    public void onNext(VersionInfo o) {
                        ImageLoader.loadResource(activity, R.drawable.bg_register_success_gif, rocketView);
                        // Dims the activity to 0.7 while the popup shows; the popup's dismiss
                        // listener restores 1.0.
                        activity.onAlphaChanged(0.7f);
                        rocketPopup.showAtLocation(container, Gravity.CENTER, 0, 0);
                        //bind popupWindow cancel
                        cancelView.setOnClickListener(v -> {
                            if (rocketPopup.isShowing()) {
                                rocketPopup.dismiss();
                            }
                        });
                        //rocketView start up
                        rocketView.setOnClickListener(v -> {
                            if (rocketPopup.isShowing()) {
                                rocketPopup.dismiss();
                            }
                            // Dismisses first, then calls onThemeChanged(0) only when hosted by
                            // MainActivity.
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).onThemeChanged(0);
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

        // An UpdateInfo with isNeedUpdate true refetches the profile, which re-runs the whole
        // updateResultData chain.
        addDisposable(RxBus.getInstance().observeType(UpdateInfo.class)
                .filter((Predicate<UpdateInfo>) UpdateInfo::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribeWith(new ResourceSubscriber<UpdateInfo>() {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        modifyInfoViewModel.updatePersonalInfo(pageName);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

        messageViewModel.hasNewMessageData.observe(this, result -> {
            // Only string values change the icon: "1" shows the has-new icon, any other string
            // shows the plain one, and other types leave it as it is.
            if (result.getValue() instanceof String) {
                if (TextUtils.equals((String) result.getValue(), "1")) {
                    infoMenuView.setImageResource(R.mipmap.ic_main_top_bar_info_white_has);
                } else {
                    infoMenuView.setImageResource(R.mipmap.ic_main_top_bar_info_white);
                }
            }
        });

    }

    /**
     * Sets up the six-tile service grid; each tile logs its position through reportOrderClick and
     * then opens its page.
     */
    private void setupOrderGrid(Context context, RecyclerView recyclerView, List<MenuItem2> menuItems) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        personalOrderAdapter = new PersonalOrderAdapter();
        personalOrderAdapter.setNewData(menuItems);
        personalOrderAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            switch (position) {
                case 0:
                    // The chat page opens with startActivity directly and is the only tile here
                    // that skips dispatchIntent.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.dialog_window));
                    bundle.putString("url", AppConfig.appChatUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    reportOrderClick("0");
                    EventTracker.getInstance().logGoodsDetailService(createTargetClassParams().toString());
                    break;
                case 1:
                    reportOrderClick("1");

                    EventTracker.getInstance().logBargain(createTargetClassParams().toString());

                    AppUtils.dispatchIntent(activity, new Intent(getActivity(), BargainActivity.class));
                    break;

                case 2:
                    reportOrderClick("2");
                    AppUtils.dispatchIntent(activity, new Intent(getActivity(), ReceiveAddressListActivity.class));
                    break;
                case 3:
                    reportOrderClick("3");

                    EventTracker.getInstance().logInvitation(createTargetClassParams().toString());

                    // The invitation page gets its URL and an isLogin value of "1" packed as one
                    // JSON string under the "params" key, unlike the chat tile, which passes title
                    // and url separately.
                    Intent intent1 = new Intent(activity, WebActivity.class);
                    Bundle bundle1 = new Bundle();
                    com.google.gson.JsonObject paramsJson = new com.google.gson.JsonObject();
                    paramsJson.addProperty("url", HttpCall.BASE_URL + "explain/app/invitation.html");
                    paramsJson.addProperty("isLogin", "1");

                    bundle1.putString("params", paramsJson.toString());
                    intent1.putExtras(bundle1);
                    AppUtils.dispatchIntent(activity, intent1);
                    break;
                case 4:
                    reportOrderClick("4");

                    EventTracker.getInstance().logIPayment(createTargetClassParams().toString());

                    AppUtils.dispatchIntent(activity, new Intent(getActivity(), BankAccountActivity.class));
                    break;
                case 5:
                    reportOrderClick("5");
                    EventTracker.getInstance().logMyEarnings(createTargetClassParams().toString());

                    AppUtils.dispatchIntent(activity, new Intent(activity, KnowIncomeActivity.class));
                    break;
                default:
                    break;
            }
        });

        recyclerView.setAdapter(personalOrderAdapter);
    }

    /**
     * Type "1" marks the collection entry and "2" the browsing-history entry.
     */
    private void reportEntryClick(String type) {
        com.google.gson.JsonObject paramsJson = new com.google.gson.JsonObject();
        paramsJson.addProperty("type", type);
        paramsJson.addProperty("targetClass", pageName);
        EventTracker.getInstance().logMineHistoryList(paramsJson.toString());
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        super.setHeaderVisible(visible);
        // The base header is always hidden here, whichever visibility is requested.
        guessYouLikeHeader.setVisibility(View.GONE);
        if (visible) {
            topBarView.setVisibility(View.VISIBLE);
            // Showing the header clears anything placed in headerContainer; hiding it instead sets
            // the empty view on dataAdapter when useEmptyView is set.
            if (headerContainer != null) {
                headerContainer.removeAllViews();
            }
        } else {
            topBarView.setVisibility(View.GONE);
            if (useEmptyView) {
                dataAdapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    protected void initContentView(View view) {
        super.initContentView(view);
        // All header views come from pinnedView, not from the view passed in, so scrollToTop must
        // have inflated it.
        portraitView = pinnedView.findViewById(R.id.portrait);
        nameView = pinnedView.findViewById(R.id.name);
        dailySignView = pinnedView.findViewById(R.id.dailySign);
        collectLayout = pinnedView.findViewById(R.id.collectLl);
        countView = pinnedView.findViewById(R.id.count);
        browseLayout = pinnedView.findViewById(R.id.browseLl);
        browseCountView = pinnedView.findViewById(R.id.count1);
        orderLayout = pinnedView.findViewById(R.id.orderLl);
        orderRecycler = pinnedView.findViewById(R.id.orderRv);
        assetsLayout = pinnedView.findViewById(R.id.ll_assets);

        discountView = pinnedView.findViewById(R.id.discount);

        walletLayout = pinnedView.findViewById(R.id.ll_wallet);
        walletCountView = pinnedView.findViewById(R.id.wallet_count);

        //bottom banner
        bottomBannerCard = pinnedView.findViewById(R.id.bottomBannerMcv);
        bottomBanner = pinnedView.findViewById(R.id.bottomBanner);
        // The banner is sized screenWidth by a quarter of that, e.g. 1080 by 270, and advances
        // every 5000 ms.
        bottomBanner.setBannerStyle(1)
                .setImageLoader(new BannerPlaceholder4ImageLoader().setImageSize(screenWidth, (int) (screenWidth / 4f)))
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .setIndicatorGravity(Gravity.CENTER)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setOnBannerListener((com.youth.banner.listener.OnBannerListener) pos -> {
                    // The click position indexes bannerItems, which the history observer keeps
                    // aligned with the images; nodes with null content are ignored and the content
                    // string is both logged and handed to AppUtils.navigate.
                    if (bannerItems != null && bannerItems.size() > 0) {
                        CategoryNode categoryNode = bannerItems.get(pos);
                        if (categoryNode == null || categoryNode.getContent() == null) {
                            return;
                        }
                        EventTracker.getInstance().logMineBannerAdv(categoryNode.getContent().toString());
                        AppUtils.navigate(activity, categoryNode.getContent().toString());
                    }
                });

        serviceRecycler = pinnedView.findViewById(R.id.serviceRv);

        // All five badges share one style: 10-unit text, no shadow and the top-bar background
        // color.
        unpaidBadge = new QBadgeView(getActivity());
        unpaidBadge.setBadgeTextSize(10, true);
        unpaidBadge.setShowShadow(false);
        unpaidBadge.setBadgeBackgroundColor(getResources().getColor(R.color.top_bar_background));

        toShipBadge = new QBadgeView(getActivity());
        toShipBadge.setBadgeTextSize(10, true);
        toShipBadge.setShowShadow(false);
        toShipBadge.setBadgeBackgroundColor(getResources().getColor(R.color.top_bar_background));

        waitReceiptBadge = new QBadgeView(getActivity());
        waitReceiptBadge.setBadgeTextSize(10, true);
        waitReceiptBadge.setShowShadow(false);
        waitReceiptBadge.setBadgeBackgroundColor(getResources().getColor(R.color.top_bar_background));

        toEvaluateBadge = new QBadgeView(getActivity());
        toEvaluateBadge.setBadgeTextSize(10, true);
        toEvaluateBadge.setShowShadow(false);
        toEvaluateBadge.setBadgeBackgroundColor(getResources().getColor(R.color.top_bar_background));

        inviteBadge = new QBadgeView(getActivity());
        inviteBadge.setBadgeTextSize(10, true);
        inviteBadge.setShowShadow(false);
        inviteBadge.setBadgeBackgroundColor(getResources().getColor(R.color.top_bar_background));

        //init rocketPopup
        rocketPopup = AppUtils.createPopupWindow(activity,
                R.layout.layout_homefrag_pop,
                (screenWidth * 9) / 10,
                (screenWidth * 9) / 10,
                true);
        // The popup is square at nine tenths of the screen width, e.g. 972 by 972 for a width of
        // 1080.
        View customView = rocketPopup.getContentView();
        cancelView = customView.findViewById(R.id.cancel);
        rocketView = customView.findViewById(R.id.rocket);
        // Restores full alpha only when hosted by MainActivity.
        rocketPopup.setOnDismissListener(() -> {
            if (activity instanceof MainActivity) {
                activity.onAlphaChanged(1.0f);
            }
        });
    }

    /**
     * The type sent is the tapped tile's position in the service grid, "0" through "5".
     */
    private void reportOrderClick(String type) {
        com.google.gson.JsonObject paramsJson = new com.google.gson.JsonObject();
        paramsJson.addProperty("type", type);
        paramsJson.addProperty("targetClass", pageName);
        EventTracker.getInstance().logMineService(paramsJson.toString());
    }

    /**
     * Sets up the four order-status tiles; positions 0 to 3 open OrderActivity with currentItem
     * set to position + 1, e.g. position 2 gives 3.
     */
    private void setupServiceGrid(Context context, RecyclerView recyclerView, List<MenuItem2> menuItems) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        personalOrderAdapter = new PersonalOrderAdapter();
        personalOrderAdapter.setNewData(menuItems);
        personalOrderAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Intent intent;
            switch (position) {
                case 0:
                    intent = new Intent(getContext(), OrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentItem", 1);
                    intent.putExtras(bundle);
                    break;
                case 1:
                    intent = new Intent(getContext(), OrderActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("currentItem", 2);
                    intent.putExtras(bundle1);
                    break;
                case 2:
                    intent = new Intent(getContext(), OrderActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("currentItem", 3);
                    intent.putExtras(bundle2);
                    break;
                case 3:
                    intent = new Intent(getContext(), OrderActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("currentItem", 4);
                    intent.putExtras(bundle3);
                    break;
                default:
                    intent = null;
            }
            // The virtual flag is read at click time because the profile observer may have updated
            // it since setup.
            String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "");
            // Starts directly when logged in and the stored virtual flag is "1". Otherwise the
            // intent goes through AppUtils.dispatchIntent.
            if (AppApplication.getInstance().isLoggedIn() && "1".equals(isVirtual)) {
                startActivity(intent);
            } else {
                AppUtils.dispatchIntent(activity, intent);
            }
        });
        recyclerView.setAdapter(personalOrderAdapter);
    }

    @Override
    protected void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        if (getHeaderHeight() == 0) {
            return;
        }
        // Toolbar fading applies only while the refresh layout is in a header state.
        if (refreshLayout.getState().isHeader) {
            if (percent != 0) {
                if (toolbar != null) {
                    // Alpha falls linearly with the pull offset: 27 gives 0.5 and 54 gives 0; past
                    // 54 the toolbar is hidden.
                    if (offset <= 54) {
                        toolbar.setAlpha(1 - offset / 54f);

                    } else {
                        // Only the percent == 0 branch makes the toolbar visible again; smaller
                        // offsets later change alpha but not visibility.
                        toolbar.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the header returns to rest, the toolbar is shown fully opaque and the
                // background alpha is reset.
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setAlpha(1);
                }
                setBackgroundAlpha(0, 1);
            }

        }
    }

    @Override
    public void onRefresh(RefreshState state) {
        super.onRefresh(state);
        // Any active header refresh state resets the background alpha, matching the reset in
        // onHeaderMoving.
        if (state != RefreshState.None && state.isHeader) {
            setBackgroundAlpha(0, 1);
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        // Evaluated as (visible && isLoading) || isHidden, so isHidden triggers a load even
        // while not visible.
        if (isVisibleToUser && isLoading || isHidden) {
            refresh();
        }
    }

    /**
     * Left empty; this fragment reports page start and end itself through MobclickAgent in
     * onHiddenChanged, onPause and onResume.
     */
    @Override
    protected void reportPageStart() {

    }

    @Override
    protected void reportPageEnd() {

    }

    /**
     * Inner class so convert can reach the fragment's badge fields; it serves both grids.
     */
    public class PersonalOrderAdapter extends BaseQuickAdapter<MenuItem2, BaseViewHolder> {
        PersonalOrderAdapter() {
            super(R.layout.item_personal_order, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuItem2 item) {
            // Badges attach by matching the item's name resource, so order badges bind in the
            // order grid and the invite badge in the service grid, whichever grid the item is in.
            if (item != null) {
                helper.setText(R.id.name, item.getNameResId());
                ConstraintLayout constraintLayout = helper.getView(R.id.container);
                ((ImageView) helper.getView(R.id.image)).setImageResource(item.getImageResId());
                if (item.getNameResId() == R.string.personal_myOrder_toShip) {
                    toShipBadge.bindTarget(constraintLayout);
                }
                if (item.getNameResId() == R.string.personal_myOrder_waitReceipt) {
                    waitReceiptBadge.bindTarget(constraintLayout);
                }
                if (item.getNameResId() == R.string.personal_myOrder_toEvaluate) {
                    toEvaluateBadge.bindTarget(constraintLayout);
                }
                if (item.getNameResId() == R.string.invite_with_courtesy) {
                    inviteBadge.bindTarget(constraintLayout);
                }
                if (item.getNameResId() == R.string.myOrder_unPaid) {
                    unpaidBadge.bindTarget(constraintLayout);
                }
            }
        }
    }
}
