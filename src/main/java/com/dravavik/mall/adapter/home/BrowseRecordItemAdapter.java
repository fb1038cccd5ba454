/*
 * Binds one browse-history goods record into a cell with an optional check box, image, name,
 * current and original prices and a discount figure. The parent adapter supplies mode and the
 * listener; in mode 1 the box shows the record's isCheck state and reports its clicks to the
 * listener.
 */
package com.dravavik.mall.adapter.home;

import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.RecordItem;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class BrowseRecordItemAdapter extends BaseQuickAdapter<RecordItem, BaseViewHolder> {

    /**
     * 0：默认；
     * 1：选择；
     */
    private int mode = 0;
    //监听
    private CheckChangeListener listener;

    public BrowseRecordItemAdapter() {
        super(R.layout.item_browse_record_list_goods, null);
    }

    /**
     * 0：默认；
     * 1：选择；
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    @Override
    protected void convert(BaseViewHolder helper, RecordItem item) {
        if (item == null) return;

        CheckBox check = helper.getView(R.id.check);
        if (mode == 0) {
            check.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.VISIBLE);
        }
        // The checked state is set only when the box is visible; in mode 0 it keeps whatever state
        // the reused view had, hidden.
        if (check.getVisibility() == View.VISIBLE) {
            check.setChecked(item.isCheck());
        }

        // A CheckBox toggles itself before its click listener runs, so the listener receives the
        // box already showing the new state.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckChanged((CompoundButton) v, item);
                }
            }
        });

        //设置折扣
        float finalPrice = Float.parseFloat(item.getFinalPrice());//现价
        float price = Float.parseFloat(item.getPrice());          //原价
        // The discount is on a 10-point scale: a final price of 80 over a price of 100 gives 8.0.
        // Both strings must parse as numbers, or parseFloat throws, and a price of 0 gives an
        // infinite or NaN discount.
        float finalPrice1 = finalPrice / price * 10.0f;           //折扣
        SpannableString discountSpan = AppUtils.buildPriceSpan(false, false, false, AppUtils.formatOneDecimal(finalPrice1));

        helper.setText(R.id.flashDiscount, discountSpan);

        ImageView image = helper.getView(R.id.image);
        ImageLoader.load(mContext, item.getImage(), image, AppUtils.dpToPx(mContext, 80), AppUtils.dpToPx(mContext, 80));
        helper.setText(R.id.name, item.getName());
        // The view with id price gets the current price with a currency symbol, and the view with
        // id finalPrice gets the styled original price.
        SpannableString spannableString1 = AppUtils.buildPriceWithSymbol(item.getFinalPrice());
        helper.setText(R.id.price, spannableString1);
        SpannableString spannableString2 = AppUtils.buildPriceSpan(true, false, true, false, item.getPrice());
        helper.setText(R.id.finalPrice, spannableString2);
    }

    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }
}
