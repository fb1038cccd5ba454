/*
 * Lists friend-invitation records, each with a description, an earning and a claim button whose
 * color and label follow the record's status fields. Clicks on the button go to the adapter's
 * child click listener.
 */
package com.dravavik.mall.adapter.goods;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.model2.TradeRecord;
import com.dravavik.mall.model2.ValuePair;
import com.google.android.material.card.MaterialCardView;

public class InviteListAdapter extends BaseQuickAdapter<TradeRecord, BaseViewHolder> {

    public InviteListAdapter() {
        super(R.layout.item_invite_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeRecord item) {
        if (item != null) {
            // A null content pair clears both texts so recycled rows do not keep old values.
            ValuePair valuePair = item.getContent();
            if (valuePair != null) {
                // Empty desc or earn clears the view's text.
                if (!TextUtils.isEmpty(valuePair.getFirstValue())) {
                    helper.setText(R.id.desc, valuePair.getFirstValue());
                } else {
                    helper.setText(R.id.desc, "");
                }

                if (!TextUtils.isEmpty(valuePair.getSecondValue())) {
                    helper.setText(R.id.earn, valuePair.getSecondValue());
                } else {
                    helper.setText(R.id.earn, "");
                }
            } else {
                helper.setText(R.id.desc, "");
                helper.setText(R.id.earn, "");
            }

            MaterialCardView getCv = (MaterialCardView) helper.getView(R.id.getCv);
            TextView getTv = (TextView) helper.getView(R.id.get);

            String status = item.getStatus();
            String acceptStatus = item.getAcceptStatus();

            // Already received, ready to receive, or still needs invitations
            if (TextUtils.equals(status, "1")) {
                getCv.setCardBackgroundColor(Color.rgb(181, 181, 181));
                getTv.setText(mContext.getResources().getString(R.string.goodsDetail_getFriend_hasGet));
            } else if (TextUtils.equals(acceptStatus, "1")) {
                getCv.setCardBackgroundColor(Color.rgb(255, 0, 42));
                getTv.setText(mContext.getResources().getString(R.string.goodsDetail_getFriend_get));
            } else {
                getCv.setCardBackgroundColor(Color.rgb(255, 144, 0));
                getTv.setText(mContext.getResources().getString(R.string.goodsDetail_getFriend_goInvite));
            }

            // Registered only for non-null items, so a null row's button reports no clicks.
            helper.addOnClickListener(R.id.getCv);
        }
    }
}
