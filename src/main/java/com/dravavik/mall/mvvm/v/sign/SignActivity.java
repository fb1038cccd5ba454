/*
 * Runs the gold-coin sign-in screen. A header view holds the coin balance, sign button, a
 * horizontal strip of sign-in awards, a banner, a collapsible daily-task list and a grid of
 * withdraw options, and it sits above a two-column grid of goods. requestData starts loading by
 * refreshing the customer profile, the banner and the goods, and each LiveData observer set up in
 * initEvent then draws its part and may start the next request. A profile refresh leads to
 * checkIn, whose signResult triggers loadRecords and loadSignList; tapping sign runs loadStatus,
 * whose result refreshes the profile again, so the same chain runs once more. The signed flag and
 * the coin count shown are read back from SpUtils, and the daily tasks reload on every onResume.
 */
package com.dravavik.mall.mvvm.v.sign;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.sign.SignAdapter;
import com.dravavik.mall.adapter.sign.WithdrawAdapter;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.data.model.shop.CouponSwitch;
import com.dravavik.mall.data.model.shop.GoodsInfo;
import com.dravavik.mall.data.model.shop.TaskInfo;
import com.dravavik.mall.data.model.shop.WithdrawInfo;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.mvvm.vm.SignViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder4ImageLoader;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>签到金币</p>
 */
