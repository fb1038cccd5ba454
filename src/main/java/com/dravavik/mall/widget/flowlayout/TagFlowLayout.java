package com.dravavik.mall.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FlowLayout of tags built by a {@link TagAdapter}. Tapping a tag reports the click and toggles
 * its selection: a selected tag is deselected; an unselected one is selected unless its view's
 * tag is Boolean.FALSE (not checkable) or the maximum is reached. With a maximum of 1 the new
 * tag replaces the old one; -1 (the default) means no maximum. The hooks run first, then the
 * OnSelectListener gets the new selection; setSelectedList does not call it.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.onDataChanged = this::buildTags;
        buildTags();
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    private void buildTags() {
        removeAllViews();
        int count = adapter.getCount();
        Iterator<Integer> positions = adapter.selected.iterator();
        while (positions.hasNext()) {
            int position = positions.next();
            if (position < 0 || position >= count) {
                positions.remove();
            }
        }
        for (int i = 0; i < count; i++) {
            View tagView = createView(adapter, i);
            addView(tagView);
            final int position = i;
            tagView.setOnClickListener(v -> onTagClicked(v, position));
            if (adapter.selected.contains(i)) {
                adapter.onSelected(i, tagView);
            }
        }
    }

    private <T> View createView(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.getItem(position));
    }

    private void onTagClicked(View tagView, int position) {
        Set<Integer> selected = adapter.selected;
        boolean changed = false;
        if (selected.contains(position)) {
            selected.remove(position);
            adapter.unSelected(position, tagView);
            changed = true;
        } else if (!Boolean.FALSE.equals(tagView.getTag()) && maxSelectCount != 0) {
            if (maxSelectCount == 1) {
                for (int old : new ArrayList<>(selected)) {
                    selected.remove(old);
                    adapter.unSelected(old, getChildAt(old));
                }
            }
            if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
                selected.add(position);
                adapter.onSelected(position, tagView);
                changed = true;
            }
        }
        if (changed && onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView, position, this);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }
}
