/*
 * Shows a drop-down popup of category tags in a flow layout and reports the one the user picks.
 * The constructor builds the popup and wires its listeners. setTags must run before selectTag,
 * because it creates the adapter that selectTag preselects into. A tap on a tag stores it in
 * selectedTag and dismisses the popup, and the dismiss listener then hands that tag to the context
 * if the context implements OnTagSelectListener.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.h.a.category.CategoryIcon;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 菜单二级分类
 */
public class SecondClassifyPopup {
    /**
     * Tapping this image closes the popup when it is showing.
     */
    private ImageView pullDownImage;
    private TagFlowLayout tagLayout;
    private PopupWindow popupWindow;


    private TagAdapter<CategoryIcon> tagAdapter;
    private Context context;
    /**
     * Tag chosen in the last selection event; it becomes null after a deselect, so the next
     * dismiss reports nothing.
     */
    private CategoryIcon selectedTag;

    /**
     * Implemented by the context passed to the constructor; it is called on dismiss, not directly
     * on the tap.
     */
    public interface OnTagSelectListener {
        void onTagSelected(CategoryIcon selectedTag);
    }

    SecondClassifyPopup(Context activity, int width, int height) {
        this.context = activity;
        initPopup(width, height);
    }

    private void bindListeners() {
        // Fires on every dismiss, including the one from the pull-down image; the callback runs
        // only when the context implements the interface and a tag is set, so a dismiss after
        // clearing the selection is silent.
        popupWindow.setOnDismissListener(() -> {
            if (context instanceof OnTagSelectListener) {
                if (selectedTag != null) {
                    ((OnTagSelectListener) context).onTagSelected(selectedTag);
                }
            }
        });
        pullDownImage.setOnClickListener(view -> {
            if (popupWindow.isShowing()) {
                dismissPopup();
            }
        });
    }

    private void initPopup(int width, int height) {
        popupWindow = AppUtils.createPopupWindow(context, R.layout.item_second_classify_select_tab, width, height);
        popupWindow.setAnimationStyle(R.style.SecondClassifyTabPopAnim);
        View popupView = popupWindow.getContentView();
        pullDownImage = popupView.findViewById(R.id.pullDownImage);
        tagLayout = popupView.findViewById(R.id.tagFl);
        bindListeners();
    }

    /**
     * A null anchor is ignored and the popup stays hidden.
     */
    public void showDropDown(View dropDownView) {
        if (dropDownView != null) {
            popupWindow.showAsDropDown(dropDownView);
        }
    }

    /**
     * Replaces the adapter and the select listener; the listener keeps tagList, so indices from
     * the selection set are read against this same list.
     */
    public void setTags(final List<CategoryIcon> tagList) {
        tagAdapter = new TagAdapter<CategoryIcon>(tagList) {
            @Override
            public void onUnselected(int position, View view) {
                super.onUnselected(position, view);
                TextView tagTv = view.findViewById(R.id.tag);
                tagTv.setTextColor(context.getResources().getColor(R.color.important_text));
                tagTv.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_f0f0f0_transparent_12r);
            }

            @Override
            public View getView(FlowLayout parent, int position, CategoryIcon categoryIcon) {
                // Each tag gets 4dp right and bottom margins and 12dp horizontal, 4dp vertical
                // padding, all converted to pixels, and starts in the unselected colours.
                View tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_list, null);
                TextView tag = tagView.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = AppUtils.dpToPx(context, 4);
                layoutParams.bottomMargin = AppUtils.dpToPx(context, 4);
                tag.setLayoutParams(layoutParams);
                tag.setText(categoryIcon.getName());
                tag.setPadding(AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 4),
                        AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 4));
                tag.setTextColor(context.getResources().getColor(R.color.important_text));
                tag.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_f0f0f0_transparent_12r);
                tagView.setTag(true);
                return tagView;
            }

            // Selected text switches to the top bar colour and the background switches to the
            // red-bordered shape.
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                TextView tagTv = view.findViewById(R.id.tag);
                tagTv.setTextColor(context.getResources().getColor(R.color.top_bar_background));
                view.setBackgroundResource(R.drawable.bg_sh_rectangle_grey_f0f0f0_red_ff002a_12r);
            }
        };
        tagLayout.setOnSelectListener(set -> {
            // Cleared first so an empty selection leaves no stale tag to report on dismiss.
            selectedTag = null;
            if (set == null || set.size() < 1) {
                dismissPopup();
                return;
            }
            // With the max count set to 1 the set holds at most one index; the first index whose
            // list entry is not null wins.
            for (Integer index : set) {
                if (tagList.get(index) != null) {
                    selectedTag = tagList.get(index);
                    break;
                }
            }
            dismissPopup();
        });
        tagLayout.setAdapter(tagAdapter);
        // Limits the layout to one selected tag at a time.
        tagLayout.setMaxSelectCount(1);
    }


    /**
     * Does nothing when the popup is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Negative positions and calls made before setTags are ignored; otherwise the single position
     * is marked selected and the adapter is notified so the layout rebuilds.
     */
    void selectTag(int position) {
        if (tagAdapter != null && position >= 0) {
            tagAdapter.setSelectedList(new int[]{position});
            tagAdapter.notifyDataChanged();
        }
    }
}
