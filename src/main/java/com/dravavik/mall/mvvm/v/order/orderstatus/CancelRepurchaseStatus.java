/*
 * Order-list status for cancelled orders. bind labels the row as cancelled, shows the delete group
 * and sets the action button to repurchase. The action copies each SKU of the order that has a
 * parseable price into a cart item, logs add-to-cart analytics for each, and sends the list with
 * the device IP to CartViewModel.updateItem while a progress dialog shows. A CartViewModel must
 * first be supplied through setCartViewModel, or the action does nothing.
 */
package com.dravavik.mall.mvvm.v.order.orderstatus;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GsonUtils;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CancelRepurchaseStatus extends BaseOrderStatus {

    private CartViewModel cartViewModel;

    CancelRepurchaseStatus(int status) {
        super(status);
    }

    @Override
    public void bind(Context context, BaseViewHolder helper, OrderInfo item) {
        super.bind(context, helper, item);

        // 状态栏文字
        receiptCloseView.setText(R.string.cancel_order);

        // 删除
        delGroup.setVisibility(View.VISIBLE);

        // 重新购买
        repurchaseView.setText(R.string.myOrder_repurchase);
    }

    @Override
    public void onActionClick(String tag, BaseActivity activity, OrderInfo orderInfo) {
        if (cartViewModel == null) {
            return;
        }

        // A null or empty SKU list sends nothing and opens no progress dialog.
        List<RewritableGoods> list = orderInfo.getSkus();
        if (list != null && list.size() > 0) {
            List<OrderGoods> cartGoodsList = new ArrayList<>();
            for (RewritableGoods item : list) {
                if (item != null) {
                    // -1 marks a price that failed to parse, and such SKUs are skipped. A price
                    // whose text is literally "-1" is skipped too, since it parses to the same
                    // value. For example, "12.5" parses to 12.5f and is then passed through
                    // formatPrice.
                    float price = -1;
                    try {
                        price = Float.parseFloat(item.getPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (price == -1) {
                        continue;
                    }

                    // Field names differ between the order SKU and the cart item: logoUrl becomes
                    // img, quantity becomes qty, and the boolean gift flag becomes 1 or 0.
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

                    // Each kept item logs two add-to-cart events. One carries a JSON payload of
                    // sale id, spec, qty, price and a fixed targetClass. The other carries the
                    // sale id, the quantity as text, the stored currency symbol, and the formatted
                    // price parsed back into a double.
                    JsonObject contentJson = new JsonObject();
                    contentJson.addProperty("saleId",cartGoods.getSaleId());
                    contentJson.addProperty("saleSpec",cartGoods.getSaleSpec());
                    contentJson.addProperty("qty",cartGoods.getQty());
                    contentJson.addProperty("price",cartGoods.getPrice());
                    contentJson.addProperty("targetClass","OrderActivity");
                    EventTracker.getInstance().logAfAddToCart(contentJson.toString());

                    String currency = (String) SpUtils.get(AppConstants.currencySymbolKey,"");
                    double totalPrice = Double.parseDouble(cartGoods.getPrice());
                    EventTracker.getInstance().logFbAddToCart(cartGoods.getSaleId(),String.valueOf(cartGoods.getQty()),currency,totalPrice);
                }
            }

            // Reached even when every SKU was skipped, in which case an empty JSON array is sent.
            // The same tag keys both the progress dialog and the update request.
            String ip = AppUtils.getIpAddress(activity);
            activity.showProgressDialog(tag);
            cartViewModel.updateItem(tag, ip, GsonUtils.toJson(cartGoodsList));
        }
    }

    public void setCartViewModel(CartViewModel cartViewModel) {
        this.cartViewModel = cartViewModel;
    }

    @Override
    public int getTipRes() {
        return R.string.myOrder_toSign_desc;
    }

    @Override
    public int getButtonTextRes() {
        return R.string.cancel_order;
    }
}
