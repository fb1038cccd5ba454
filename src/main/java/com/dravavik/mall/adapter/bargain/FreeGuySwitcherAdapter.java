/*
 * Feeds a switcher widget with the people who got an item free. makeView inflates one row layout.
 * bindView fills it with a circular 22dp avatar, passing the same default image for both fallback
 * slots, and a prefix string followed by the sale name.
 */
package com.dravavik.mall.adapter.bargain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.model.seckill.SaleOwner;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.switcher.SwitcherAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 功能：免费榜 免费拿的人 界面轮播 adapter <br>
 */
public class FreeGuySwitcherAdapter implements SwitcherAdapter<SaleOwner>{
    private Context context;
    private List<SaleOwner> guys;

    public FreeGuySwitcherAdapter(Context context, List<SaleOwner> guys) {
        this.context = context;
        this.guys = guys;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return guys != null ? guys.size() : 0;
    }

    @Override
    public View makeView() {
        // Inflated with no parent, so the root comes back unattached for the switcher to place.
        return LayoutInflater.from(context).inflate(R.layout.item_bargain_free_guy, null);
    }

    @Override
    public void bindView(View view, SaleOwner item) {
        if (item != null) {
            ImageView portrait = (ImageView) view.findViewById(R.id.portrait);
            TextView saleName = (TextView) view.findViewById(R.id.saleName);
            ImageLoader.loadCircle(context,item.getAvatar(),R.mipmap.ic_bargain_free_guy_default_circle,R.mipmap.ic_bargain_free_guy_default_circle,portrait,
                    AppUtils.dpToPx(context,22),AppUtils.dpToPx(context,22));
            saleName.setText(String.format(Locale.getDefault(), "%s%s",
                    context.getResources().getString(R.string.bargain_hasFreeGet), item.getSaleName()));
        }
    }

    @Override
    public SaleOwner getItem(int position) {
        // An empty list yields null instead of an item; bindView then leaves the inflated view
        // unfilled.
        return guys.size() > 0 ? guys.get(position) : null;
    }

}
