/*
 * Shows a ranking list where each row gets a rank, an avatar, a name, a referral count and an
 * income figure. The rank is derived from the row's adapter position minus header views, with the
 * first three places drawn as medal icons and the rest as numbers.
 */
package com.dravavik.mall.adapter.extension;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.income.RankMember;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

import java.util.Locale;

public class RankingListAdapter extends BaseQuickAdapter<RankMember, BaseViewHolder> {

    public RankingListAdapter() {
        super(R.layout.item_ranking_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankMember item) {
        if (item != null) {

            // Subtracting header views makes the first data row position 0.
            int position = helper.getAdapterPosition() - getHeaderLayoutCount();

            Drawable drawable = null;
            TextView rankingTv = (TextView) helper.getView(R.id.ranking);
            TextView nameTv = (TextView) helper.getView(R.id.name);
            TextView numberTv = (TextView) helper.getView(R.id.number);
            TextView moneyTv = (TextView) helper.getView(R.id.money);
            ImageView imageIv = (ImageView) helper.getView(R.id.image);

            // The first three places get a medal instead of a number
            switch (position) {
                // Positions from 3 upward leave drawable null and get a numeric rank.
                default:
                    break;
                case 0:
                    drawable = mContext.getResources().getDrawable(R.mipmap.bg_gold_medal);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set here to 18 by 22 dp.
                    drawable.setBounds(0, 0, AppUtils.dpToPx(mContext, 18), AppUtils.dpToPx(mContext, 22));
                    break;
                case 1:
                    drawable = mContext.getResources().getDrawable(R.mipmap.bg_silver_medal);
                    drawable.setBounds(0, 0, AppUtils.dpToPx(mContext, 18), AppUtils.dpToPx(mContext, 22));
                    break;
                case 2:
                    drawable = mContext.getResources().getDrawable(R.mipmap.bg_bronze);
                    drawable.setBounds(0, 0, AppUtils.dpToPx(mContext, 18), AppUtils.dpToPx(mContext, 22));
                    break;
            }

            // Both branches reset text and drawable so a recycled medal row does not keep its
            // medal, and the reverse; for example position 4 shows "5".
            if (drawable == null) {
                rankingTv.setText(String.format(Locale.getDefault(), "%d", position + 1));
                rankingTv.setCompoundDrawables(null, null, null, null);
            } else {
                rankingTv.setText("");
                rankingTv.setCompoundDrawables(drawable, null, null, null);
            }

            // The avatar is requested at 20 by 20 dp.
            ImageLoader.loadAvatar(mContext, item.getAvatar(), imageIv, AppUtils.dpToPx(mContext, 20), AppUtils.dpToPx(mContext, 20));

            // Empty names fall back to the masked phone number, as in the invite list.
            if (!TextUtils.isEmpty(item.getName())) {
                nameTv.setText(item.getName());
            } else {
                nameTv.setText(AppUtils.maskPhone(item.getPhone()));
            }

            numberTv.setText(item.getReferNumValue());

            moneyTv.setText(AppUtils.buildPriceSpan(true, false, item.getDiffIncomeValue()));
        }
    }
}
