// Small replacement of BaseRecyclerViewAdapterHelper 2.x for this project: only the members the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: one header row (a vertical LinearLayout holding every header
 * view), the data rows bound by {@link #convert}, one footer row, and an empty view shown in place
 * of the data rows while the list is empty. Item and child clicks report the data position.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x7ff0001, FOOTER_VIEW = 0x7ff0002, EMPTY_VIEW = 0x7ff0003;
    /** View type of section header rows in the section adapters. */
    static final int SECTION_HEADER_VIEW = 0x7ff0004;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private boolean footerAndEmpty;
    private LoadMoreView loadMoreView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data item to its row. */
    protected abstract void convert(K helper, T item);

    /** Keeps the given list object itself, so later changes to it show after a notify call. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        dataAdded(1);
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        dataAdded(newData.size());
    }

    private void dataAdded(int count) {
        // The first items replace the empty view, which is a different row set.
        if (mData.size() == count) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - count, count);
    }

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    void onChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition();
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position - getHeaderLayoutCount());
        }
    }

    public void addHeaderView(View header) {
        boolean first = getHeaderLayoutCount() == 0;
        if (headerLayout == null) headerLayout = newRowLayout(header.getContext());
        headerLayout.addView(header);
        if (first) rowAdded(0);
    }

    /** Puts the view in place of the first header view, or adds it when there is none. */
    public void setHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            addHeaderView(header);
        } else {
            headerLayout.removeViewAt(0);
            headerLayout.addView(header, 0);
        }
    }

    /** Puts the view in place of the first footer view, or adds it when there is none. */
    public void setFooterView(View footer) {
        if (getFooterLayoutCount() == 0) {
            if (footerLayout == null) footerLayout = newRowLayout(footer.getContext());
            footerLayout.addView(footer);
            rowAdded(getItemCount() - 1);
        } else {
            footerLayout.removeViewAt(0);
            footerLayout.addView(footer, 0);
        }
    }

    /** A header or footer row appeared; while the empty view shows, the rows are recounted. */
    private void rowAdded(int position) {
        if (showsEmpty()) notifyDataSetChanged();
        else notifyItemInserted(position);
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Shows the view instead of the data rows while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** The container of the empty view (a FrameLayout), or null before setEmptyView. */
    public View getEmptyView() {
        return emptyLayout;
    }

    /** Whether the header and footer rows still show while the empty view is shown. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        footerAndEmpty = isFootAndEmpty;
    }

    public void setLoadMoreView(LoadMoreView loadingView) {
        loadMoreView = loadingView;
    }

    /** Marks the last page load as failed on the load-more view. */
    public void loadMoreFail() {
        if (loadMoreView != null) loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private boolean showsEmpty() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1 + (headerAndEmpty ? getHeaderLayoutCount() : 0) + (footerAndEmpty ? getFooterLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (showsEmpty()) {
            boolean header = headerAndEmpty && headers == 1;
            if (position == 0) return header ? HEADER_VIEW : EMPTY_VIEW;
            return position == 1 && header ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (position < headers) return HEADER_VIEW;
        int adjusted = position - headers;
        return adjusted < mData.size() ? getDefItemViewType(adjusted) : FOOTER_VIEW;
    }

    /** View type of the data row at a data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of the data rows of a view type. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == SECTION_HEADER_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) view = detach(headerLayout);
        else if (viewType == FOOTER_VIEW) view = detach(footerLayout);
        else if (viewType == EMPTY_VIEW) view = detach(emptyLayout);
        else view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (!isFixedViewType(viewType) || viewType == SECTION_HEADER_VIEW) {
            view.setOnClickListener(v -> {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
        }
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int type = holder.getItemViewType();
        if (!isFixedViewType(type)) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** Header, footer, empty and section header rows take the full width of a staggered grid. */
    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (isFixedViewType(holder.getItemViewType()) && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
