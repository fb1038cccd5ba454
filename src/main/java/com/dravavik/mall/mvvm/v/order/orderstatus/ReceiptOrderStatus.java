/*
 * Order-list status for orders awaiting receipt: bind hides the delete group and sets the action
 * button to view logistics. The action opens the tracking page for the order's waybill in
 * WebActivity, with its title hidden.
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
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.mvvm.view.WebActivity;

public class ReceiptOrderStatus extends BaseOrderStatus {

    ReceiptOrderStatus(int status) {
        super(status);
    }

    @Override
    public void bind(Context context, BaseViewHolder helper, OrderInfo item) {
        super.bind(context, helper, item);

        // 状态栏文字
        receiptCloseView.setText(R.string.myOrder_waitingForReceipt);

        // 删除
        delGroup.setVisibility(View.GONE);

        repurchaseView.setText(R.string.myOrder_viewLogistics);
    }

    @Override
    public void onActionClick(String tag, BaseActivity activity, OrderInfo orderInfo) {
        // 查看物流信息
        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        // The waybill number is wrapped in parentheses inside the query. For waybill AB123, the
        // URL is HttpCall.BASE_URL followed by product/apptrack?queryNo=(AB123).
        bundle.putString("url", HttpCall.BASE_URL + "product/apptrack?queryNo=(" + orderInfo.getWaybillNumber() + ")");
        bundle.putBoolean("isDisplayTitle", false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getTipRes() {
        return R.string.myOrder_toSign_desc;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.myOrder_waitingForReceipt;
    }
}
