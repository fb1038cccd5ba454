/*
 * Binds return requests, showing the product image, name, spec, price, quantity and reason, with a
 * status label picked from the state string. An extra button (num1) is shown only for states 4, 5
 * and 6. Tapping the row opens ReturnGoodsDetailActivity for that request. Taps on repurchase and
 * num1 are registered as child clicks for the host to handle.
 */
package com.dravavik.mall.adapter.personal;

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
import com.dravavik.mall.bean.order.AfterSaleService;
import com.dravavik.mall.mvvm.v.personal.ReturnGoodsDetailActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class ReturnedGoodsListAdapter extends BaseQuickAdapter<AfterSaleService, BaseViewHolder> {

    public ReturnedGoodsListAdapter() {
        super(R.layout.item_returned_goods_list, null);

    }

    /**
     * Lint warnings for touch accessibility and concatenated text are silenced for this method.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void convert(BaseViewHolder helper, AfterSaleService listBean) {
        if (null != listBean) {
            ConstraintLayout cl_item = helper.getView(R.id.cl_item);
            ImageView image = helper.getView(R.id.image);
            ImageView num_1 = helper.getView(R.id.num1);
            TextView tv_status = helper.getView(R.id.refund_status);
            TextView tv_name = helper.getView(R.id.name);
            TextView tv_reason = helper.getView(R.id.reason);
            TextView tv_num = helper.getView(R.id.num);
            // The image's current layout params are read and set back unchanged, which requests a
            // new layout pass.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();

            image.setLayoutParams(layoutParams);
            // The product image is requested at 70dp square, converted to pixels.
            ImageLoader.load(mContext, listBean.getSaleImg(), image, AppUtils.dpToPx(mContext, 70), AppUtils.dpToPx(mContext, 70));
            tv_name.setText(listBean.getSaleName());
            tv_num.setText(listBean.getSkuNum());
            // The price text comes from buildPriceWithSymbol.
            helper.setText(R.id.price, AppUtils.buildPriceWithSymbol(listBean.getPrice()));
            helper.setText(R.id.spec, listBean.getSkuDec());
            helper.setText(R.id.num, listBean.getSkuNum());
            // getState must not be null since equals is called on it. State 1 shows the
            // return_audit text, 2 or 3 refund, 4 return_success, 5 user_cancel and 6
            // return_failed. Any other value leaves the label and num1 visibility as the recycled
            // row had them.
            if (listBean.getState().equals("1")) {
                num_1.setVisibility(View.GONE);
                tv_status.setText(mContext.getString(R.string.return_audit));
            }
            if (listBean.getState().equals("2") || listBean.getState().equals("3")) {
                num_1.setVisibility(View.GONE);
                tv_status.setText(mContext.getString(R.string.refund));
            }
            if (listBean.getState().equals("4")) {
                num_1.setVisibility(View.VISIBLE);
                tv_status.setText(mContext.getString(R.string.return_success));
            }
            if (listBean.getState().equals("5")) {
                num_1.setVisibility(View.VISIBLE);
                tv_status.setText(mContext.getString(R.string.user_cancel));
            }
            if (listBean.getState().equals("6")) {
                num_1.setVisibility(View.VISIBLE);
                tv_status.setText(mContext.getString(R.string.return_failed));
            }

            // The reason is inserted into a format string resource with String.format, using the
            // default locale.
            tv_reason.setText(String.format(mContext.getString(R.string.personal_returned_goods_reason), listBean.getReasonDec()));
            // The lambda captures this row's item, and the listener is replaced on each bind.
            cl_item.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The request id travels under the key "id" in the extras bundle.
                bundle.putString("id", listBean.getId());
                Intent intent = new Intent(mContext, ReturnGoodsDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            });

        }
        // These registrations run even for a null item, so both buttons still report child clicks.
        helper.addOnClickListener(R.id.repurchase);
        helper.addOnClickListener(R.id.num1);

    }
}
