/*
 * Binds category nodes into cells that show the node's name and its image, loaded at 50 dp square.
 */
package com.dravavik.mall.adapter.home;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.bean.home.CategoryNode;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class ClassifyVPRVAdapter extends BaseQuickAdapter<CategoryNode, BaseViewHolder> {
    public ClassifyVPRVAdapter() {
        super(R.layout.item_home_classify_vp_recycler_view, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryNode item) {
        // A null node returns early, so the cell keeps its previous name and image.
        if (item == null) return;

        // An empty or null name clears the text, so a reused cell does not keep the text from its
        // previous item.
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.itemName, item.getName());
        } else {
            helper.setText(R.id.itemName, "");
        }

        ImageView itemImage = helper.getView(R.id.itemImage);
        // 50 dp is converted to pixels for the device density before loading, so on a density of 3
        // the request is 150 by 150 px.
        ImageLoader.load(mContext, item.getImage(), itemImage, AppUtils.dpToPx(mContext, 50), AppUtils.dpToPx(mContext, 50));
    }
}
