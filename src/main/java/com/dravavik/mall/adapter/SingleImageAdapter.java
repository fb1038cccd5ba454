/*
 * Shows one image per row, loading each URL string through ImageLoader at a target size that
 * defaults to 86dp square, converted to pixels for the given context.
 */
package com.dravavik.mall.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class SingleImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private int width;
    private int height;

    public SingleImageAdapter(Context context) {
        super(R.layout.item_single_image, null);
        width = AppUtils.dpToPx(context, 86f);
        height = AppUtils.dpToPx(context, 86f);
    }

    /**
     * A new size applies only to rows bound afterwards; rows already drawn keep the old size until
     * rebound.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.image);
        ImageLoader.load(mContext, item, iv, width, height);
    }


}