public class SignActivity extends BaseRecyclerViewActivity<GoodsInfo> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Row holding the expand/collapse toggle for daily tasks; hidden whenever the task list fits
     * within collapsedTaskCount.
     */
    private ConstraintLayout moreLayout;
    private TextView moreText;

    // header view
    private TextView signButton;
    /**
     * Banner in the header; onDestroy releases it, and requestData restarts its auto-play.
     */
    private Banner banner;
    private LinearLayout tabContainer;
    private HorizontalScrollView tabScrollView;
    private RecyclerView withdrawRecyclerView;
    private ConstraintLayout dailyTaskLayout;
    private LinearLayout taskContainer;
    private Group withdrawGroup;
    private TextView rvTitleText;
    private TextView coinNumText;
    private TextView coinDetailText;

    /** ------------------ ViewModel --------------------- */
    private ModifyPersonalInfoViewModel userViewModel;
    /**
     * Drives every sign-related request; each load method takes a tag built from this activity's
     * tag plus a suffix, and the same suffix is reused with showProgressDialog/showMessageDialog.
     */
    private SignViewModel signViewModel;

    /** ------------------ State --------------------- */
    private List<CategoryNode> bannerItems;
    /**
     * Full task list from the last calendar result, or null when that result was null or empty;
     * the calendar observer and the "more" click both read it.
     */
    private List<TaskInfo> dailyTasks;
    /**
     * True when all daily tasks are shown, false when only the first collapsedTaskCount are; the
     * calendar observer and the "more" click switch it.
     */
    private boolean dailyTaskExpanded;

    /**
     * Example: with 5 tasks and this set to 3, the collapsed view shows tasks 0 to 2 and the
     * toggle row is visible.
     */
    private int collapsedTaskCount = 3; // 收缩显示的任务条数
    /**
     * List that showDailyTasks actually draws; it is changed in place, and only when its contents
     * differ from what should be shown.
     */
    private List<TaskInfo> visibleTasks = new ArrayList<>(); // 显示的任务列表

    /**
     * Puts the top bar into the content container, then sets the dark back icon and the sign-in
     * title.
     */
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.sign_title);
    }

    /**
     * Gets both ViewModels scoped to this activity before any observer or click handler can use
     * them.
     */
    @Override
    protected void initView() {
        super.initView();
        userViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        signViewModel = ViewModelProviders.of(this).get(SignViewModel.class);

        // initListener and createAdapter both read signHeaderView, so it has to be inflated before
        // either uses it. It is inflated here with no parent.
        signHeaderView = inflater.inflate(R.layout.layout_sign_header, null);
    }

    /**
     * Looks up every header view once; all later code uses these fields instead of calling
     * findViewById again.
     */
    @Override
    protected void initListener() {
        super.initListener();
        coinNumText = signHeaderView.findViewById(R.id.coinNum);
        signButton = signHeaderView.findViewById(R.id.sign);
        tabScrollView = signHeaderView.findViewById(R.id.tabContainerHs);
        tabContainer = signHeaderView.findViewById(R.id.tabContainerLl);
        coinDetailText = signHeaderView.findViewById(R.id.coinDetail);
        banner = signHeaderView.findViewById(R.id.banner);
        Banner banner1 = banner.setBannerStyle(1);
        BannerPlaceholder4ImageLoader mPlaceholderImageLoader = new BannerPlaceholder4ImageLoader();
        // Images are sized to the full screen width by a quarter of it, e.g. 1080 px wide gives
        // 1080 x 270 px.
        banner1.setImageLoader(mPlaceholderImageLoader.setImageSize(screenWidth, (int) (this.screenWidth/4f)))
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .isAutoPlay(true)
                .setIndicatorGravity(6)
                .setDelayTime(5000)

                .setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> { // banner item click
                    // position indexes bannerItems, which the rewards observer fills in the same
                    // order as the image list, so each click maps to the item whose image was
                    // shown.
                    if (bannerItems != null && bannerItems.size() > 0) {
                        CategoryNode item = bannerItems.get(position);
                        if (item != null && item.getContent() != null) {
                            AppUtils.navigate(SignActivity.this, item.getContent().toString());
                        }
                    }
                });

        dailyTaskLayout = signHeaderView.findViewById(R.id.dailyTaskCl);
        taskContainer = signHeaderView.findViewById(R.id.taskContentLl);
        moreLayout =  signHeaderView.findViewById(R.id.moreCl);
        moreText = signHeaderView.findViewById(R.id.more);
        withdrawRecyclerView = signHeaderView.findViewById(R.id.withdrawRv);
        withdrawGroup = signHeaderView.findViewById(R.id.withdrawGroup);
        rvTitleText = signHeaderView.findViewById(R.id.rvTitle);
    }

    /**
     * Registers click handlers and all LiveData observers; the observers are what move the load
     * chain forward.
     */
    @Override
    protected void initEvent() {
        super.initEvent();

        setOnItemClickListener(this);
        signButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        coinDetailText.setOnClickListener(this);

        /**
         *  完成用户信息更新，更新用户金币、是否签到、签到奖励、每日签到任务等界面元素。
         */
        userViewModel.updateResultData.observe(this, result -> {
            // A CustomerProfile result means the refresh worked: the login flag, app-ready flag,
            // customer id and virtual flag are all saved.
            if (result.getValue() instanceof CustomerProfile) {
                CustomerProfile customerProfile = (CustomerProfile) result.getValue();
                // 系统记住已经登录
                AppApplication.getInstance().setLoggedIn(true);

                // ready
                AppApplication.getInstance().setAppReady(customerProfile.isOpen());

                // customer id and identity
                SpUtils.put(AppConstants.customerIdKey, String.valueOf(customerProfile.getId()));
                SpUtils.put(AppConstants.isVirtualKey, customerProfile.getIsVirtual());
            } else if (result.getValue() instanceof Integer){
                // An Integer result is a status code; only -1 clears the login flag and empties
                // the stored token, and other values change nothing.
                Integer result0 = (Integer) result.getValue();

                if (result0 == -1){
                    AppApplication.getInstance().setLoggedIn(false);
                    SpUtils.put(AppConstants.customerTokenKey, "");
                }
            }

            // The coin count shown comes from SpUtils with "0" as default, not from the profile
            // object, and is set whichever branch ran above.
            String money = (String) SpUtils.get(AppConstants.userCoinNumKey, "0");
            coinNumText.setText(money);

            // 获取签到状态
            signViewModel.checkIn(tag+"_isSign");
        });

        /**
         * 加载签到列表
         */
        signViewModel.records.observe(this, result -> {
            // 获取签到记录结束
            showMessageDialog(tag+"_getCustomerInfo");

            // A null or empty record list hides the whole award strip instead of leaving old tabs
            // on screen.
            if (result.getValue() != null && result.getValue().size() > 0){
                tabScrollView.setVisibility(View.VISIBLE);

                showSignAwards(result.getValue());
            } else {
                tabScrollView.setVisibility(View.GONE);
            }
        });

        /**
         * 加载签到banner
         */
        signViewModel.rewards.observe(this, result -> {
            // 如果为null，则不显示banner。
            if (result.getValue() == null) {
                // A null reward list hides the banner; the branch below also hides it when every
                // entry was null.
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);

                // Null entries are skipped in both lists together, so the image at index i always
                // belongs to tempBannerItems.get(i).
                List<CategoryNode> tempBannerItems = new ArrayList<>();
                List<String> images = new ArrayList<>();

                for (CategoryNode bannerItem : result.getValue()){
                    if (bannerItem != null) {
                        images.add(bannerItem.getImage());
                        tempBannerItems.add(bannerItem);
                    }
                }

                if (images.size() <= 0){
                    banner.setVisibility(View.GONE);
                    return;
                } else {
                    banner.setVisibility(View.VISIBLE);
                }

                // Images are replaced only when the new items differ from the current ones by
                // equals; otherwise the banner only restarts with the images it already has.
                boolean shouldChange = true;
                if (bannerItems != null && bannerItems.size() > 0){
                    shouldChange = !bannerItems.equals(tempBannerItems);
                }

                if (shouldChange){
                    bannerItems = tempBannerItems;
                    banner.setImages(images);
                    banner.start();
                } else {
                    banner.start();
                }
            }
        });

        /**
         * 加载每日签到任务日历
         */
        signViewModel.calendar.observe(this, result -> {
            // On the first result dailyTasks takes that result list itself; later results are
            // copied into it only when the contents differ.
            if (result.getValue() != null && result.getValue().size() > 0){
                if (dailyTasks == null){
                    dailyTasks = result.getValue();
                } else {
                    if (!dailyTasks.equals(result.getValue())) {
                        dailyTasks.clear();
                        dailyTasks.addAll(result.getValue());
                    }
                }
            } else {
                // A null or empty result clears the list, which hides the task section below.
                dailyTasks = null;
            }

            if (dailyTasks != null && dailyTasks.size() > 0) {
                dailyTaskLayout.setVisibility(View.VISIBLE);

                // Example: with 3 tasks and collapsedTaskCount 3 the toggle row is hidden; with 4
                // it is shown.
                if (dailyTasks.size() <= collapsedTaskCount) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                }

                // Collapse only when the user has not expanded and there are more tasks than
                // collapsedTaskCount.
                if (!dailyTaskExpanded && dailyTasks.size() > collapsedTaskCount){
                    moreText.setText(R.string.sign_dailyTask_more);

                    if (!visibleTasks.equals(dailyTasks.subList(0,collapsedTaskCount))) {
                        visibleTasks.clear();
                        visibleTasks.addAll(dailyTasks.subList(0, collapsedTaskCount));
                    }
                } else {
                    // Reached also when the list fits within collapsedTaskCount, so the flag
                    // becomes true then; a later longer list therefore opens fully expanded.
                    dailyTaskExpanded = true;
                    moreText.setText(R.string.sign_dailyTask_pull);

                    if (!visibleTasks.equals(dailyTasks)) {
                        visibleTasks.clear();
                        visibleTasks.addAll(dailyTasks);
                    }
                }

                // Rebuilds the task rows from visibleTasks on every calendar result, even when its
                // contents did not change.
                showDailyTasks(visibleTasks);
            } else {
                dailyTaskLayout.setVisibility(View.GONE);
                visibleTasks.clear();
            }
        });

        /**
         * 加载xx金币可以提现到xx列表
         */
        signViewModel.signList.observe(this, result -> {
            // Only null hides the withdraw section; an empty list still shows the group with an
            // empty grid.
            if (result.getValue() == null){
                withdrawGroup.setVisibility(View.GONE);
            } else {
                withdrawGroup.setVisibility(View.VISIBLE);

                // Builds a fresh adapter from this list each time a sign list arrives.
                setupWithdrawList(withdrawRecyclerView, result.getValue());
            }
        });

        /**
         * 加载tasks，完成初始化
         */
        signViewModel.tasks.observe(this, result -> {
            // A null goods list is passed to showError along with the whole result object.
            if (result.getValue() == null){
                showError(result);
            } else {
                int size = result.getValue().size();

                // With no goods the grid title is hidden and the adapter header layout emptied
                // before reporting an empty load.
                if (size == 0){
                    rvTitleText.setVisibility(View.GONE);
                    if (adapterHeaderLayout != null) {
                        adapterHeaderLayout.removeAllViews();
                    }
                    onLoadResult(true, null, 0);
                } else {
                    rvTitleText.setVisibility(View.VISIBLE);
                    // Hands the goods and their count to the base class's loading logic.
                    onLoadResult(true, result.getValue(), size);
                }
            }
        });

        /**
         * 签到状态完成
         */
        signViewModel.status.observe(this, result -> {
            // 签到结束
            showMessageDialog(tag+"_doSign");

            // Shows a coupon dialog only when sign-in returned coupon data; the profile refresh
            // below runs in either case.
            if (result.getValue() != null){
                showCouponDialog(result.getValue());
            }

            // update personal info
            userViewModel.updatePersonalInfo(tag+ "_getCustomerInfo");
        });

        /**
         * 签到结果
         */
        signViewModel.signResult.observe(this, result -> {
            // A null value counts as not signed; the stored flag is what the sign button checks
            // before sending another request.
            boolean hasSign = result.getValue() != null && result.getValue();
            // Saves the flag before the button text changes, so a tap right after this sees the
            // new state.
            SpUtils.put(AppConstants.userHasSignKey, hasSign);
            signButton.setText(hasSign ? R.string.sign_hasSign : R.string.sign_getCoinBySign);
            signButton.setActivated(hasSign);

            // update
            signViewModel.loadRecords(tag+"_getSignAward");
            // Records and withdraw options reload after every sign status check, so a sign-in or
            // profile refresh redraws both.
            signViewModel.loadSignList(tag+"_coinWithdraw");
        });

        /**
         * 领取第三方奖励
         */
        signViewModel.checkResult.observe(this, result -> {
            showMessageDialog(tag+"_withdrawWallet");

            // Success shows a toast and refreshes the profile, which goes on through checkIn to
            // reload records and withdraw options.
            if (result.getValue() != null && result.getValue()){
                AppUtils.showToast(R.string.sign_successToWithdrawWallet);

                // update list
                showProgressDialog(tag+"_getCustomerInfo");
                userViewModel.updatePersonalInfo(tag+"_getCustomerInfo");
            } else {
                // On failure a toast appears only if an error object is present; a plain false
                // result shows nothing.
                if (result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
    }

    /**
     * One handler for the rule menu item and the header's sign, coin-detail and "more" views,
     * chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuRule: {
                Intent intent = new Intent(SignActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The rules page URL is built from the HTTP base URL with the language fixed by
                // the query string.
                bundle.putString("url", HttpCall.BASE_URL + "explain/MallApp/gold-coin-rules.html?lang=CN");
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            }
            case R.id.sign: {
                // Reads the stored flag set by the signResult observer; when it is true the tap
                // does nothing.
                boolean userHasSign = (boolean) SpUtils.get(AppConstants.userHasSignKey, false);
                if (!userHasSign) {
                    showProgressDialog(tag + "_doSign");
                    signViewModel.loadStatus(tag + "_doSign");
                }
                break;
            }
            case R.id.coinDetail: {
                Intent intent = new Intent(SignActivity.this, CoinConversionDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.more: {
                // Same collapse logic as the calendar observer, except that the flag is flipped
                // instead of kept.
                if (dailyTasks != null && dailyTasks.size() > 0) {
                    if (dailyTasks.size() <= collapsedTaskCount) {
                        moreLayout.setVisibility(View.GONE);
                    } else {
                        moreLayout.setVisibility(View.VISIBLE);

                        // Example: with 5 tasks, expanded goes to collapsed showing tasks 0 to 2,
                        // and a second tap shows all 5 again.
                        if (dailyTaskExpanded) {
                            dailyTaskExpanded = false;
                            moreText.setText(R.string.sign_dailyTask_more);

                            if (!visibleTasks.equals(dailyTasks.subList(0,collapsedTaskCount))) {
                                visibleTasks.clear();
                                visibleTasks.addAll(dailyTasks.subList(0, collapsedTaskCount));
                            }
                        } else {
                            dailyTaskExpanded = true;
                            moreText.setText(R.string.sign_dailyTask_pull);

                            if (!visibleTasks.equals(dailyTasks)) {
                                visibleTasks.clear();
                                visibleTasks.addAll(dailyTasks);
                            }
                        }

                        showDailyTasks(visibleTasks);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The rule item uses a custom action view, so its inner TextView gets the click listener
     * directly; the menu item itself gets none.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_rule, menu);

        View rule = menu.findItem(R.id.sign_rule).getActionView();
        ((TextView) rule.findViewById(R.id.menuRule)).setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the banner before the base activity tears down.
     */
    @Override
    protected void onDestroy() {
        if (banner != null){
            banner.releaseBanner();
        }
        super.onDestroy();
    }

    /**
     * Reloads the calendar each time the screen comes back into view, so task progress made
     * elsewhere shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 加载每日签到任务日历
        signViewModel.loadCalendar(tag + "_getDailyTask");
    }

    /**
     * Spacing in pixels converted from dp for the goods grid.
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 4),
                AppUtils.dpToPx(this, 12), 0,
                AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12));
    }

    /**
     * Each goods cell is half of the screen width less 28 dp; e.g. 1080 px at 3x density gives
     * (1080 - 84) / 2 = 498 px, used for both arguments.
     */
    @Override
    protected void createAdapter() {
        adapter = new SignAdapter((this.screenWidth - AppUtils.dpToPx(this, 28))/2,(this.screenWidth - AppUtils.dpToPx(this, 28))/2);
        adapter.addHeaderView(signHeaderView);
    }

    /**
     * Two columns, matching the half-width cells made in createAdapter.
     */
    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 2);
    }


    /**
     * Opens the goods detail page and passes the item's sale id and image.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsInfo data = (GoodsInfo) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("saleId", data.getSaleId());
        bundle.putString("image", data.getImage());
        Intent intent = new Intent(SignActivity.this, SignInGoodsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the first round of requests; the profile, banner and goods loads all start here, and
     * the others follow through the observers.
     */
    @Override
    protected void requestData() {
        banner.startAutoPlay();

        // init user info
        showProgressDialog(tag+ "_getCustomerInfo");
        userViewModel.updatePersonalInfo(tag+ "_getCustomerInfo");

        // 加载签到banner
        signViewModel.loadRewards(tag+"_getSignBanner");

        // 加载tasks，完成初始化
        signViewModel.loadTasks(tag+"_getCoinGifts");
    }

    // check and update sign status
    public void showSignAwards(@NonNull List<CouponSwitch> records){
        // Clears old tabs first, so each call rebuilds the strip from scratch.
        tabContainer.removeAllViews();
        tabContainer.setMinimumWidth(screenWidth);

        // Each tab is two fifteenths of the screen width, e.g. 1080 px gives 144 px, so about 7.5
        // tabs fit across before the strip scrolls.
        int itemWidthPx = screenWidth * 2 / 15;

        for (int i = 0; i < records.size(); i++){
            CouponSwitch data = records.get(i);

            if (data != null) {
                // A fixed width is set on each item so all tabs keep the same size whatever their
                // text.
                LinearLayout.LayoutParams tabTextLayoutParams = new LinearLayout.LayoutParams(itemWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
                ConstraintLayout viewContainer = new ConstraintLayout(this);
                View itemView = inflater.inflate(R.layout.item_sign_award, viewContainer,false);
                itemView.setLayoutParams(tabTextLayoutParams);

                TextView tabLine = itemView.findViewById(R.id.tabLine);
                ImageView giftTab = itemView.findViewById(R.id.giftTab);
                TextView awardCoinNum = itemView.findViewById(R.id.awardCoinNum);
                ImageView signTab = itemView.findViewById(R.id.signTab);
                TextView signNum = itemView.findViewById(R.id.signNum);

                boolean hasSign = data.isOn();
                // The connecting line is hidden on the first tab only, and turns pink once that
                // day is signed, grey otherwise.
                tabLine.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
                tabLine.setBackgroundColor(hasSign ? Color.rgb(255, 194, 204) : Color.rgb(168, 168, 168));

                giftTab.setActivated(hasSign);
                // The gift icon keeps its space when the coupon is not valid, because INVISIBLE
                // still takes up layout room.
                giftTab.setVisibility(data.isCouponValid() ? View.VISIBLE : View.INVISIBLE);

                awardCoinNum.setText(data.getCoinNum());
                awardCoinNum.setActivated(hasSign);
                signTab.setVisibility(hasSign ? View.VISIBLE : View.INVISIBLE);

                signNum.setText(data.getDayNum());
                signNum.setActivated(hasSign);

                tabContainer.addView(itemView);
            }
        }
    }

    private View signHeaderView;

    /**
     * Rebuilds every task row from the list given; null entries are skipped.
     */
    public void showDailyTasks(@NonNull List<TaskInfo> taskInfos){
        taskContainer.removeAllViews();

        for (int i = 0; i < taskInfos.size(); i++){
            TaskInfo data = taskInfos.get(i);

            if (data != null) {
                ConstraintLayout viewContainer = new ConstraintLayout(this);
                View itemView = inflater.inflate(R.layout.item_sign_daily_task, viewContainer,false);

                ImageView image = itemView.findViewById(R.id.taskImage);
                TextView title = itemView.findViewById(R.id.taskTitle);
                TextView content = itemView.findViewById(R.id.taskContent);
                TextView does = itemView.findViewById(R.id.taskDoes);

                ImageLoader.loadCircle(this, data.getPic(), R.mipmap.ic_bargain_free_guy_default_circle,
                        R.mipmap.ic_bargain_free_guy_default_circle, image, AppUtils.dpToPx(this, 36),
                        AppUtils.dpToPx(this, 36));

                // The title pattern colors only digits that come right after "(", e.g. in "Task
                // (2/5)" only "2"; the content pattern colors every run of digits.
                title.setText(formatHighlightText("(?<=\\()\\d+", R.string.sign_dailyTask_item_title,data.getTaskName(), data.getFinish(), data.getNumber()));
                content.setText(formatHighlightText("\\d+", R.string.sign_dailyTask_item_content, data.getTaskName(), data.getCoinNumber()));

                // finish and number arrive as strings; either that fails to parse stays 0, so two
                // unparseable values count as finished.
                String taskDone = data.getFinish();
                String taskNum = data.getNumber();
                int doNum = 0;
                int dataNum = 0;
                try {
                    doNum = Integer.parseInt(taskDone);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    dataNum = Integer.parseInt(taskNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Example: finish "2" and number "3" gives the to-finish state, which opens the
                // main page when clicked.
                if (doNum < dataNum){
                    does.setText(R.string.sign_dailyTask_toFinish);
                    does.setSelected(false);
                    does.setActivated(true);
                    does.setOnClickListener((v) -> navigateToMain());
                } else if (doNum == dataNum){
                    does.setText(R.string.sign_dailyTask_hasFinish);
                    does.setSelected(false);
                    does.setActivated(false);
                    does.setOnClickListener((v) -> {});
                } else {
                    // finish above number gives the selected to-get state, which also opens the
                    // main page.
                    does.setText(R.string.sign_dailyTask_toGet);
                    does.setSelected(true);
                    does.setActivated(false);
                    does.setOnClickListener((v) -> navigateToMain());

                }

                taskContainer.addView(itemView);
            }
        }
    }

    //跳到主页面
    private void navigateToMain(){
        // SINGLE_TOP with CLEAR_TOP brings an existing main activity to the front with the
        // activities above it removed, then this screen finishes.
        Intent intent = new Intent(SignActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("showTab",0);         // 0代表主页面
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a full-screen coupon dialog with the cash amount and usage limit; both buttons only
     * dismiss it.
     */
    private void showCouponDialog(@NonNull CouponInfo itemInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignActivity.this);
        // The dialog is created empty; its content is set on the window after show below.
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        ConstraintLayout cl = new ConstraintLayout(this);
        View mView = inflater.inflate(R.layout.layout_sign_have_get_coupon, cl, false);

        TextView cashToUse = mView.findViewById(R.id.cashNum);
        TextView tip = mView.findViewById(R.id.tip);
        TextView clickToGetCoupon = mView.findViewById(R.id.clickToGetCoupon);
        ImageView cancel = mView.findViewById(R.id.cancel);

        cashToUse.setText(AppUtils.buildPriceSpan(false, false, true, true, itemInfo.getCash(), true, false, true, 0.18f));
        // The limit is formatted as a price span and put into the string resource through
        // String.format.
        tip.setText(String.format(getResources().getString(R.string.sign_awardCashIsUseful), AppUtils.buildPriceSpan(true, false , itemInfo.getLimit())));
        clickToGetCoupon.setOnClickListener(mV -> dialog.dismiss());
        cancel.setOnClickListener(mV -> dialog.dismiss());

        // setContentView and the size changes come after show, so they apply to the dialog window
        // once it is shown.
        dialog.show();

        assert window != null;
        // A transparent window background lets the custom layout set how the dialog looks.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(mView);
        WindowManager wm = window.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        //设置属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Match-parent in both directions makes the dialog window fill the screen.
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    // utils
    public CharSequence formatHighlightText(String pattern, int formatRes, Object... objects){
        // Stays null when the format resource is not found, so callers can receive null.
        SpannableString spannableString = null;
        try {
            // Formats with the default locale and then colors each match of pattern; the span
            // covers exactly each matched range.
            Pattern p = Pattern.compile(pattern);
            String content = String.format(Locale.getDefault(),
                    AppApplication.getInstance().getResources().getString(formatRes),
                    objects);

            Matcher m = p.matcher(content);
            spannableString = new SpannableString(content);
            // Every match is colored, not only the first.
            while (m.find()){
                int start = m.start();
                int end = m.end();
                ForegroundColorSpan span = new ForegroundColorSpan(AppApplication.getInstance().getResources().getColor(R.color.top_bar_background));
                spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Sets up the withdraw grid; a click on a withdrawable item sends a check-task request with
     * the item's id.
     */
    private void setupWithdrawList(RecyclerView recyclerView,
                                  List<WithdrawInfo> withdrawInfos) {
        // Nested scrolling is off so the grid, being inside the header, scrolls with the outer
        // list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // A new two-column layout manager and adapter are made on every call, replacing the old
        // ones.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        BaseQuickAdapter adapter = new WithdrawAdapter();
        // The decoration is added only once, so repeated sign list updates do not stack spacing.
        if (recyclerView.getItemDecorationCount() == 0){
            RecyclerView.ItemDecoration itemDecoration = new RvItemSpaceDecoration(AppUtils.dpToPx(this, 4),
                    AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 12),
                    AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12),
                    AppUtils.dpToPx(this, 12));
            recyclerView.addItemDecoration(itemDecoration);
        }

        adapter.setNewData(withdrawInfos);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Reads from the list given to this call, which is the same list the adapter was
            // given.
            WithdrawInfo item = withdrawInfos.get(position);
            if (item != null && item.isCanWithdraw()) {
                showProgressDialog(tag+ "_withdrawWallet");
                signViewModel.checkTask(tag+"_withdrawWallet", item.getId());
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
