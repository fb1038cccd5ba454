/*
 * Binds ProductItem entries into item_gift rows showing the name, a 100 dp square image, the final
 * price with its currency symbol, a span-formatted price and the checkbox state taken from the
 * item; no click handling is set here.
 */
package com.dravavik.mall.adapter.cart;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.event.user.ProductItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

/**
 * 赠品列表适配器
 */
public class GiftAdapter extends BaseQuickAdapter<ProductItem, BaseViewHolder> {

    /**
     * Starts with no data; rows appear once the base adapter is given a list.
     */
    public GiftAdapter() {
        super(R.layout.item_gift, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductItem item) {
        if (item != null) {
            CheckBox checkBox = (CheckBox) helper.getView(R.id.check);
            helper.setText(R.id.price, item.getPrice());
            helper.setText(R.id.finalPrice, AppUtils.buildPriceWithSymbol(item.getFinalPrice()));
            helper.setText(R.id.name, item.getName());
            // This later set decides the price text, so the price view shows the buildPriceSpan
            // result.
            helper.setText(R.id.price, AppUtils.buildPriceSpan(true, false, true, false, item.getPrice()));
            ImageView image = (ImageView) helper.getView(R.id.image);
            ImageLoader.load(mContext, item.getImage(), image,
                    AppUtils.dpToPx(mContext, 100), AppUtils.dpToPx(mContext, 100));
            // The checkbox only mirrors the item's flag; this adapter attaches no listener to it.
            checkBox.setChecked(item.isCheck());
        }
    }
}
