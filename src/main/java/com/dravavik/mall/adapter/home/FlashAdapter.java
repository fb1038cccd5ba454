/*
 * Binds flash-sale products into cells with an image, the current and original price, and an
 * optional stock line. An item whose image string equals "goToSeeMore" is drawn as a see-more cell
 * with a fixed picture and blank prices. setShowProgress switches the stock area on or off for
 * every cell, and the change shows on the next bind.
 */
package com.dravavik.mall.adapter.home;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class FlashAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {

    /**
     * This defaults to false, so the stock area stays hidden until setShowProgress(true) is
     * called.
     */
    private boolean showProgress;
    private int width;
    private int height;

    public FlashAdapter(int width, int height) {
        super(R.layout.item_home_flash_recycler_view, null);
        this.width = width;
        this.height = height;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item == null) return;

        String image = item.getImage();

        ImageView flashImage = helper.getView(R.id.flashImage);
        TextView flashFinalPrice = helper.getView(R.id.flashFinalPrice);
        TextView flashPrice = helper.getView(R.id.flashPrice);
        ConstraintLayout progressLl = helper.getView(R.id.progressLl);

        ViewGroup.LayoutParams flashImageLayoutParam = flashImage.getLayoutParams();
        // Only the image width is forced; the height field is used only as the size passed to the
        // loader.
        flashImageLayoutParam.width = width;
        flashImage.setLayoutParams(flashImageLayoutParam);

        if (showProgress) {
            progressLl.setVisibility(View.VISIBLE);
            String stock = item.getStock();
            // An empty or null stock clears the onlyHave text on a reused row.
            if (!TextUtils.isEmpty(stock)) {
                // The stock string fills the format argument of the only_number string resource.
                helper.setText(R.id.onlyHave, String.format(mContext.getString(R.string.only_number), stock));
            } else {
                helper.setText(R.id.onlyHave, "");
            }
        } else progressLl.setVisibility(View.GONE);


        // TextUtils.equals accepts a null image, which is treated as a normal product.
        if (TextUtils.equals(image, "goToSeeMore")) {
            // Prices are blanked but visibility is left alone, and the fixed picture replaces any
            // image loaded earlier into the reused cell.
            flashFinalPrice.setText("");
            flashPrice.setText("");
            flashImage.setImageResource(R.mipmap.ic_home_see_more);
        } else {
            // Both price views are made visible before their texts are set.
            flashFinalPrice.setVisibility(View.VISIBLE);
            flashPrice.setVisibility(View.VISIBLE);
            SpannableString spannableString1 = AppUtils.buildPriceWithSymbol(item.getFinalPrice());
            flashFinalPrice.setText(spannableString1);
            SpannableString spannableString2 = AppUtils.buildPriceSpan(true, false, true, false, item.getPrice());
            flashPrice.setText(spannableString2);

            // Width and height here are only the load size, and the default round image serves as
            // both the placeholder and the error image.
            ImageLoader.loadRoundedCorners(mContext, image, R.mipmap.ic_glide_default_round
                    , R.mipmap.ic_glide_default_round, flashImage, width, height, 8, 12);
        }
    }
}
