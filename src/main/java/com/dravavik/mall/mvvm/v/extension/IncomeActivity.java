/*
 * Shows the member's promotion income: partner level, withdrawable amount, monthly totals,
 * referral count, and figures for four selectable periods. IncomeViewModel's member result fills
 * the level and the withdrawable amount. DistributionViewModel's result fills the monthly totals
 * and caches the four period stats, which refreshStats draws for currentTab. CustViewModel runs
 * the withdraw-all request, and a successful withdrawal reloads the member data. Each request
 * opens a progress dialog under a tag-based key that its observer passes to showMessageDialog, and
 * the view fields looked up in initListener are written by initData, so that lookup must come
 * first.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.income.IncomeSummary;
import com.dravavik.mall.bean.income.MemberStatsInfo;
import com.dravavik.mall.bean.income.PeriodIncomeInfo;
import com.dravavik.mall.bean.income.ReferStatsInfo;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.DistributionViewModel;
import com.dravavik.mall.mvvm.vm.IncomeViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;

/**
 * 推广收益
 *
 */
public class IncomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab ids kept in currentTab. selectTab and refreshStats only act on these four values, so any
     * other id restyles nothing and leaves the period figures at zero.
     */
    public static final int TAB_TODAY = 1;
    public static final int TAB_YESTERDAY = 2;
    public static final int TAB_RECENT_SEVEN_DAYS = 3;
    public static final int TAB_RECENT_30_DAYS = 4;

    private IncomeViewModel incomeViewModel;
    private DistributionViewModel distributionViewModel;
    private CustViewModel custViewModel;

    /**
     * Built once from BASE_URL plus the invitation page path and reused on every share tap, which
     * clears and re-appends its query each time.
     */
    private Uri.Builder shareUriBuilder;

    private TextView partnerText;
    private TextView rankText;
    private TextView withdrawAmountText;
    private TextView goWithdrawButton;

    private TextView detailButton;
    private TextView lastMonthAmountText;
    private TextView thisMonthAmountText;

    private TextView questionText;
    private TextView allOrdersDetailText;
    private TextView todayText;
    private TextView yesterdayText;
    private TextView recentSevenDaysText;
    private TextView recent30DaysText;
    private TextView inviteNewUserNumText;
    private TextView payOrderNumText;
    private TextView expectIncomeAmountText;
    private TextView toAccountAmountText;

    private TextView extensionUserText;
    private TextView extensionUserNumText;

    /**
     * Per-period stats from the latest ranking result, cached so that switching tabs redraws
     * without a new request; each is null until that result arrives, or when the summary lacks
     * that period.
     */
    private PeriodIncomeInfo todayStats;
    private PeriodIncomeInfo yesterdayStats;
    private PeriodIncomeInfo recentSevenDaysStats;
    private PeriodIncomeInfo recent30DaysStats;

    /**
     * Tab whose stats refreshStats draws; it starts on today, so the first ranking result fills
     * today's figures.
     */
    private int currentTab = TAB_TODAY;

    @Override
    protected void initView() {
        // Binds the layout and gets the three view models scoped to this activity; no views are
        // looked up here.
        setContentView(R.layout.activity_income);

        incomeViewModel = ViewModelProviders.of(this).get(IncomeViewModel.class);
        distributionViewModel = ViewModelProviders.of(this).get(DistributionViewModel.class);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);

        shareUriBuilder = Uri.parse(HttpCall.BASE_URL + "explain/MallApp/invitation.html").buildUpon();
    }

    @Override
    protected void initData() {
        transparentStatusBar = true;
        setToolbarColor(R.mipmap.ic_app_back_light);
        setTitleRes(R.string.income_title);
        AppUtils.setToolbarAlpha(toolbar, 0.f, 1.f);
        // These writes dereference views found in initListener, so that lookup must already have
        // run. Zero amounts go through the same buildPriceSpan call as real values so placeholders
        // and data look alike.
        lastMonthAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true, "0.00", true, true, true));
        thisMonthAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true, "0.00", true, true, true));
        extensionUserNumText.setText("0");
        inviteNewUserNumText.setText("0");
        payOrderNumText.setText("0");
        expectIncomeAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true, "0.00", true, true, true));
        toAccountAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true, "0.00", true, true, true));

        // Each load has its own key, and its observer passes the same key to showMessageDialog,
        // pairing each progress dialog with its own response while both requests are outstanding.
        showProgressDialog(tag + "_getMemberInfo");
        incomeViewModel.loadIncomeItem(tag + "_getMemberInfo");

        showProgressDialog(tag + "_incomeDetail");
        distributionViewModel.loadRanking(tag + "_incomeDetail");
    }

    @Override
    protected void initListener() {
        // Only looks up views; every view field that initData and initEvent use is assigned here.
        partnerText = findViewById(R.id.partner);
        rankText = findViewById(R.id.rank);
        withdrawAmountText = findViewById(R.id.withDrawMoneyAmount);
        goWithdrawButton = findViewById(R.id.goWithdraw);

        detailButton = findViewById(R.id.detail);
        lastMonthAmountText = findViewById(R.id.lastMonthAmount);
        thisMonthAmountText = findViewById(R.id.thisMonthAmount);

        questionText = findViewById(R.id.question);
        allOrdersDetailText = findViewById(R.id.allOrdersDetail);
        todayText = findViewById(R.id.today);
        yesterdayText = findViewById(R.id.yesterday);
        recentSevenDaysText = findViewById(R.id.recentSevenDays);
        recent30DaysText = findViewById(R.id.recent30Days);
        inviteNewUserNumText = findViewById(R.id.inviteNewUserNum);
        payOrderNumText = findViewById(R.id.payOrderNum);
        expectIncomeAmountText = findViewById(R.id.expectIncomeAmount);
        toAccountAmountText = findViewById(R.id.toAccountAmount);

        extensionUserText = findViewById(R.id.extensionUser);
        extensionUserNumText = findViewById(R.id.extensionUserNum);
    }

    @Override
    protected void initEvent() {
        // All these views share this activity's onClick, which dispatches on the view id.
        rankText.setOnClickListener(this);
        goWithdrawButton.setOnClickListener(this);

        extensionUserText.setOnClickListener(this);
        extensionUserNumText.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        questionText.setOnClickListener(this);
        allOrdersDetailText.setOnClickListener(this);
        todayText.setOnClickListener(this);
        yesterdayText.setOnClickListener(this);
        recentSevenDaysText.setOnClickListener(this);
        recent30DaysText.setOnClickListener(this);
        partnerText.setOnClickListener(this);

        // Member result: an error only shows its message; otherwise the level picks an icon and
        // label, and the withdrawable amount text is replaced.
        incomeViewModel.incomeItemData.observe(this, d -> {
            showMessageDialog(tag + "_getMemberInfo");
            if (d.getError() != null) {
                Throwable e = d.getError();
                if (e != null) AppUtils.showToast(e.getMessage());
            } else if (d.getValue() != null) {
                MemberStatsInfo m = d.getValue();
                Drawable drawable = null;
                // Levels "1" to "3" each choose an icon and a label. Any other value leaves
                // drawable null, so partnerText keeps whatever text and icon it already showed.
                switch (m.getMemberLev()) {
                    case "1":
                        drawable = getResources().getDrawable(R.mipmap.ic_junior_partner);
                        assert drawable != null;
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; without bounds the icon would not show at
                        // the right size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        partnerText.setText(R.string.income_juniorPartner);
                        break;
                    case "2":
                        drawable = getResources().getDrawable(R.mipmap.ic_intermediate_partner);
                        assert drawable != null;
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        partnerText.setText(R.string.income_intermediatePartner);
                        break;
                    case "3":
                        drawable = getResources().getDrawable(R.mipmap.ic_senior_partner);
                        assert drawable != null;
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        partnerText.setText(R.string.income_seniorPartner);
                        break;
                }
                if (drawable != null) {
                    partnerText.setCompoundDrawables(drawable, null, null, null);
                }

                // The withdraw click later parses this text as a float, so its numeric form
                // decides whether withdrawal is offered.
                withdrawAmountText.setText(m.getDiffIncome());
            }
        });

        // Ranking result: without a value nothing changes, errors included. Monthly totals and
        // referral count come from the income part when it is present; the four period stats are
        // then cached and the current tab is redrawn.
        distributionViewModel.rankingResult.observe(this, d -> {
            showMessageDialog(tag + "_incomeDetail");
            if (d.getValue() != null) {
                IncomeSummary s = d.getValue();

                ReferStatsInfo refer = s.getIncome();
                if (refer != null) {
                    lastMonthAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            refer.getPreMonth(), true, true, true));
                    thisMonthAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            refer.getThisMonth(), true, true, true));
                    extensionUserNumText.setText(refer.getReferNum());
                }

                // Any of these may be null, which refreshStats shows as zeros.
                todayStats = s.getToday();
                yesterdayStats = s.getYesterday();
                recentSevenDaysStats = s.getRecent7Days();
                recent30DaysStats = s.getRecent30Days();

                refreshStats();
            }
        });

        // Withdraw result: on true, member info is reloaded so the shown withdrawable amount
        // reflects the withdrawal. A false value with no error shows nothing.
        custViewModel.removeResult.observe(this, d -> {
            showMessageDialog(tag + "_withdrawExtensionIncome");
            if (d.getValue() != null && d.getValue()) {
                AppUtils.showToast(R.string.withdraw_success);
                showProgressDialog(tag + "_getMemberInfo");
                incomeViewModel.loadIncomeItem(tag + "_getMemberInfo");
            } else if (d.getError() != null) {
                AppUtils.showToast(d.getError().getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank:
                AppUtils.dispatchIntent(this, new Intent(this, RankingListActivity.class));
                break;
            case R.id.question:
                showExpectedAmountDialog();
                break;
            case R.id.detail:
                AppUtils.dispatchIntent(this, new Intent(this, OrderDetailActivity.class));
                break;
            case R.id.allOrdersDetail:
                AppUtils.dispatchIntent(this, new Intent(this, OrderActivity.class));
                break;
            case R.id.extensionUser:
            case R.id.extensionUserNum:
                AppUtils.dispatchIntent(this, new Intent(this, MyInviteUserListActivity.class));
                break;
            // The reused builder is cleared first; otherwise each tap would append another set of
            // parameters to the last one. Customer id, currency symbol and token come from SpUtils
            // with empty-string defaults, and the built link opens in WebActivity through the
            // "url" extra.
            case R.id.menuShare:
                shareUriBuilder.clearQuery();
                String customerId = (String) SpUtils.get(AppConstants.customerIdKey, "");
                shareUriBuilder.appendQueryParameter("custId",
                        customerId == null ? "" : customerId);
                String currencySymbol = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                shareUriBuilder.appendQueryParameter("symbol", currencySymbol);
                String token = (String) SpUtils.get(AppConstants.customerTokenKey, "");
                shareUriBuilder.appendQueryParameter("_TOKEN", token);
                shareUriBuilder.appendQueryParameter("lang", "CN");
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", shareUriBuilder.toString());
                intent.putExtras(bundle);
                AppUtils.dispatchIntent(this, intent);
                break;
            case R.id.goWithdraw:
                // Parses the shown amount; text that is not a number leaves value at 0. For
                // example, "12.50" gives 12.5 and opens the confirm dialog, while "" or "0.00"
                // shows the no-money toast.
                String amount = withdrawAmountText.getText().toString();
                float value = 0.f;
                try {
                    value = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (value <= 0.f) {
                    AppUtils.showToast(R.string.income_noWithdrawMoney);
                } else {
                    showWithdrawConfirmDialog();
                }
                break;
            // Tab clicks restyle the tab row and redraw the figures from the cache; no request is
            // made.
            case R.id.today:
                selectTab(TAB_TODAY);
                break;
            case R.id.yesterday:
                selectTab(TAB_YESTERDAY);
                break;
            case R.id.recentSevenDays:
                selectTab(TAB_RECENT_SEVEN_DAYS);
                break;
            case R.id.recent30Days:
                selectTab(TAB_RECENT_30_DAYS);
                break;
            case R.id.partner:
                AppUtils.dispatchIntent(this, new Intent(this, RulePermissionsActivity.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item's action view holds the menuShare image, whose click goes to onClick.
        // Failures while wiring it are printed, and the menu is still returned through super.
        try {
            getMenuInflater().inflate(R.menu.more_share, menu);
            MenuItem shareItem = menu.findItem(R.id.share);
            shareItem.setTitle(R.string.income_shareToEarn);
            ImageView image = shareItem.getActionView().findViewById(R.id.menuShare);
            image.setImageResource(R.mipmap.ic_income_share_to_earn);
            image.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the expected-amount explanation in a dialog that neither back nor an outside touch
     * closes; only the know button dismisses it.
     */
    public void showExpectedAmountDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_see_reason, null);
        TextView tipText = view.findViewById(R.id.tip);
        tipText.setLineSpacing(0f, 1.2f);
        tipText.setText(R.string.income_expectAmount_desc);
        TextView knowText = view.findViewById(R.id.know);
        knowText.setOnClickListener(v -> dialog.dismiss());
        // Background, content and size are set on the window after show(), so the dialog's own
        // setup on first show does not replace them. Width is 78% of screenWidth: for example,
        // 1080 px gives (int) 842.4 = 842 px. Height wraps the content.
        dialog.show();
        assert window != null;
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) ((double) (screenWidth) * 0.78);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Stores the tab, paints the chosen tab as white text on top_bar_background and the other
     * three in the reverse colours, then redraws the figures. An id outside the four constants
     * changes no colours but is still stored.
     */
    void selectTab(int tab) {
        this.currentTab = tab;
        switch (tab) {
            case TAB_TODAY:
                todayText.setTextColor(getResources().getColor(R.color.white));
                todayText.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                yesterdayText.setTextColor(getResources().getColor(R.color.top_bar_background));
                yesterdayText.setBackgroundColor(getResources().getColor(R.color.white));
                recentSevenDaysText.setTextColor(getResources().getColor(R.color.top_bar_background));
                recentSevenDaysText.setBackgroundColor(getResources().getColor(R.color.white));
                recent30DaysText.setTextColor(getResources().getColor(R.color.top_bar_background));
                recent30DaysText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TAB_YESTERDAY:
                todayText.setTextColor(getResources().getColor(R.color.top_bar_background));
                todayText.setBackgroundColor(getResources().getColor(R.color.white));
                yesterdayText.setTextColor(getResources().getColor(R.color.white));
                yesterdayText.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                recentSevenDaysText.setTextColor(getResources().getColor(R.color.top_bar_background));
                recentSevenDaysText.setBackgroundColor(getResources().getColor(R.color.white));
                recent30DaysText.setTextColor(getResources().getColor(R.color.top_bar_background));
                recent30DaysText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TAB_RECENT_SEVEN_DAYS:
                todayText.setTextColor(getResources().getColor(R.color.top_bar_background));
                todayText.setBackgroundColor(getResources().getColor(R.color.white));
                yesterdayText.setTextColor(getResources().getColor(R.color.top_bar_background));
                yesterdayText.setBackgroundColor(getResources().getColor(R.color.white));
                recentSevenDaysText.setTextColor(getResources().getColor(R.color.white));
                recentSevenDaysText.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                recent30DaysText.setTextColor(getResources().getColor(R.color.top_bar_background));
                recent30DaysText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TAB_RECENT_30_DAYS:
                todayText.setTextColor(getResources().getColor(R.color.top_bar_background));
                todayText.setBackgroundColor(getResources().getColor(R.color.white));
                yesterdayText.setTextColor(getResources().getColor(R.color.top_bar_background));
                yesterdayText.setBackgroundColor(getResources().getColor(R.color.white));
                recentSevenDaysText.setTextColor(getResources().getColor(R.color.top_bar_background));
                recentSevenDaysText.setBackgroundColor(getResources().getColor(R.color.white));
                recent30DaysText.setTextColor(getResources().getColor(R.color.white));
                recent30DaysText.setBackgroundColor(getResources().getColor(R.color.top_bar_background));
                break;
        }
        refreshStats();
    }

    /**
     * Resets the four figures to zero, then overwrites them from the cached stats for currentTab.
     * A tab whose stats are null, or an unknown tab id, therefore shows zeros rather than numbers
     * left over from the previous tab.
     */
    void refreshStats() {
        inviteNewUserNumText.setText("0");
        payOrderNumText.setText("0");
        expectIncomeAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true, "0.00", true, true, true));
        toAccountAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true, "0.00", true, true, true));
        switch (currentTab) {
            case TAB_TODAY:
                if (todayStats != null) {
                    inviteNewUserNumText.setText(todayStats.getInviteNums());
                    payOrderNumText.setText(todayStats.getPayOrdersNums());
                    expectIncomeAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            todayStats.getPredictIncome(), true, true, true));
                    toAccountAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            todayStats.getMoney(), true, true, true));
                }
                break;
            case TAB_YESTERDAY:
                if (yesterdayStats != null) {
                    inviteNewUserNumText.setText(yesterdayStats.getInviteNums());
                    payOrderNumText.setText(yesterdayStats.getPayOrdersNums());
                    expectIncomeAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            yesterdayStats.getPredictIncome(), true, true, true));
                    toAccountAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            yesterdayStats.getMoney(), true, true, true));
                }
                break;
            case TAB_RECENT_SEVEN_DAYS:
                if (recentSevenDaysStats != null) {
                    inviteNewUserNumText.setText(recentSevenDaysStats.getInviteNums());
                    payOrderNumText.setText(recentSevenDaysStats.getPayOrdersNums());
                    expectIncomeAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            recentSevenDaysStats.getPredictIncome(), true, true, true));
                    toAccountAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            recentSevenDaysStats.getMoney(), true, true, true));
                }
                break;
            case TAB_RECENT_30_DAYS:
                if (recent30DaysStats != null) {
                    inviteNewUserNumText.setText(recent30DaysStats.getInviteNums());
                    payOrderNumText.setText(recent30DaysStats.getPayOrdersNums());
                    expectIncomeAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            recent30DaysStats.getPredictIncome(), true, true, true));
                    toAccountAmountText.setText(AppUtils.buildPriceSpan(false, false, true, true,
                            recent30DaysStats.getMoney(), true, true, true));
                }
                break;
        }
    }

    /**
     * Asks before moving all income to the wallet. Only "yes" starts the withdraw request, whose
     * result arrives in the removeResult observer set up in initEvent.
     */
    public void showWithdrawConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.income_withdrawAllMoneyToWallet);
        builder.setTitle(R.string.dialog_tip);
        builder.setPositiveButton(R.string.yes, (d, w) -> {
            d.dismiss();
            showProgressDialog(tag + "_withdrawExtensionIncome");
            custViewModel.removeItem(tag + "_withdrawExtensionIncome");
        });
        builder.setNegativeButton(R.string.no, (d, w) -> d.dismiss());
        builder.show();
    }
}
