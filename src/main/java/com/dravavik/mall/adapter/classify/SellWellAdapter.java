/*
 * Binds the best-seller strip. Each row shows a rounded-corner product image, the product name and
 * its final price.
 */
package com.dravavik.mall.adapter.classify;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class SellWellAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {
    /**
     * The width is written onto the image view's layout params, while the height is only passed to
     * the loader, so the view's own height comes from the layout.
     */
    private int imageWidth;
    private int imageHeight;

    public SellWellAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_classify_sell_well, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item == null) {
            return;
        }

        ImageView image = helper.getView(R.id.image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = imageWidth;
        image.setLayoutParams(layoutParams);
        // The same round-default mipmap is passed for both drawable arguments, and the width and
        // height match the values given at construction.
        ImageLoader.loadRoundedCorners(mContext, item.getImage(), R.mipmap.ic_glide_default_round_all, R.mipmap.ic_glide_default_round_all, image, imageWidth, imageHeight, 8, 15);
        helper.setText(R.id.name, item.getName());
        TextView price = helper.getView(R.id.price);
        // Only the final price is shown here; the original price and review data are not used by
        // this row.
        price.setText(AppUtils.buildPriceWithSymbol(item.getFinalPrice()));
    }
}
