/*
 * Renders one order row in an order list. bind fills in the time, the goods count and the total,
 * rebuilds the goods sub-list through renderGoodsList, registers three child-click ids and keeps
 * references to three of the row's views. Subclasses supply the per-status text resources and the
 * action run by onActionClick, and override bind to adjust the kept views, so they must call
 * super.bind first. The status code is set at construction; an optional action type is set through
 * the chainable setActionType. Both are read back through getters.
 */
package com.dravavik.mall.mvvm.v.order.orderstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.RewritableGoods;
import com.dravavik.mall.bean.order.OrderInfo;
import com.dravavik.mall.mvvm.v.order.OrderDetailActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.List;
import java.util.Locale;

public abstract class BaseOrderStatus {

    private int status;
    private int actionType;
    /**
     * Assigned in bind, these point at the views of the row bound most recently. They stay null
     * until bind has run once, which is why subclass code reads them only after super.bind.
     */
    TextView receiptCloseView;
    TextView repurchaseView;

    Group delGroup;

    public BaseOrderStatus(int status) {
        this.status = status;
    }

    public void bind(final Context context, BaseViewHolder baseViewHolder, final OrderInfo orderInfo) {
        // The goods count is the size of the sku list, or 0 when the list is null, turned into
        // text by appending an empty string.
        baseViewHolder.setText(R.id.time, orderInfo.getAddTime()).setText(R.id.num, (orderInfo.getSkus() == null ? 0 : orderInfo.getSkus().size()) + "");
        // A coin order (isByCoin "1") shows the cash amount with the coins. If the amount is zero or does
        // not parse, the plain coin format is used instead. Every other order shows the amount
        // through the price builder.
        if (orderInfo.getIsByCoin().equals("1")) {
            float goldPrice;
            try {
                // An unparsable amount becomes 0, which selects the plain-price branch below.
                goldPrice = Float.parseFloat(orderInfo.getAmount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                goldPrice = 0;
            }
            baseViewHolder.setText(R.id.totalMoney,
                    goldPrice == 0 ? String.format(Locale.getDefault(), context.getString(R.string.price), orderInfo.getDiscount())
                            : String.format(context.getString(R.string.gold_price), AppUtils.buildPriceSpan(false, true, false, orderInfo.getAmount()), orderInfo.getDiscount()));
        } else {
            baseViewHolder.setText(R.id.totalMoney, AppUtils.buildPriceWithSymbol(orderInfo.getAmount()));
        }
        LinearLayout goodsListLl = baseViewHolder.getView(R.id.goodsListLl);
        renderGoodsList(context, goodsListLl, orderInfo);
        // The three ids are only registered here; taps on them go to the adapter's item-child
        // click callback rather than to any handler in this class.
        baseViewHolder.addOnClickListener(new int[]{R.id.totalReceiptClose});
        baseViewHolder.addOnClickListener(new int[]{R.id.totalDel});
        baseViewHolder.addOnClickListener(new int[]{R.id.repurchase});

        receiptCloseView = baseViewHolder.getView(R.id.totalReceiptClose);
        repurchaseView = baseViewHolder.getView(R.id.repurchase);
        delGroup = baseViewHolder.getView(R.id.delGroup);
    }

    public abstract int getTipRes();

    public int getLayoutRes() {
        return R.layout.item_my_order_fragment;
    }

    public int getStatus() {
        return status;
    }

    public int getActionType() {
        return actionType;
    }

    public abstract int getButtonTextRes();

    /**
     * goodsList is passed through for subclasses to use; UnpaidOrderStatus ignores it.
     */
    public abstract void onActionClick(String goodsList, BaseActivity activity, OrderInfo orderInfo);

    private void renderGoodsList(final Context context, LinearLayout goodsListContainer, final OrderInfo orderInfo) {

        final List<RewritableGoods> list = orderInfo.getSkus();
        // A null or empty sku list hides the whole container and adds no rows.
        if (list == null || (list != null && list.size() <= 0)) {
            goodsListContainer.setVisibility(View.GONE);
            return;
        } else {
            goodsListContainer.setVisibility(View.VISIBLE);
            // Old children must be removed because a recycled row view would otherwise keep the
            // goods rows of an order bound earlier and grow with each bind.
            goodsListContainer.removeAllViews();
        }

        int size = list.size();

        for (int i = 0; i < size; i++) {
            final RewritableGoods goods = list.get(i);
            // Null entries are skipped, so fewer rows can appear than the count that bind shows.
            if (goods == null) {
                continue;
            }

            View goodsView = LayoutInflater.from(context).inflate(R.layout.item_order_goods_list, goodsListContainer, false);
            //圖片
            ImageView imageView = goodsView.findViewById(R.id.image);
            // The dimension resource overrides whatever size the inflated layout declares, while
            // the image loader is separately given a 70dp target size.
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            int imageSize = (int) (context.getResources().getDimension(R.dimen.myOrder_listItem_goodsImage_size));
            imageParams.width = imageParams.height = imageSize;
            imageView.setLayoutParams(imageParams);
            ImageLoader.load(context, goods.getLogoUrl(), imageView, AppUtils.dpToPx(context, 70), AppUtils.dpToPx(context, 70));
            //名字
            TextView name = goodsView.findViewById(R.id.name);
            TextView price = goodsView.findViewById(R.id.price);
            TextView spec = goodsView.findViewById(R.id.spec);
            TextView num = goodsView.findViewById(R.id.num);
            name.setText(goods.getSaleName());
            // For a coin order, the branch is chosen by the whole order's amount, while the span
            // shows this item's own price. The second value is the order discount split evenly by
            // order quantity; for example, discount "30" with quantity 3 gives 10.0, shown as
            // "10.0" through String.valueOf. An unparsable discount shows 0.0.
            if (orderInfo.getIsByCoin().equals("1")) {
                float goldPrice;
                try {
                    goldPrice = Float.parseFloat(orderInfo.getAmount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    goldPrice = 0;
                }
                float goodsPrice;
                try {
                    goodsPrice = Float.valueOf(orderInfo.getDiscount()) / orderInfo.getQuantity();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    goodsPrice = 0;
                }
                price.setText(goldPrice == 0 ? String.format(Locale.getDefault(), context.getString(R.string.price), String.valueOf(goodsPrice))
                        : String.format(context.getString(R.string.gold_price), AppUtils.buildPriceSpan(false, true, false, goods.getPrice()), String.valueOf(goodsPrice)));
            } else {
                price.setText(AppUtils.buildPriceWithSymbol(goods.getPrice()));
            }
            spec.setText(goods.getSaleSpec());
            num.setText(String.format(Locale.getDefault(), "%d", goods.getQuantity()));

            // Tapping any goods row opens the detail screen for the whole order, passing the order
            // id under "orderId".
            goodsView.setOnClickListener(v -> {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderInfo.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            });

            // Each goods row fills the container's width and wraps its height.
            goodsListContainer.addView(goodsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns this so the action type can be set in the same expression that creates the status
     * object.
     */
    public BaseOrderStatus setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }
}
