/*
 * Binds each featured product into a hot-search result row. The row gets the image, a discount
 * badge when the final price is below the original, the name through an MTextView, both prices and
 * the paid count. It also shows a positive-review percentage, worked out from the review total and
 * the positive-review count.
 */
package com.dravavik.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.MTextView;

import java.util.Locale;

/**
 * Same price and discount rules as the flash-sale list, but with no sale status; each row depends
 * only on its own product.
 */
public class HotSearchAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {
    //商品图宽高
    private int imageWidth;
    private int imageHeight;

    /**
     * The data list starts null and is supplied later; the image size is fixed per adapter and
     * used for every row.
     */
    public HotSearchAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_home_other_recycler_view, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item != null) {
            //图片
            ImageView imageView = helper.getView(R.id.otherImage);
            ImageLoader.load(mContext, item.getImage(), imageView, imageWidth, imageHeight);
            /**
             *  以下折扣信息
             */
            ConstraintLayout discountLayout = helper.getView(R.id.otherDiscountLl);
            //商品原价
            float originalPrice = 0f;
            // Unparsable or missing prices are caught and become 0; an original price of 0 hides
            // the discount badge.
            try {
                originalPrice = Float.parseFloat(item.getPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //优惠价
            float discountPrice = 0f;
            try {
                discountPrice = Float.parseFloat(item.getFinalPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //判断是否有折扣
            if (originalPrice == 0 || discountPrice >= originalPrice) {
                //隐藏折扣信息
                discountLayout.setVisibility(View.GONE);
            } else { //折扣信息显示
                discountLayout.setVisibility(View.VISIBLE);
                // Discount in tenths: final 45 over original 50 gives 0.9 * 10 = 9.0, which is
                // passed to formatOneDecimal.
                String discount = AppUtils.formatOneDecimal((discountPrice / originalPrice) * 10);
                //设置折扣
                TextView otherDiscount = helper.getView(R.id.otherDiscount);
                otherDiscount.setText(AppUtils.buildPriceSpan(false, false, false, discount));
            }
            //商品名称
            MTextView otherInfo = helper.getView(R.id.otherInfo);
            // The name is set through MTextView's own setMText rather than the holder's setText.
            otherInfo.setMText(item.getName());
            //商品现价
            helper.setText(R.id.otherPrice, AppUtils.buildPriceWithSymbol(item.getFinalPrice()));
            //商品原价
            helper.setText(R.id.otherOldPrice, AppUtils.buildPriceSpan(true, false, true, false, item.getPrice()));
            //付款人数
            helper.setText(R.id.otherPayNum, String.valueOf(item.getFakeNum()));
            //好评文字
            TextView otherPraiseNum = helper.getView(R.id.otherPraiseNum);
            //好评
            TextView otherPraise = helper.getView(R.id.otherPraise);
            //商品评论总数
            int totalTimes = 0;
            // A missing or unparsable review total stays 0, which hides both praise views below.
            try {
                totalTimes = Integer.parseInt(item.getReviewTotal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //商品好评数
            int commendTimes = 0;
            try {
                commendTimes = Integer.parseInt(item.getReviewNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The praise views hide when there are no reviews or when the positive count exceeds
            // the total. Otherwise the percentage shows, for example 45 of 50 gives "90%", and an
            // equal count gives "100%".
            if (totalTimes == 0 || commendTimes > totalTimes) {
                //隐藏好评
                otherPraiseNum.setVisibility(View.GONE);
                otherPraise.setVisibility(View.GONE);
            } else {
                otherPraiseNum.setVisibility(View.VISIBLE);
                otherPraise.setVisibility(View.VISIBLE);
                helper.setText(R.id.otherPraiseNum, String.format(Locale.getDefault(), "%1$.0f%%", (float) commendTimes / (float) totalTimes * 100));
            }
        }
    }
}
