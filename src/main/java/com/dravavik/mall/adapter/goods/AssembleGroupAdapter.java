/*
 * Supplies pages to a switcher widget, where each page is a list of user profiles shown as up to
 * two rows with an avatar, nickname, the getMinus count and a join button. makeView inflates one
 * layout that holds both rows. bindView fills the first row from element 0 and the second from
 * element 1, and hides the second row when the list has one element. Both buttons forward to the
 * single listener stored by setClickListener.
 */
package com.dravavik.mall.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.model2.UserProfile;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.widget.switcher.SwitcherAdapter;

import java.util.List;
import java.util.Locale;

/**
 * description：拼团人数的轮播适配器
 */
public class AssembleGroupAdapter implements SwitcherAdapter<List<UserProfile>> {

    private Context context;
    /**
     * Each element is one page; only indexes 0 and 1 of an inner list are read, so extra profiles
     * are never shown. This stays null when the one-argument constructor is used.
     */
    private List<List<UserProfile>> groups;
    private OnAssembleClickListener clickListener;

    public AssembleGroupAdapter(Context context) {
        this.context = context;
    }

    public AssembleGroupAdapter(Context context, List<List<UserProfile>> groups) {
        this.context = context;
        this.groups = groups;
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages, so the switcher gets nothing to bind.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public List<UserProfile> getItem(int position) {
        // An empty outer list yields null; otherwise position must lie in 0..size-1, and unlike
        // getCount this reads groups without a null check.
        return groups.size() <= 0 ? null : groups.get(position);
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent passed, the root element's layout attributes are not applied from a
        // parent, so the switcher's own layout params decide the size.
        return inflater.inflate(R.layout.item_goods_detail_assemble, null);
    }

    @Override
    public void bindView(View view, List<UserProfile> users) {
        // A null page returns early, so the view keeps whatever it showed before.
        if (null == users) {
            return;
        }

        View firstItem = view.findViewById(R.id.firstItem);
        ImageView portrait = firstItem.findViewById(R.id.portrait);
        TextView name = firstItem.findViewById(R.id.name);
        TextView missingNum = firstItem.findViewById(R.id.missingNum);
        TextView goAssemble = firstItem.findViewById(R.id.goAssemble);

        View secondItem = view.findViewById(R.id.secondItem);
        ImageView portrait2 = secondItem.findViewById(R.id.portrait);
        TextView name2 = secondItem.findViewById(R.id.name);
        TextView missingNum2 = secondItem.findViewById(R.id.missingNum);
        TextView goAssemble2 = secondItem.findViewById(R.id.goAssemble);

        // The listener field is read when the button is clicked, not when the row is bound, so
        // setClickListener may run after binding; while it is null the buttons do nothing.
        goAssemble.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onAssembleClick();
            }
        });

        goAssemble2.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onAssembleClick();
            }
        });

        // An empty list also takes this branch and reaches users.get(0), so each page must hold at
        // least one profile.
        if (users.size() <= 1) {
            secondItem.setVisibility(View.GONE);
            UserProfile user = users.get(0);
            // A null first profile leaves the first row's avatar and texts as they were on the
            // reused view.
            if (null != user) {
                int width = AppUtils.dpToPx(context, 40);
                ImageLoader.loadAvatar(context, user.getAvatar(), portrait, width, width);
                name.setText(user.getNick());
                // The count is formatted with the default locale, so 3 becomes "3" written in that
                // locale's digits.
                missingNum.setText(String.format(Locale.getDefault(), "%d", user.getMinus()));
            }
        } else {
            // The second row is shown again here because a reused view may still have it GONE from
            // an earlier single-profile page.
            secondItem.setVisibility(View.VISIBLE);
            UserProfile user = users.get(0);
            if (null != user) {
                int width = AppUtils.dpToPx(context, 40);
                ImageLoader.loadAvatar(context, user.getAvatar(), portrait, width, width);
                name.setText(user.getNick());
                missingNum.setText(String.format(Locale.getDefault(), "%d", user.getMinus()));
            }

            // Only the second profile is read, so for a page of 5 profiles only elements 0 and 1
            // appear.
            UserProfile two = users.get(1);
            if (null != two) {
                int width = AppUtils.dpToPx(context, 40);
                ImageLoader.loadAvatar(context, two.getAvatar(), portrait2, width, width);
                name2.setText(two.getNick());
                missingNum2.setText(String.format(Locale.getDefault(), "%d", two.getMinus()));
            }
        }
    }

    public void setClickListener(OnAssembleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAssembleClickListener {
        void onAssembleClick();
    }
}
