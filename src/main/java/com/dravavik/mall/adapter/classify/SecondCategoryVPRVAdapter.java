/*
 * Binds one icon-and-name cell for each CategoryIcon in a second-level category grid.
 */
package com.dravavik.mall.adapter.classify;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravavik.mall.R;
import com.dravavik.mall.h.a.category.CategoryIcon;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;

public class SecondCategoryVPRVAdapter extends BaseQuickAdapter<CategoryIcon, BaseViewHolder> {

    public SecondCategoryVPRVAdapter() {
        super(R.layout.item_home_classify_vp_recycler_view, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryIcon item) {
        if (item != null) {
            // The name is cleared when it is empty; the icon is loaded either way.
            if (!TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.itemName, item.getName());
            } else {
                helper.setText(R.id.itemName, "");
            }
            ImageView imageView = helper.getView(R.id.itemImage);
            // The icon target is a 50dp square, converted to pixels on each bind. For example, it
            // becomes 150px on a 3x density screen.
            ImageLoader.load(mContext, item.getIcon(), imageView, AppUtils.dpToPx(mContext, 50), AppUtils.dpToPx(mContext, 50));
        }
    }
}
