/*
 * Order-list status for orders awaiting evaluation. bind labels the row, shows the delete group
 * and makes the action button read immediate evaluation, and the action opens
 * EvaluationListActivity for the order.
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
import com.dravavik.mall.mvvm.v.goods.EvaluationListActivity;

public class EvaluationOrderStatus extends BaseOrderStatus {

    EvaluationOrderStatus(int status) {
        super(status);
    }

    @Override
    public void bind(Context context, BaseViewHolder helper, OrderInfo item) {
        super.bind(context, helper, item);

        // 状态栏文字
        receiptCloseView.setText(R.string.myOrder_toBeEvaluated);

        // 删除
        delGroup.setVisibility(View.VISIBLE);

        repurchaseView.setText(R.string.myOrder_immediateEvaluation);
    }

    @Override
    public void onActionClick(String tag, BaseActivity activity, OrderInfo orderInfo) {
        // 立即评价
        Bundle bundle = new Bundle();
        // Concatenating with an empty string stores the id as a String under orderId, whatever
        // type getId returns.
        bundle.putString("orderId", "" + orderInfo.getId());
        Intent intent = new Intent(activity, EvaluationListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getTipRes() {
        return R.string.myOrder_hasSign_desc;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.myOrder_toBeEvaluated;
    }
}
