/*
 * Binds goods entries into sign-in list rows. Each row shows a product image at a fixed size, the
 * name, a styled original price and a pay price that combines a cash amount with a coin count. The
 * image size is set once in the constructor and reused for every row.
 */
package com.dravavik.mall.adapter.sign;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.data.model.shop.GoodsInfo;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.MTextView;

import java.util.Locale;

public class SignAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    /**
     * Target size handed to ImageLoader for each product image; set only in the constructor.
     */
    private int imageWidth, imageHeight;

    public SignAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_sign, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        if (item != null) {
            ImageView otherImage = helper.getView(R.id.otherImage);
            ImageLoader.load(mContext, item.getImage(), otherImage, imageWidth, imageHeight);

            final MTextView otherInfo = ((MTextView) helper.getView(R.id.otherInfo));
            otherInfo.setMText(item.getName());

            // The original price comes from getPrice and is styled by AppUtils.buildPriceSpan; the
            // four flags are interpreted inside that helper.
            CharSequence otherOldPrice = AppUtils.buildPriceSpan(true, false, true, false, item.getPrice());
            helper.setText(R.id.otherOldPrice, otherOldPrice);

            TextView payPrice = helper.getView(R.id.payPrice);
            // The gold_price resource is formatted in order with the cash amount plus currency
            // symbol from getFinalPrice, then the coin count from getCoinNum; the default locale
            // governs number formatting.
            payPrice.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.gold_price),
                    AppUtils.buildPriceWithSymbol(item.getFinalPrice()), item.getCoinNum()));
        }
    }

}
