/*
 * Binds a product list. Each row shows the image, name, final and struck original price, sales
 * count, a discount badge and a star rating derived from review counts. Price and review strings
 * are parsed with failures treated as zero, which hides the badge or the whole rating block. On
 * every bind, the rating bar's height is reset to the pixel height of a bundled full-star image.
 */
package com.dravavik.mall.adapter.classify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.MTextView;

import java.util.Locale;

public class SecondClassifyAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {
    /**
     * The target size for every product image, fixed at construction.
     */
    private int imageWidth;
    private int imageHeight;

    public SecondClassifyAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_second_classify, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item == null) {
            return;
        }

        ImageView image = helper.getView(R.id.otherImage);
        ImageLoader.load(mContext, item.getImage(), image, this.imageWidth, this.imageHeight);

        ConstraintLayout discountLl = helper.getView(R.id.otherDiscountLl);
        // A parse failure, including one from a null string, leaves the value at 0.
        float price = 0;
        try {
            price = Float.parseFloat(item.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float finalPrice = 0;
        try {
            finalPrice = Float.parseFloat(item.getFinalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge shows when the original price is non-zero and the final price is lower. For
        // example, 200 and 150 give a badge value of 7.5.
        if (price != 0 && !(finalPrice >= price)) {
            discountLl.setVisibility(View.VISIBLE);
            float discount = finalPrice / price * 10;
            String discountStr = AppUtils.formatOneDecimal(discount);

            helper.setText(R.id.otherDiscount, AppUtils.buildPriceSpan(false, false, false, discountStr));
        } else {
            discountLl.setVisibility(View.GONE);
        }

        MTextView goodsInfo = helper.getView(R.id.otherInfo);
        goodsInfo.setMText(item.getName());

        // Displayed prices use the raw strings, so they still appear when parsing failed.
        helper.setText(R.id.otherPrice, AppUtils.buildPriceWithSymbol(item.getFinalPrice()));

        helper.setText(R.id.otherOldPrice, AppUtils.buildPriceSpan(true, false, true, false, item.getPrice()));

        helper.setText(R.id.otherPayNum, String.valueOf(item.getFakeNum()));

        ConstraintLayout praiseCl = helper.getView(R.id.praiseCl);
        RatingBar ratingBar = helper.getView(R.id.score);
        // This runs on every bind, before any visibility or rating change, so each recycled row
        // gets the same bar height.
        fitRatingBarHeight(mContext, ratingBar);

        int reviewTotal = 0;
        try {
            reviewTotal = Integer.parseInt(item.getReviewTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int reviewNum = 0;
        try {
            reviewNum = Integer.parseInt(item.getReviewNum());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Needs reviewTotal above 0 and reviewNum not above it; a zero total and parse failures
        // hide the whole praise block.
        if (reviewTotal != 0 && reviewNum <= reviewTotal) {
            praiseCl.setVisibility(View.VISIBLE);

            float num = reviewNum / (float) reviewTotal;
            // The review ratio is mapped onto five stars: 45 of 50 gives 0.9, a rating of 4.5 and
            // the label "(4.5)".
            float score = num * 5;
            ratingBar.setRating(score);
            helper.setText(R.id.otherPraise, String.format(Locale.getDefault(), "(%1$.1f)", score));
        } else {
            praiseCl.setVisibility(View.GONE);
        }
    }

    private void fitRatingBarHeight(Context context, RatingBar ratingBar) {
        // Decoding the full-star mipmap gives its density-scaled pixel height; the bitmap is used
        // only for this measurement.
        Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_second_classify_full);
        int height = drawable.getHeight();
        //设置RatingBar的高度
        ViewGroup.LayoutParams lp = ratingBar.getLayoutParams();
        lp.height = height;
        ratingBar.setLayoutParams(lp);
    }
}
