/*
 * Binds one coupon row of a BaseQuickAdapter list. convert reads a CouponInfo and sets the amount,
 * the limit tip, the validity text and a name with an optional scope tag. It also decides which of
 * the checkbox, the usage tip and the state badge show. That choice depends on the item's status
 * together with the adapter-wide mode from setMode, which applies to each row at its next bind.
 * Taps on the usage tip go to the adapter's child-click listener, and checkbox taps go to the
 * OnCouponCheckListener from setCheckListener.
 */
package com.dravavik.mall.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.CouponInfo;
import com.dravavik.mall.mvvm.view.OnCouponCheckListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.widget.TagSpan;

import java.util.Locale;

/**
 * 功能：优惠券列表adapter <br>
 */
@SuppressWarnings("ConstantConditions")
public class CouponAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> {

    public static final int MODE_GET = 0;//可领优惠券
    public static final int MODE_USE = 1;//可用优惠券
    public static final int MODE_SELECT = 2;//选择优惠券
    private OnCouponCheckListener checkListener;
    /**
     * Starts at 0, which is MODE_GET. setMode accepts any int, and a value other than MODE_GET or
     * MODE_USE falls into the checkbox branch for status-1 coupons.
     */
    private int mode = 0;//界面展示模式

    public CouponAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CouponInfo item) {

        if (item == null) return;

        ConstraintLayout moneyCl = helper.getView(R.id.moneyCl);
        TextView cash = helper.getView(R.id.cash);
        TextView tip = helper.getView(R.id.tip);
        TextView name = helper.getView(R.id.name);
        TextView dateRange = helper.getView(R.id.dateRange);
        TextView howToUseTip = helper.getView(R.id.howToUseTip);//使用说明等说明文字，点按事件需告知父容器
        TextView state = helper.getView(R.id.state);
        CheckBox chb = helper.getView(R.id.chb);

        //告知父容器设置点按事件
        helper.addOnClickListener(R.id.howToUseTip);

        //红包内容最大值文字提示
        tip.setText(String.format(mContext.getResources().getString(R.string.coupon_reachCanDiscount), item.getLimit()));
        // Each case sets the visibility of chb, howToUseTip and state, because the row view is
        // recycled and would otherwise keep the last coupon's choices. A status other than 0, 1 or
        // 2 matches no case, so the background and visibilities stay as last drawn.
        switch (item.getStatus()) {
            case 0:
            case 2:
                //红包背景色为灰色
                moneyCl.setBackgroundResource(R.mipmap.bg_coupon_item_gray);
                // Only the claim view explains a gray coupon with a badge: status 0 gets the
                // expired badge and status 2 the claimed one. Every other mode hides the badge,
                // the tip and the checkbox.
                if(mode==MODE_GET){
                    chb.setVisibility(View.GONE);
                    howToUseTip.setVisibility(View.GONE);
                    state.setVisibility(View.VISIBLE);
                    if(item.getStatus()==0){
                        state.setBackgroundResource(R.mipmap.ic_coupon_invalid);
                        state.setText(mContext.getString(R.string.expired));
                    }else {
                        state.setBackgroundResource(R.mipmap.ic_coupon_has_use);
                        state.setText(mContext.getString(R.string.claimed_coupon));
                    }
                }else {
                    chb.setVisibility(View.GONE);
                    howToUseTip.setVisibility(View.GONE);
                    state.setVisibility(View.GONE);
                }
                break;
            case 1:
                //红包背景色为红色
                moneyCl.setBackgroundResource(R.mipmap.bg_coupon_item_red);
                if (mode == MODE_GET) {
                    chb.setVisibility(View.GONE);
                    howToUseTip.setVisibility(View.VISIBLE);
                    state.setVisibility(View.GONE);
                    // Only ruleType "0" gets the claim text; any other value, null included, gets
                    // the use-to-buy text.
                    if (TextUtils.equals(item.getRuleType(), "0")) {
                        //可领
                        howToUseTip.setText(R.string.coupon_get);
                    } else {
                        //不可领（可用）
                        howToUseTip.setText(R.string.coupon_canUseToBuy);
                    }
                } else if (mode == MODE_USE) {
                    chb.setVisibility(View.GONE);
                    // If the claim status is "1" but isRedeemed() is true, the row shows the claimed
                    // badge instead of the use tip.
                    if (TextUtils.equals(item.getRuleType(), "1")) {
                        if (item.isRedeemed()){
                            //不可领 可用（status为1，但是领取状态为已领取，仍展示【已领取】）
                            howToUseTip.setVisibility(View.GONE);
                            state.setVisibility(View.VISIBLE);
                            state.setBackgroundResource(R.mipmap.ic_goods_detail_has_get);
                            state.setText(mContext.getString(R.string.claimed_coupon));
                        }else {
                            //不可领 可用
                            howToUseTip.setVisibility(View.VISIBLE);
                            state.setVisibility(View.GONE);
                            howToUseTip.setText(R.string.coupon_canUseToBuy);
                        }
                    } else if (TextUtils.equals(item.getRuleType(), "0")) {
                        //可领
                        howToUseTip.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        howToUseTip.setText(R.string.coupon_get);
                    } else {
                        // A ruleType that is neither "1" nor "0" shows neither tip nor badge in
                        // this mode.
                        howToUseTip.setVisibility(View.GONE);
                        state.setVisibility(View.GONE);
                    }
                } else {
                    // Reached for MODE_SELECT and any unknown mode. Only status-1 coupons ever
                    // show the checkbox.
                    chb.setVisibility(View.VISIBLE);
                    howToUseTip.setVisibility(View.GONE);
                    state.setVisibility(View.GONE);
                }
                break;
        }


        //设置红包金额或抵扣比例
        switch (item.getDiscountType()) {
            // Type "1" shows the cash amount through AppUtils.buildPriceSpan. Type "2" appends the
            // discount suffix string to the discount value, so "8.5" prints as "8.5" followed by
            // that suffix. Any other type clears the text, so a recycled row shows no stale
            // amount.
            case "1":
                //代金券
                cash.setText(AppUtils.buildPriceSpan(false, false, true, true, item.getCash(), false, false, false, 0.33f));
                break;
            case "2":
                //折扣券
                cash.setText(String.format("%s%s", item.getDiscount(), mContext.getResources().getString( R.string.home_topView_discount)));
                break;
            default:
                cash.setText("");
                break;
        }

        //设置有效期时间范围
        switch (item.getValidityType()) {
            // Type "0" fills the day count into a template, and "1" joins start and end with a
            // hyphen as given. Any other type leaves the text from the row's previous binding.
            case "0":
                //按天数显示有效期
                dateRange.setText(String.format(mContext.getResources().getString(R.string.coupon_canUseInDays), item.getValidityDay()));
                break;
            case "1":
                //指定时间，此处直接显示时间范围
                dateRange.setText(String.format(Locale.getDefault(), "%s-%s", item.getStartDate(), item.getEndDate()));
                break;
        }

        // 若红包名称无值, 不显示名称
        if(TextUtils.isEmpty(item.getName())){
            name.setText("");
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.getName());
            //设置商品可用类型
            switch (item.getGoodsScope()) {
                // Scopes "1" and "2" prepend a label plus a space, and each span covers only the
                // label. With a 4-character label, the spans cover indexes 0 to 4, the space sits
                // at 4 and the name starts at 5. The label is drawn at 60% size, and TagSpan gets
                // red for status 1 and gray otherwise, with white as its second color.
                case "1":
                    //全场通用
                    final String labelTxt = mContext.getResources().getString(R.string.coupon_all);
                    ssb.insert(0, labelTxt + " ");
                    ssb.setSpan(new RelativeSizeSpan(0.6f), 0, labelTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new TagSpan(mContext, item.getStatus() == 1 ? Color.rgb(255, 0, 42) : Color.rgb(181, 181, 181), Color.rgb(255, 255, 255)), 0, labelTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(ssb);
                    break;
                case "2":
                    //部分商品可用
                    final String couponSelect = mContext.getResources().getString(R.string.coupon_select);
                    ssb.insert(0, couponSelect + " ");
                    ssb.setSpan(new RelativeSizeSpan(0.6f), 0, couponSelect.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new TagSpan(mContext, item.getStatus() == 1 ? Color.rgb(255, 0, 42) : Color.rgb(181, 181, 181), Color.rgb(255, 255, 255)), 0, couponSelect.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(ssb);
                    break;
                default:
                    name.setText(ssb);
                    break;
            }
        }

        // Runs on every bind so the box follows item.isCheck rather than the state of a recycled
        // view.
        chb.setChecked(item.isCheck());
        // The callback hangs on clicks, not on check changes, so the setChecked above never
        // reaches checkListener. On a tap the CheckBox has already toggled, and the listener gets
        // that box plus the item bound in this pass; nothing here writes the new state back to the
        // item.
        chb.setOnClickListener(v -> {
            if (checkListener != null) {
                checkListener.onCheckChanged((CompoundButton) v, item);
            }
        });

    }

    /**
     * The field is read at tap time, so a replaced listener takes effect at once. With null, a tap
     * only toggles the box.
     */
    public void setCheckListener(OnCouponCheckListener checkListener) {
        this.checkListener = checkListener;
    }


}
