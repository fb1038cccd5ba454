/*
 * Order-list status for orders not yet shipped. bind hides the delete group and picks the button
 * label, and onActionClick takes the matching action: either picking a new delivery address or
 * opening the customer-service chat in WebActivity. Address selection is started from a fragment
 * supplied through setFragment, so the result returns to that fragment.
 */
package com.dravavik.mall.mvvm.v.order.orderstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.base.BaseFragment;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
import com.dravavik.mall.util.AppConfig;

public class ShipOrderStatus extends BaseOrderStatus {

    private BaseFragment fragment;

    ShipOrderStatus(int status) {
        super(status);
    }

    @Override
    public void bind(Context context, BaseViewHolder helper, OrderInfo item) {
        super.bind(context, helper, item);

        // 状态栏文字
        receiptCloseView.setText(R.string.myOrder_toShip);

        // 删除
        delGroup.setVisibility(View.GONE);

        // The item's own status decides here, not the code this object was created with. Only -2
        // or 0 with no earlier address change offers the address update; every other case,
        // including codes 1 to 4, offers customer service.
        if (item.getOrderStatus() == -2 || item.getOrderStatus() == 0) {
            if (!item.hasChangeAddress()) {
                repurchaseView.setText(R.string.update_address);
            } else {
                repurchaseView.setText(R.string.contact_customer_service);
            }
        } else {
            repurchaseView.setText(R.string.contact_customer_service);
        }
    }

    @Override
    public void onActionClick(String tag, BaseActivity activity, OrderInfo orderInfo) {
        if (orderInfo.getOrderStatus() == -2 || orderInfo.getOrderStatus() == 0) {
            // Besides the checks bind uses, the address path needs a fragment; when none was set,
            // the chat page opens instead.
            if (!orderInfo.hasChangeAddress() && fragment != null) {
                // 查看更新地址
                Intent intent = new Intent(activity, ReceiveAddressListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", "" + orderInfo.getId());
                bundle.putBoolean("checkable", true);
                intent.putExtras(bundle);
                // Started from the fragment with request code 12, so the chosen address comes back
                // to that fragment's onActivityResult rather than the activity's.
                fragment.startActivityForResult(intent, 12);
            } else {
                // 查看客服
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", activity.getString(R.string.dialog_window));
                bundle.putString("url", AppConfig.appChatUrl);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else {
            // 查看客服
            Intent intent = new Intent(activity, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.dialog_window));
            bundle.putString("url", AppConfig.appChatUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getTipRes() {
        return R.string.myOrder_toShip_desc;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.myOrder_toShip;
    }
}
