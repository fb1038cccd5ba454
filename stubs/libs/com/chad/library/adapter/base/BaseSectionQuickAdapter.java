// Small replacement of BaseRecyclerViewAdapterHelper 2.x for this project: only the members the app calls.
package com.chad.library.adapter.base;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/** Header entries ({@code isHeader}) use the section header layout and {@link #convertHead}; the others {@link #convert}. */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : super.getLayoutId(viewType);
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
