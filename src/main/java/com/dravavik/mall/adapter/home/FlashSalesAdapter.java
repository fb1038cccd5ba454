/*
 * Binds each featured product into a row of the flash-sale list. The row gets the product image, a
 * discount badge shown only when the final price is below the original, the name and both prices,
 * then a progress area and button text. The progress area and button text depend on one status
 * held by the adapter and shared by every row. The caller sets that status with setFlashStatus;
 * rows already bound keep their old look until they are bound again. Until it is set the status is
 * -1, which matches neither the ongoing nor the ended check, so rows show the not-started text.
 */
package com.dravavik.mall.adapter.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.Locale;

/**
 * 秒杀页面商品列表适配器
 */
public class FlashSalesAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {

    /**
     * Only STATE_ONGOING and STATE_ENDED are tested in convert; every other value,
     * STATE_NOT_STARTED included, takes the not-started branch.
     */
    public static final int STATE_ENDED = 0; //已结束
    public static final int STATE_ONGOING = 1;   //进行中
    public static final int STATE_NOT_STARTED = 2;  //未开始

    //商品列表状态：未开始、进行中、已结束
    private int flashStatus = -1;

    //商品图宽高
    private int imageWidth;
    private int imageHeight;

    /**
     * The list starts with null data and is filled later through the base adapter; the two sizes
     * are passed to ImageLoader.load for every row.
     */
    public FlashSalesAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_flash_sales_recycler_view, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public int getFlashStatus() {
        return flashStatus;
    }

    public void setFlashStatus(int flashStatus) {
        this.flashStatus = flashStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item != null) {
            //图片
            ImageView imageView = helper.getView(R.id.flashImage);
            ImageLoader.load(mContext, item.getImage(), imageView, imageWidth, imageHeight);
            /**
             *  以下折扣信息
             */
            ConstraintLayout discountLayout = helper.getView(R.id.flashDiscountLl);
            //商品原价
            float originalPrice = 0f;
            // A missing or unparsable price is caught and leaves 0, and an original price of 0
            // hides the discount badge below.
            try {
                originalPrice = Float.parseFloat(item.getPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //优惠价
            float discountPrice = 0f;
            // A failed parse leaves the final price at 0; with a nonzero original this still
            // counts as a discount, because 0 is below the original.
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
                // The discount is shown in tenths of the original: final 60 over original 80 gives
                // 0.75 * 10 = 7.5, which is passed to formatOneDecimal.
                String discount = AppUtils.formatOneDecimal((discountPrice / originalPrice) * 10);
                //设置折扣
                TextView flashDiscount = helper.getView(R.id.flashDiscount);
                flashDiscount.setText(AppUtils.buildPriceSpan(false, false, false, discount));
            }
            //商品名称
            helper.setText(R.id.name, item.getName());
            //商品现价
            helper.setText(R.id.flashFinalPrice, AppUtils.buildPriceWithSymbol(item.getFinalPrice()));
            //商品原价
            helper.setText(R.id.flashPrice, AppUtils.buildPriceSpan(true, false, true, false, item.getPrice()));

            /**
             * 以下进度条信息
             */
            FrameLayout layout = helper.getView(R.id.progressFl);
            //进度条
            ProgressBar progressBar = helper.getView(R.id.flashProgress);
            //秒杀提示
            TextView tip = helper.getView(R.id.tip);
            // Only an ongoing sale shows the progress frame; all other states hide it and show a
            // gray tip.
            if (getFlashStatus() == STATE_ONGOING) { //秒杀进行中
                //显示进度条信息布局
                layout.setVisibility(View.VISIBLE);
                //商品总数
                int totals = 0;
                // Parse failures leave the total or the sold count at 0; a total of 0 sends the
                // row to the sold-out branch.
                try {
                    totals = Integer.parseInt(item.getFakeTotal());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //已付款数量
                int redeemed = 0;
                try {
                    redeemed = Integer.parseInt(item.getFakeNum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bar and percentage only show when the total is above zero and the sold count
                // lies below it.
                if (totals > 0 && redeemed < totals) {
                    //显示进度条信息
                    progressBar.setMax(totals);
                    // The percentage uses the same two numbers as the bar, for example 30 sold of
                    // 120 gives 25, formatted as "25%" with no decimals in the default locale.
                    progressBar.setProgress(redeemed);
                    //已付款信息显示
                    helper.setText(R.id.flashSoldNum, String.format(Locale.getDefault(), "%1$.0f%%", (float) redeemed / (float) totals * 100));
                    tip.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sh_rectangle_red_red_ff002a_6r));
                    //立即秒杀
                    helper.setText(R.id.tip, mContext.getResources().getString(R.string.flashSales_goFlash));
                } else {
                    //设置进度条满值
                    progressBar.setMax(2019);
                    // Equal max and progress fill the bar. This branch covers a zero or unparsable
                    // total and a sold count at or above the total.
                    progressBar.setProgress(2019);
                    helper.setText(R.id.flashSoldNum, "100%");
                    //秒杀提示为已抢光
                    tip.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sh_rectangle_gray_bfbfbf_gray_bfbfbf_6r));
                    helper.setText(R.id.tip, mContext.getResources().getString(R.string.flashSales_soldOut));
                }
            } else {
                //隐藏进度条信息布局
                layout.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the progress frame's space in the layout, so rows of every state
                // keep the same height, unlike GONE.
                tip.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sh_rectangle_gray_bfbfbf_gray_bfbfbf_6r));
                //结束
                if (getFlashStatus() == STATE_ENDED) {
                    // The ended state gets its own text. Any other non-ongoing value, including
                    // the initial -1, gets the not-started text.
                    helper.setText(R.id.tip, mContext.getResources().getString(R.string.flashSales_end));
                } else {
                    helper.setText(R.id.tip, mContext.getResources().getString(R.string.flashSales_toFlash));
                }
            }
        }
    }
}
