/*
 * Shows the member's current distribution level, progress toward the next level, and a rule table
 * for the three card levels. initView sets the layout and gets the DistributionViewModel. initData
 * sets up the top bar, shows a progress dialog and calls loadSettings. initListener looks up the
 * views, which only works after initView's setContentView, and initEvent wires the clicks and
 * observes detailResult. When a result with a value arrives, updateDistributionInfo fills the
 * level card, the two circular progress rings and the per-level brokerage and permission rows.
 * Clicks open the rule web page, the order list or a centred tip dialog.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.income.LevelRule;
import com.dravavik.mall.bean.income.MemberCount;
import com.dravavik.mall.bean.income.MemberLevelInfo;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.DistributionViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.CircularProgressView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RulePermissionsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * brokerage1 and brokerage2 show the two brokerage rates of level 1, brokerage3 and brokerage4
     * those of level 2, and brokerage5 and brokerage6 those of level 3.
     */
    private TextView seeDetailRules, seeOrder, targetText, amountTargetText, numberText, amountNumberText,
            levelIcon, levelText, tipText, pucaText, silverText, goldText,
            brokerage1, brokerage2, brokerage3, brokerage4, brokerage5, brokerage6;
    /**
     * Ring for the team member count against the next level's member target.
     */
    private CircularProgressView numberProgress;
    /**
     * Ring for the team order amount against the next level's amount target.
     */
    private CircularProgressView amountProgress;
    /**
     * The takeOut and shareSale icons without a suffix belong to level 1, those with suffix 1 to
     * level 2, and those with suffix 2 to level 3; each shows a tick or a cross.
     */
    private ImageView questionIcon, pukaIcon, silverIcon, goldIcon,
            takeOutIcon, takeOutIcon1, takeOutIcon2, shareSaleIcon, shareSaleIcon1, shareSaleIcon2;
    private DistributionViewModel viewModel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rules_permissions);
        viewModel = ViewModelProviders.of(this).get(DistributionViewModel.class);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.rule_permissions);
        // The progress dialog is shown under the activity tag before the request; the detailResult
        // observer calls showMessageDialog with the same tag when the reply comes.
        showProgressDialog(tag);
        viewModel.loadSettings(tag);
    }

    @Override
    protected void initListener() {
        seeDetailRules = findViewById(R.id.see_detail_rules);//查看分销整体细则
        seeOrder = findViewById(R.id.seeOrder);//跳转订单列表
        numberProgress = findViewById(R.id.number_progress);
        amountProgress = findViewById(R.id.amount_progress);
        questionIcon = findViewById(R.id.ruestion);
        pucaText = findViewById(R.id.pucaText);
        //普卡直系叔级
        brokerage1 = findViewById(R.id.brokerage_1);
        brokerage2 = findViewById(R.id.brokerage_2);
        //银卡直系叔级
        brokerage3 = findViewById(R.id.brokerage_3);
        brokerage4 = findViewById(R.id.brokerage_4);
        //金卡直系叔级
        brokerage5 = findViewById(R.id.brokerage_5);
        brokerage6 = findViewById(R.id.brokerage_6);
        takeOutIcon = findViewById(R.id.takeOut);
        takeOutIcon1 = findViewById(R.id.takeOut1);
        takeOutIcon2 = findViewById(R.id.takeOut2);
        shareSaleIcon = findViewById(R.id.shareSale);
        shareSaleIcon1 = findViewById(R.id.shareSale1);
        shareSaleIcon2 = findViewById(R.id.shareSale2);
        pukaIcon = findViewById(R.id.puka);
        silverIcon = findViewById(R.id.silver);
        goldIcon = findViewById(R.id.gold);
        silverText = findViewById(R.id.silverText);
        goldText = findViewById(R.id.goldText);
        numberText = findViewById(R.id.number);
        amountNumberText = findViewById(R.id.amount_number);
        targetText = findViewById(R.id.target);
        levelIcon = findViewById(R.id.icon);
        levelText = findViewById(R.id.level);
        tipText = findViewById(R.id.tip);
        amountTargetText = findViewById(R.id.amount_target);
    }

    @Override
    protected void initEvent() {
        seeDetailRules.setOnClickListener(this);
        seeOrder.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
        // Both rings start at 0.2. They keep that value if the reply has no known level, or if
        // level 1 or 2 arrives without a next-level target.
        numberProgress.setProgress(0.2f);
        amountProgress.setProgress(0.2f);
        viewModel.detailResult.observe(this, result -> {
            showMessageDialog(tag);
            // A result without a value leaves every view as it was.
            if (result.getValue() != null) {
                updateDistributionInfo(result.getValue());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.see_detail_rules:
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // WebActivity receives the member rule page address under the key "url".
                bundle.putString("url", HttpCall.MEMBER_RULE_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.seeOrder:
                AppUtils.dispatchIntent(this, new Intent(this, OrderActivity.class));
                break;
            case R.id.ruestion:
                showTipDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a cancelable dialog from layout_tip_box whose right button dismisses it, sized to 72
     * percent of screenWidth and centred. With a screenWidth of 1080, the width is 777 pixels
     * after the int cast.
     */
    public void showTipDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.setCancelable(true);//是否点击返回键消失
        dialog.setCanceledOnTouchOutside(true);//是否点击外部消失
        View tipView = LayoutInflater.from(this).inflate(R.layout.layout_tip_box, null);
        TextView rightClick = tipView.findViewById(R.id.right);
        rightClick.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
        // Background and content are set after show(), since AlertDialog installs its own layout
        // when first shown and would replace content set earlier.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(tipView);
        //设置dialog宽度
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参值
        p.width = (int) (screenWidth * 0.72);
        // Only the width is fixed; the height follows the tip layout's content.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Parses the team's member count and order amount as integers, falling back to 0 when a value
     * is not a whole number, while the texts show the raw strings. The member level then picks the
     * card. Level 1 measures against level2's targets and level 2 against level3's, while level 3
     * shows level3's targets with both rings full. After that, each rule in getRules fills the row
     * of its own level.
     */
    private void updateDistributionInfo(MemberLevelInfo memberLevelInfo) {
        int teamMemberNumber = 0;
        try {
            teamMemberNumber = Integer.parseInt(memberLevelInfo.getRefNums());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int teamMemberOrderAmount = 0;
        try {
            teamMemberOrderAmount = Integer.parseInt(memberLevelInfo.getOrderAmount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        numberText.setText(memberLevelInfo.getRefNums());
        amountNumberText.setText(memberLevelInfo.getOrderAmount());
        if ("1".equals(memberLevelInfo.getMemberLev())) {
            //普卡
            MemberCount level2 = memberLevelInfo.getLevel2();
            levelIcon.setBackgroundResource(R.mipmap.bg_puka);
            levelText.setText(R.string.puca);
            tipText.setText(R.string.rules_tip1);
            if (level2 == null) {
                targetText.setVisibility(View.GONE);
                amountTargetText.setVisibility(View.GONE);
            } else {
                targetText.setVisibility(View.VISIBLE);
                amountTargetText.setVisibility(View.VISIBLE);
                targetText.setText(String.format(getString(R.string.target), level2.getMembers()));
                // Only the level 1 branch prefixes the amount target with the currency symbol
                // stored under currencySymbolKey, with an empty default.
                amountTargetText.setText(String.format(getString(R.string.amount_target),
                        String.format("%s%s", SpUtils.get(AppConstants.currencySymbolKey, ""), level2.getOrderAmount())));
                int teamMembers = 0;
                try {
                    teamMembers = Integer.parseInt(level2.getMembers());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int orderAmount = 0;
                try {
                    orderAmount = Integer.parseInt(level2.getOrderAmount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The ratio is rounded half up to two decimals and scaled to a percent, so 1
                // member against a target of 4 gives 0.25 and a ring value of 25 out of 100. At or
                // above the target, the ring is shown full.
                if (teamMemberNumber < teamMembers) {
                    double sc = 0;
                    BigDecimal bigDecimal = new BigDecimal((float) teamMemberNumber / teamMembers);
                    sc = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    numberProgress.setValueWithTotal((int) (sc * 100), 100, 1);
                } else {
                    numberProgress.setValueWithTotal(100, 100, 1);
                }
                // Same rounding for the order amount ring: 50 against a target of 200 gives 25.
                if (teamMemberOrderAmount < orderAmount) {
                    double sc = 0;
                    BigDecimal bigDecimal = new BigDecimal((float) teamMemberOrderAmount / orderAmount);
                    sc = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    amountProgress.setValueWithTotal((int) (sc * 100), 100, 1);
                } else {
                    amountProgress.setValueWithTotal(100, 100, 1);
                }
            }
        } else if ("2".equals(memberLevelInfo.getMemberLev())) {
            //银卡
            MemberCount level3 = memberLevelInfo.getLevel3();
            levelIcon.setBackgroundResource(R.mipmap.bg_silver);
            levelText.setText(R.string.silver);
            tipText.setText(R.string.rules_tip2);
            if (level3 == null) {
                targetText.setVisibility(View.GONE);
                amountTargetText.setVisibility(View.GONE);
            } else {
                targetText.setVisibility(View.VISIBLE);
                amountTargetText.setVisibility(View.VISIBLE);
                targetText.setText(String.format(getString(R.string.target), level3.getMembers()));
                amountTargetText.setText(String.format(getString(R.string.amount_target), level3.getOrderAmount()));
                int teamMembers = 0;
                try {
                    teamMembers = Integer.parseInt(level3.getMembers());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int orderAmount = 0;
                try {
                    orderAmount = Integer.parseInt(level3.getOrderAmount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (teamMemberNumber < teamMembers) {
                    double sc = 0;
                    BigDecimal bigDecimal = new BigDecimal((float) teamMemberNumber / teamMembers);
                    sc = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    numberProgress.setValueWithTotal((int) (sc * 100), 100, 1);
                } else {
                    numberProgress.setValueWithTotal(100, 100, 1);
                }
                if (teamMemberOrderAmount < orderAmount) {
                    double sc = 0;
                    BigDecimal bigDecimal = new BigDecimal((float) teamMemberOrderAmount / orderAmount);
                    sc = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    amountProgress.setValueWithTotal((int) (sc * 100), 100, 1);
                } else {
                    amountProgress.setValueWithTotal(100, 100, 1);
                }
            }
        } else if ("3".equals(memberLevelInfo.getMemberLev())) {
            //金卡
            MemberCount level3 = memberLevelInfo.getLevel3();
            levelIcon.setBackgroundResource(R.mipmap.bg_gold);
            levelText.setText(R.string.gold);
            tipText.setText(getString(R.string.rules_tip3));
            if (level3 == null) {
                targetText.setVisibility(View.GONE);
                amountTargetText.setVisibility(View.GONE);
            } else {
                targetText.setText(String.format(getString(R.string.target), level3.getMembers()));
                amountTargetText.setText(String.format(getString(R.string.amount_target), level3.getOrderAmount()));
            }
            // Level 3 rings are set full regardless of the team's numbers.
            numberProgress.setValueWithTotal(100, 100, 1);
            amountProgress.setValueWithTotal(100, 100, 1);
        }
        List<LevelRule> levelRules = memberLevelInfo.getRules();
        // The "0%" pattern multiplies by 100 and shows no decimals, so a brokerage of 0.2 reads
        // "20%".
        DecimalFormat df = new DecimalFormat("0%");
        // Rules whose level is not 1, 2 or 3 are skipped, and a later rule for the same level
        // overwrites the row an earlier one filled.
        for (int i = 0; i < levelRules.size(); i++) {
            LevelRule levelRule = levelRules.get(i);
            if ("1".equals(levelRule.getLevel())) {
                //普卡
                pukaIcon.setBackgroundResource(R.mipmap.bg_puca_member);
                pucaText.setText(R.string.puca);
                brokerage1.setText(df.format(Double.valueOf(levelRule.getBrokerage1())));
                brokerage2.setText(df.format(Double.valueOf(levelRule.getBrokerage2())));
                // A take-out or share-sale flag of "1" shows a tick; any other value, including
                // null, shows a cross.
                if ("1".equals(levelRule.getTakeOut())) {
                    takeOutIcon.setBackgroundResource(R.mipmap.bg_tick);
                } else {
                    takeOutIcon.setBackgroundResource(R.mipmap.bg_cross);
                }
                if ("1".equals(levelRule.getShareSale())) {
                    shareSaleIcon.setBackgroundResource(R.mipmap.bg_tick);
                } else {
                    shareSaleIcon.setBackgroundResource(R.mipmap.bg_cross);
                }
            } else if ("2".equals(levelRule.getLevel())) {
                //银卡
                silverIcon.setBackgroundResource(R.mipmap.bg_silver_card_member);
                silverText.setText(R.string.silver);
                brokerage3.setText(df.format(Double.valueOf(levelRule.getBrokerage1())));
                brokerage4.setText(df.format(Double.valueOf(levelRule.getBrokerage2())));
                if ("1".equals(levelRule.getTakeOut())) {
                    takeOutIcon1.setBackgroundResource(R.mipmap.bg_tick);
                } else {
                    takeOutIcon1.setBackgroundResource(R.mipmap.bg_cross);
                }
                if ("1".equals(levelRule.getShareSale())) {
                    shareSaleIcon1.setBackgroundResource(R.mipmap.bg_tick);
                } else {
                    shareSaleIcon1.setBackgroundResource(R.mipmap.bg_cross);
                }
            } else if ("3".equals(levelRule.getLevel())) {
                //金卡
                goldIcon.setBackgroundResource(R.mipmap.bg_gold_card_member);
                brokerage5.setText(df.format(Double.valueOf(levelRule.getBrokerage1())));
                brokerage6.setText(df.format(Double.valueOf(levelRule.getBrokerage2())));
                goldText.setText(R.string.gold);
                if ("1".equals(levelRule.getTakeOut())) {
                    takeOutIcon2.setBackgroundResource(R.mipmap.bg_tick);
                } else {
                    takeOutIcon2.setBackgroundResource(R.mipmap.bg_cross);
                }
                if ("1".equals(levelRule.getShareSale())) {
                    shareSaleIcon2.setBackgroundResource(R.mipmap.bg_tick);
                } else {
                    shareSaleIcon2.setBackgroundResource(R.mipmap.bg_cross);
                }
            }
        }
    }
}
