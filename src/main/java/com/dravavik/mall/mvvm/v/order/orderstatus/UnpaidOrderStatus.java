/*
 * Describes an unpaid order. After the base rendering, its row shows the unpaid label, hides the
 * delete controls and offers immediate payment. Its action opens the payment-method screen for the
 * order.
 */
package com.dravavik.mall.mvvm.v.order.orderstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;

public class UnpaidOrderStatus extends BaseOrderStatus {

    UnpaidOrderStatus(int mStatus) {
        super(mStatus);
    }

    @Override
    public void bind(Context mContext, BaseViewHolder holder, final OrderInfo orderInfo) {
        // The base bind must run first because it assigns the views that are changed below.
        super.bind(mContext, holder, orderInfo);
        receiptCloseView.setText(R.string.myOrder_unPaid);
        delGroup.setVisibility(View.GONE);
        repurchaseView.setText(R.string.immediate_payment);
    }

    @Override
    public void onActionClick(String goodsList, BaseActivity activity, OrderInfo orderInfo) {
        // goodsList is not used; only the order id is sent, under "orderId".
        Intent intent = new Intent(activity, SelectPayMethodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderInfo.getId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getTipRes() {
        return R.string.unpaid_tip;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.myOrder_unPaid;
    }
}
