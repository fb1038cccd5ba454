/*
 * Binds each product into a ranked hot-sell list row. The rank number and crown image come from
 * the row's adapter position, and the row also gets the name, the final and original price spans,
 * a sold-count text and a rounded-corner image at the adapter's fixed size.
 */
package com.dravavik.mall.adapter.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class HotSellListAdapter extends BaseQuickAdapter<FeaturedProduct, BaseViewHolder> {
    //商品图宽高
    private int imageWidth;
    private int imageHeight;

    public HotSellListAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_hot_sell_list, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeaturedProduct item) {
        if (item != null) {
            ImageView mPicter = helper.getView(R.id.picter);
            ImageView mIcranking = helper.getView(R.id.icranking);
            TextView mName = helper.getView(R.id.name);
            TextView mRanking = helper.getView(R.id.ranking);
            TextView mFinalPrice = helper.getView(R.id.finalPrice);
            TextView mPrice = helper.getView(R.id.price);

            // The position is used both to choose the crown and as the displayed rank. The first
            // row therefore shows 1 and gets the first crown only when something occupies position
            // 0 ahead of it; otherwise it shows 0 with the default crown.
            int position = helper.getAdapterPosition();
            mName.setText(item.getName());
            // Positions 1, 2 and 3 each get their own crown image; every other position, 0
            // included, gets bg_crown3.
            switch (position) {
                case 1:
                    mIcranking.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.bg_crown1));
                    break;
                case 2:
                    mIcranking.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.bg_crown2));
                    break;
                case 3:
                    mIcranking.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.bg_crown4));
                    break;
                default:
                    mIcranking.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.bg_crown3));
                    break;
            }
            mRanking.setText(String.valueOf(position));
            mFinalPrice.setText(AppUtils.buildPriceSpan(false, true, true, item.getFinalPrice()));
            mPrice.setText(AppUtils.buildPriceSpan(true, false, true, false, item.getPrice()));
            // The already_sold resource is a format string that receives the product's sold count
            // as it comes.
            helper.setText(R.id.num, String.format(mContext.getString(R.string.already_sold), item.getFakeNum()));
            // The same placeholder resource is given twice, so loading and failed loads look the
            // same.
            ImageLoader.loadRoundedCorners(mContext, item.getImage(), R.mipmap.ic_glide_default_round_all,
                    R.mipmap.ic_glide_default_round_all, mPicter, imageWidth, imageHeight, 8, 15);
        }
    }
}
