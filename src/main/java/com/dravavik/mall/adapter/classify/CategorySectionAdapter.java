/*
 * Binds a sectioned product list. Header rows show the section title. Content rows show one
 * product's image, name, final price, struck original price, sales count, a discount badge and a
 * praise percentage. Prices and review counts arrive as strings and are parsed inside try blocks,
 * so an unparsable or null value counts as zero and hides the badge or percentage that depends on
 * it. The image size is fixed per adapter instance and handed to ImageLoader on every bind.
 */
package com.dravavik.mall.adapter.classify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.h.a.category.CategorySection;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.MTextView;

import java.util.List;
import java.util.Locale;

/**
 * Content rows carry a ProductItem in the section's t field, and header rows carry only the header
 * text.
 */
public class CategorySectionAdapter extends BaseSectionQuickAdapter<CategorySection, BaseViewHolder> {
    private int imageWidth;
    private int imageHeight;

    /**
     * Leaves imageWidth and imageHeight at 0, and those zeros are then passed to ImageLoader.load
     * for every image.
     */
    public CategorySectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public CategorySectionAdapter(int layoutResId, int sectionHeadResId, List<CategorySection> data, int imageWidth, int imageHeight) {
        super(layoutResId, sectionHeadResId, data);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, CategorySection item) {
        // Returning here leaves every view of the row as it was last set.
        ProductItem product = item.t;
        if (product == null) {
            return;
        }
        ImageView image = helper.getView(R.id.otherImage);
        ImageLoader.load(mContext, product.getImage(), image, this.imageWidth, this.imageHeight);

        ConstraintLayout discountLl = helper.getView(R.id.otherDiscountLl);
        // A failed parse, including a null string, leaves the price at 0, and a zero price
        // suppresses the discount badge below.
        float price = 0;
        try {
            price = Float.parseFloat(product.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float finalPrice = 0;
        try {
            finalPrice = Float.parseFloat(product.getFinalPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge appears when the original price is non-zero and the final price is lower;
        // equal or higher final prices hide it.
        if (price != 0 && !(finalPrice >= price)) {
            discountLl.setVisibility(View.VISIBLE);
            // The ratio is put on a ten-point scale: a price of 200 and a final price of 150 give
            // 7.5, which is then formatted by formatOneDecimal.
            float discount = finalPrice / price * 10;
            String discountStr = AppUtils.formatOneDecimal(discount);

            helper.setText(R.id.otherDiscount, AppUtils.buildPriceSpan(false, false, false, discountStr));
        } else {
            discountLl.setVisibility(View.GONE);
        }

        MTextView goodsInfo = helper.getView(R.id.otherInfo);
        goodsInfo.setMText(product.getName());

        // The raw final-price string is shown, not the parsed float, so a price still appears when
        // parsing failed.
        helper.setText(R.id.otherPrice, AppUtils.buildPriceWithSymbol(product.getFinalPrice()));

        helper.setText(R.id.otherOldPrice, AppUtils.buildPriceSpan(true, false, true, false, product.getPrice()));

        helper.setText(R.id.otherPayNum, String.valueOf(product.getFakeNum()));

        TextView praiseNum = helper.getView(R.id.otherPraiseNum);

        TextView praise = helper.getView(R.id.otherPraise);

        int reviewTotal = 0;
        try {
            reviewTotal = Integer.parseInt(product.getReviewTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int reviewNum = 0;
        try {
            reviewNum = Integer.parseInt(product.getReviewNum());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Needs reviewTotal above 0 and reviewNum not above it, so a 100% ratio shows as 100%;
        // parse failures count as 0.
        if (reviewTotal != 0 && reviewNum <= reviewTotal) {
            praiseNum.setVisibility(View.VISIBLE);
            praise.setVisibility(View.VISIBLE);

            // Float division keeps the fraction: 45 of 50 reviews gives 0.9, which prints with no
            // decimals as "90%" in the device locale.
            float num = reviewNum / (float) reviewTotal;
            helper.setText(R.id.otherPraiseNum, String.format(Locale.getDefault(), "%1$.0f%%", num * 100));
        } else {
            praiseNum.setVisibility(View.GONE);
            praise.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CategorySection item) {
        helper.setText(R.id.title, item.header);
    }
}
