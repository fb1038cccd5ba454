/*
 * Order-list status for completed orders: bind labels the row as completed, shows the delete group
 * and offers repurchase. The action builds cart items from each SKU with a parseable price. It
 * then either opens SignInGoodsDetailActivity, when the order's isByCoin flag is "1", or posts the
 * items with the device IP to CartViewModel.updateItem behind a progress dialog. Unlike the
 * cancelled-order status, it logs no add-to-cart events.
 */
package com.dravavik.mall.mvvm.v.order.orderstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.v.sign.SignInGoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CompletedOrderStatus extends BaseOrderStatus {

    private CartViewModel cartViewModel;

    CompletedOrderStatus(int status) {
        super(status);
    }

    @Override
    public void bind(Context context, BaseViewHolder helper, OrderInfo item) {
        super.bind(context, helper, item);

        // 状态栏文字
        receiptCloseView.setText(R.string.myOrder_completed);

        // 删除
        delGroup.setVisibility(View.VISIBLE);

        // 重新购买
        repurchaseView.setText(R.string.myOrder_repurchase);
    }

    @Override
    public void onActionClick(String tag, BaseActivity activity, OrderInfo orderInfo) {
        // This check comes before both branches, so without setCartViewModel neither the cart
        // update nor the coin-order page opens.
        if (cartViewModel == null) {
            return;
        }

        List<RewritableGoods> list = orderInfo.getSkus();
        if (list != null && list.size() > 0) {
            List<OrderGoods> cartGoodsList = new ArrayList<>();
            for (RewritableGoods item : list) {
                if (item != null) {
                    // -1 marks an unparseable price, and that SKU is dropped. Valid prices are
                    // reformatted with formatPrice; for example, "30" parses to 30.0f first.
                    float price = -1;
                    try {
                        price = Float.parseFloat(item.getPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (price == -1) {
                        continue;
                    }

                    OrderGoods cartGoods = new OrderGoods();
                    cartGoods.setId(item.getId());
                    cartGoods.setSaleId(item.getSaleId());
                    cartGoods.setPoid(item.getPoid());
                    cartGoods.setPrice(AppUtils.formatPrice(price));
                    cartGoods.setQty(item.getQuantity());
                    cartGoods.setIsGift(item.isGift() ? 1 : 0);
                    cartGoods.setImg(item.getLogoUrl());
                    cartGoods.setSaleSpec(item.getSaleSpec());
                    cartGoods.setSaleName(item.getSaleName());
                    cartGoodsList.add(cartGoods);
                }
            }
            // Orders flagged isByCoin "1" go to the sign-in goods page with the order's id under
            // the saleId key, and the cart list built above is not sent in that case. Any other
            // value takes the cart path, even if every SKU was dropped.
            if (orderInfo.getIsByCoin().equals("1")){
                Bundle bundle = new Bundle();
                bundle.putString("saleId",orderInfo.getId());
                Intent intent = new Intent(activity, SignInGoodsDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }else {
                String ip = AppUtils.getIpAddress(activity);
                activity.showProgressDialog(tag);
                cartViewModel.updateItem(tag, ip, GsonUtils.toJson(cartGoodsList));
            }
        }
    }

    public void setCartViewModel(CartViewModel cartViewModel) {
        this.cartViewModel = cartViewModel;
    }

    @Override
    public int getTipRes() {
        return R.string.myOrder_hasComplete_desc;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.myOrder_completed;
    }
}
