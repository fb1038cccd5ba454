/*
 * Binds message rows in one of two styles chosen by the type string. Type "1" is a text message
 * with an icon, and type "2" adds a photo loaded at the size given to the constructor. Any other
 * type sets no text, so the row keeps what it last showed.
 */
package com.dravavik.mall.adapter.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.massage.MessageEntity;
import com.dravavik.mall.util.ImageLoader;

public class MessageDetailAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {
    /**
     * Target size for the photo request, in whatever units the caller passes.
     */
    private int imageWidth;
    private int imageHeight;

    public MessageDetailAdapter(int imageWidth, int imageHeight) {
        super(R.layout.item_message_detail, null);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity listBean) {
        TextView title = helper.getView(R.id.title);
        TextView time = helper.getView(R.id.time);
        TextView message = helper.getView(R.id.message);
        ImageView icon = helper.getView(R.id.icon);
        ImageView photo = helper.getView(R.id.photo);

        if (null != listBean) {
            // TextUtils.equals treats a null type as unequal without throwing, so a null type
            // skips both branches.
            if (TextUtils.equals(listBean.getType(), "1")) {
                title.setText(listBean.getTitle());
                message.setText(listBean.getMessage());
                // Both photo and icon visibility are set in each branch because rows are recycled.
                photo.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                time.setText(listBean.getAddtime());
            } else if (TextUtils.equals(listBean.getType(), "2")) {
                title.setText(listBean.getTitle());
                message.setText(listBean.getMessage());
                time.setText(listBean.getAddtime());
                icon.setVisibility(View.GONE);
                photo.setVisibility(View.VISIBLE);
                // No load is started for a null image.
                if (null != listBean.getImage()) {
                    // The same placeholder image is used while loading and on error.
                    ImageLoader.loadWithPlaceholders(mContext, listBean.getImage(), R.mipmap.ic_glide_default_w_h_2, R.mipmap.ic_glide_default_w_h_2,
                            photo, imageWidth, imageHeight);
                }
            }

            if ("1".equals(listBean.getStatus())) {

            } else if ("2".equals(listBean.getStatus())) {

            }

        }
    }
}
