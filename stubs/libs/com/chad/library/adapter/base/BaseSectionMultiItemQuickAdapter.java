// Small replacement of BaseRecyclerViewAdapterHelper 2.x for this project: only the members the app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

/**
 * Header entries use the section header layout and {@link #convertHead}; the other entries take the
 * layout registered for their item type and go to {@link #convert}.
 */
public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();
    private final int sectionHeadResId;

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(0, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item.isHeader ? SECTION_HEADER_VIEW : item.getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : layouts.get(viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            convertHead(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
