/*
 * Binds Coupon items into rows of a layout chosen by the caller. The status string picks a display
 * state that sets the background and whether the checkbox shows. The discount type picks how the
 * amount is written, and the goods scope picks a tag drawn before the name. Checkbox clicks go to
 * an optional CheckChangeListener, and the how-to-use tip is registered as a child click target
 * for the base adapter.
 */
package com.dravavik.mall.adapter.cart;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.event.user.Coupon;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.widget.TagSpan;

import java.util.Locale;

/**
 * 优惠券适配器
 */
public class CouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    /**
     * The layout must contain moneyCl, cash, tip, name, dateRange, howToUseTip, state and chb,
     * since convert looks up each of them.
     */
    public CouponAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        if (item != null) {
            ConstraintLayout frameCoupon = (ConstraintLayout) helper.getView(R.id.moneyCl);
            TextView price = (TextView) helper.getView(R.id.cash);
            TextView tip = (TextView) helper.getView(R.id.tip);
            TextView name = (TextView) helper.getView(R.id.name);
            TextView dateRage = (TextView) helper.getView(R.id.dateRange);
            TextView howToUseTip = (TextView) helper.getView(R.id.howToUseTip);
            TextView status = (TextView) helper.getView(R.id.state);
            CheckBox checkBox = (CheckBox) helper.getView(R.id.chb);
            // 条目子控件点击
            helper.addOnClickListener(R.id.howToUseTip);

            // 满减提示
            String reach = mContext.getResources().getString(R.string.coupon_reachCanDiscount);
            // The coupon's limit is formatted into the reach template string from resources.
            tip.setText(String.format(reach, item.getLimit()));
            // 状态：1 可用，其余置灰
            int states = -1;
            // Status must not be null, because a switch on a null String throws
            // NullPointerException. "1" maps to state 0, "0" to 1 and "2" to 2. Any other value
            // keeps -1, so no case below runs and the background and visibilities stay as the
            // layout or the holder's previous binding left them.
            switch (item.getStatus()) {
                case "0":
                    states = 1;
                    break;
                case "1":
                    states = 0;
                    break;
                case "2":
                    states = 2;
                    break;
            }
            switch (states) {
                // Only state 0, which comes from status "1", gets the red background and a visible
                // checkbox; states 1 and 2 share the gray style with no checkbox.
                case 0:
                    frameCoupon.setBackgroundResource(R.mipmap.bg_coupon_item_red);
                    checkBox.setVisibility(View.VISIBLE);
                    howToUseTip.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    frameCoupon.setBackgroundResource(R.mipmap.bg_coupon_item_gray);
                    checkBox.setVisibility(View.GONE);
                    howToUseTip.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                    break;
            }
            // 金额格式
            int discountType = -1;
            // Type "1" shows an amount through buildPriceSpan, and type "2" shows the discount
            // followed by the discount suffix. Any other type clears the price view.
            switch (item.getDiscountType()) {
                case "1" :
                    discountType = 0;
                    break;
                case "2" :
                    discountType = 1;
                    break;
            }
            switch (discountType) {
                case 0 :
                    price.setText(AppUtils.buildPriceSpan(false, false, true, true, item.getCash(), false, false, false, 0.33f));
                    break;
                case 1 :
                    // The discount and its suffix are joined with no separator.
                    price.setText(String.format("%s%s", item.getDiscount(), mContext.getResources().getString(R.string.home_topView_discount)));
                    break;
                default :
                    price.setText("");
                    break;
            }
            // 优惠券日期
            dateRage.setText(String.format(Locale.getDefault(), "%s-%s", item.getStartDate(), item.getEndDate()));
            // 优惠券名称
            if (TextUtils.isEmpty(item.getName())) {
                name.setText("");
            } else {
                SpannableStringBuilder ss = new SpannableStringBuilder(item.getName());
                String text = "";
                // 适用商品范围
                int useSale = -1;
                // Range "1" adds the all-goods tag and "2" adds the selected-goods tag. Any other
                // range shows the name without a tag.
                switch (item.getGoodsScope()) {
                    case "1" :
                        useSale = 0;
                        break;
                    case "2" :
                        useSale = 1;
                        break;
                }
                switch (useSale) {
                    case 0 :
                        text = mContext.getResources().getString(R.string.coupon_all);
                        ss.insert(0, (text + " "));
                        ss.setSpan(new RelativeSizeSpan(0.6f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The tag is red for status "1", the state that shows the checkbox, and
                        // gray otherwise. The 0.6 size and the tag span cover only the tag text,
                        // not the space after it.
                        ss.setSpan(new TagSpan(mContext, (TextUtils.equals(item.getStatus(), "1") ? Color
                                .rgb(255, 0, 42) : Color.rgb(181, 181, 181)), Color.rgb(255, 255, 255)), 0,
                                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        name.setText(ss);
                        break;
                    case 1 :
                        text = mContext.getResources().getString(R.string.coupon_select);
                        ss.insert(0, (text + " "));
                        ss.setSpan(new RelativeSizeSpan(0.6f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new TagSpan(mContext, (TextUtils.equals(item.getStatus(), "1") ? Color
                                .rgb(255, 0, 42) : Color.rgb(181, 181, 181)), Color.rgb(255, 255, 255)), 0,
                                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        name.setText(ss);
                        break;
                    default :
                        name.setText(ss);
                        break;
                }
            }

            // The checkbox takes the item's flag on each bind, even when it is hidden.
            checkBox.setChecked(item.isCheck());
            // The listener gets the CheckBox already toggled by the click, along with the coupon;
            // the adapter doesn't write the new state back into the item.
            checkBox.setOnClickListener(v -> {
                if (couponCheckListener != null) {
                    couponCheckListener.onCheckChanged(((CompoundButton) v),
                            item);
                }
            });
        }
    }

    /**
     * Optional; with no listener set, checkbox clicks change only the view.
     */
    private CheckChangeListener couponCheckListener;

    public void setCouponCheckListener(CheckChangeListener couponCheckListener) {
        this.couponCheckListener = couponCheckListener;
    }
}
