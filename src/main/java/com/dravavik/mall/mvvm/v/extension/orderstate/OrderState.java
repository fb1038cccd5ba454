/*
 * Base type for one row of the commission-order list. OrderStateFactory picks a subclass from a
 * status code, and each subclass differs only in the status text resource it returns. bind fills a
 * BaseViewHolder row of item_extension_order from a CommissionItem: order number, times, income
 * state, one inflated sub-row per goods entry, and two price spans. The list position is kept on
 * the instance through the chaining setter setPosition.
 */
package com.dravavik.mall.mvvm.v.extension.orderstate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.income.CommissionGoodsInfo;
import com.dravavik.mall.bean.income.CommissionItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.List;

public abstract class OrderState {
    private int position;
    /**
     * The status code the factory was given; it is stored as passed, including codes the factory
     * maps to DefaultOrderState.
     */
    private String code;

    public OrderState(String code) {
        this.code = code;
    }

    /**
     * Sets every text field on each call, so a recycled holder never keeps values from an earlier
     * item.
     */
    public void bind(Context context, BaseViewHolder helper, CommissionItem item) {
        helper.setText(R.id.orderNumber, item.getOrderNumber());
        helper.setText(R.id.placeOrderTime, item.getCreateTimeText());
        helper.setText(R.id.timeToAccount, item.getPredictEarningsTime());
        // Only the exact string "1" counts as accounted; null or any other value shows the
        // not-accounted text.
        if (TextUtils.equals(item.getIncomeStatus(), "1")) {
            helper.setText(R.id.commissionState, context.getResources().getString(R.string.extension_state_haveToAccount));
        } else {
            helper.setText(R.id.commissionState, context.getResources().getString(R.string.extension_state_notToAccount));
        }
        LinearLayout goodsListLl = helper.getView(R.id.goodsListLl);
        bindGoods(context, goodsListLl, item);

        helper.setText(R.id.orderAmountNum, item.getSaleNum());
        helper.setText(R.id.feesAmountNum, AppUtils.buildPriceSpan(false, false, true, false,
                item.getPracticalMoney(), false, true));
        helper.setText(R.id.getCommissionNum, AppUtils.buildPriceSpan(false, false, true, false,
                item.getEstimateMoney(), false, true));
    }

    public int getPosition() {
        return position;
    }

    public String getCode() {
        return code;
    }

    /**
     * With a null or empty goods list the container is hidden; otherwise it is made visible and
     * rebuilt from scratch.
     */
    private void bindGoods(Context context, LinearLayout goodsListLl, CommissionItem item) {
        List<CommissionGoodsInfo> goodses = item.getSaleItems();
        if (goodses != null && goodses.size() > 0) {
            goodsListLl.setVisibility(View.VISIBLE);
            // The holder may be recycled, so old goods rows are removed before new ones are added;
            // without this, rows would pile up across binds.
            goodsListLl.removeAllViews();
            for (int i = 0; i < goodses.size(); i++) {
                CommissionGoodsInfo goods = goodses.get(i);
                // Null entries are skipped, so the number of rows can be lower than the list size.
                if (goods == null) continue;
                View view = LayoutInflater.from(context).inflate(R.layout.item_extension_order_goods,
                        goodsListLl, false);
                ImageView goodsImage = view.findViewById(R.id.goodsImage);
                ImageLoader.loadWithPlaceholders(context, goods.getGoodsImage(), 0, 0,
                        goodsImage, AppUtils.dpToPx(context, 60), AppUtils.dpToPx(context, 60));

                TextView goodsName = view.findViewById(R.id.goodsName);
                TextView ratioNum = view.findViewById(R.id.ratioNum);
                goodsName.setText(goods.getGoodsName());
                ratioNum.setText(goods.getCommissionRatio());
                goodsListLl.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            goodsListLl.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so a call can be chained straight after OrderStateFactory.create.
     */
    public OrderState setPosition(int position) {
        this.position = position;
        return this;
    }

    /** 状态文本资源 */
    public abstract int getStatusTextRes();

    /**
     * All subclasses share this single layout; only the status text varies.
     */
    public int getLayoutRes() {
        return R.layout.item_extension_order;
    }
}
