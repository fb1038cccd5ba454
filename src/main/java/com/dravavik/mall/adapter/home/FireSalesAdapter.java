/*
 * Binds featured products into ranked cells. Each cell has a rounded image sized from the
 * constructor's width and height, a rank badge on the first three products, the name, the current
 * price and the styled original price. The same width and height set both the image view's layout
 * size and the size requested from the loader.
 */
package com.dravavik.mall.adapter.home;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.MTextView;

public class FireSalesAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {

    private int width;
    private int height;

    public FireSalesAdapter(int width, int height) {
        super(R.layout.item_home_fire_sales, null);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item == null) return;

        // Layout params are rewritten on every bind, so each cell's image takes the constructor's
        // width and height.
        ImageView otherImage = helper.getView(R.id.otherImage);
        ViewGroup.LayoutParams imageLayoutParams = otherImage.getLayoutParams();
        imageLayoutParams.width = width;
        imageLayoutParams.height = height;
        otherImage.setLayoutParams(imageLayoutParams);
        // The same default round image serves as both the placeholder and the error image.
        ImageLoader.loadRoundedCorners(mContext, item.getImage(), R.mipmap.ic_glide_default_round
                , R.mipmap.ic_glide_default_round, otherImage, width, height, 8, 12);

        ImageView positionIv = helper.getView(R.id.positionIv);
        // Header rows are subtracted so ranks count products only: with one header, the product at
        // adapter position 1 is position 0 and gets badge one.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        if (position == 0 || position == 1 || position == 2) {
            positionIv.setVisibility(View.VISIBLE);
            if (position == 0) {
                positionIv.setImageResource(R.mipmap.ic_home_fire_sales_one);
            } else if (position == 1) {
                positionIv.setImageResource(R.mipmap.ic_home_fire_sales_two);
            } else {
                positionIv.setImageResource(R.mipmap.ic_home_fire_sales_three);
            }
        } else {
            // Products past the third hide the badge, so a reused cell that once showed a rank
            // does not keep it.
            positionIv.setVisibility(View.GONE);
        }

        MTextView otherInfo = helper.getView(R.id.otherInfo);
        // The name goes through MTextView's setMText rather than setText.
        otherInfo.setMText(item.getName());

        SpannableString spannableString1 = AppUtils.buildPriceWithSymbol(item.getFinalPrice());
        helper.setText(R.id.otherPrice, spannableString1);
        SpannableString spannableString2 = AppUtils.buildPriceSpan(true, false, true, false, item.getPrice());
        helper.setText(R.id.otherOldPrice, spannableString2);
    }
}
