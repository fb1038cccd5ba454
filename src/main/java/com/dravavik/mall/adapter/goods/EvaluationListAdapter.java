/*
 * Lists the goods of an order for reviewing, each row showing image, name, price, spec and
 * quantity. Tapping a row opens GoodsDetailActivity for that sale. Clicks on the evaluation button
 * go to the adapter's child click listener, and the button is hidden for items whose rewrite value
 * is 1.
 */
package com.dravavik.mall.adapter.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.Locale;

public class EvaluationListAdapter extends BaseQuickAdapter<OrderGoods, BaseViewHolder> {

    public EvaluationListAdapter() {
        super(R.layout.item_order_goods_list, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, OrderGoods item) {
        if (item != null) {
            // Background and 12 dp padding are set in code on every bind, overriding what the
            // layout defines.
            ConstraintLayout itemOuterCl = (ConstraintLayout) helper.getView(R.id.itemOuterCoverCl);
            itemOuterCl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            itemOuterCl.setPadding(AppUtils.dpToPx(mContext, 12), AppUtils.dpToPx(mContext, 12), AppUtils.dpToPx(mContext, 12), AppUtils.dpToPx(mContext, 12));
            // A new listener is attached on each bind and captures the item, so a tap opens the
            // goods last bound to this view.
            itemOuterCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The extras are keyed "saleId" and "image", the names the detail screen has
                    // to look up.
                    bundle.putString("saleId", item.getSaleId());
                    bundle.putString("image", item.getImg());
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            ImageView image = helper.getView(R.id.image);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            // getDimension returns pixels; the cast truncates, and the height copies the width to
            // make the image square.
            layoutParams1.width = (int) mContext.getResources().getDimension(R.dimen.myOrder_listItem_goodsImage_size);
            layoutParams1.height = layoutParams1.width;
            image.setLayoutParams(layoutParams1);

            // The image is requested at 70 by 70 dp.
            ImageLoader.load(mContext, item.getLogoUrl(), image, AppUtils.dpToPx(mContext, 70), AppUtils.dpToPx(mContext, 70));
            TextView name = (TextView) helper.getView(R.id.name);
            TextView price = (TextView) helper.getView(R.id.price);
            TextView spec = (TextView) helper.getView(R.id.spec);
            TextView num = (TextView) helper.getView(R.id.num);
            name.setText(item.getSaleName());
            price.setText(AppUtils.buildPriceWithSymbol(item.getPrice()));
            spec.setText(item.getSaleSpec());
            // The %d format needs getQuantity to return an integer type, otherwise String.format
            // throws.
            num.setText(String.format(Locale.getDefault(), "%d", item.getQuantity()));

            View dividerLine = helper.getView(R.id.dividerLine);
            TextView goEvaluation = (TextView) helper.getView(R.id.goEvaluation);

            // A rewrite value of 1 hides the button and its divider; any other value shows both.
            if (item.getRewrite() == 1) {
                dividerLine.setVisibility(View.GONE);
                goEvaluation.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
                goEvaluation.setVisibility(View.VISIBLE);
            }
        }

        // Registered even when item is null, so the button always reports clicks to the adapter's
        // child click listener.
        helper.addOnClickListener(R.id.goEvaluation);
    }
}
