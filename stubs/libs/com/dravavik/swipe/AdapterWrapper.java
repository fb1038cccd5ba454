// Small replacement of the maker's swipe-menu RecyclerView library (com.dravavik.swipe) for this project: only the members the app calls.
package com.dravavik.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * The adapter that {@link SwipeRecyclerView} shows: it passes everything to the wrapped adapter and
 * puts each row whose view type has menu items into a {@link SwipeMenuLayout}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static Field itemViewField;
    private final RecyclerView.Adapter adapter;
    private final SwipeRecyclerView recyclerView;

    AdapterWrapper(RecyclerView.Adapter adapter, SwipeRecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) notifyItemMoved(fromPosition + i, toPosition + i);
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
        SwipeMenuCreator creator = recyclerView.menuCreator;
        if (creator == null) return holder;
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        creator.onCreateMenu(left, right, viewType);
        if (left.items.isEmpty() && right.items.isEmpty()) return holder;
        final SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
        addItems(layout, layout.leftMenu, left, SwipeRecyclerView.LEFT_DIRECTION, holder);
        addItems(layout, layout.rightMenu, right, SwipeRecyclerView.RIGHT_DIRECTION, holder);
        View content = holder.itemView;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        layout.setLayoutParams(lp instanceof RecyclerView.LayoutParams ? new RecyclerView.LayoutParams((RecyclerView.LayoutParams) lp)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        try {
            if (itemViewField == null) {
                itemViewField = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
                itemViewField.setAccessible(true);
            }
            itemViewField.set(holder, layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot put the row into a swipe menu", e);
        }
        return holder;
    }

    private void addItems(final SwipeMenuLayout layout, LinearLayout container, SwipeMenu menu, final int direction, final RecyclerView.ViewHolder holder) {
        for (int i = 0; i < menu.items.size(); i++) {
            View view = menu.items.get(i).createView();
            final int index = i;
            view.setOnClickListener(v -> {
                OnItemMenuClickListener listener = recyclerView.menuClickListener;
                if (listener != null) listener.onItemClick(new SwipeMenuBridge(layout, direction, index), holder.getAdapterPosition());
            });
            container.addView(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
        if (holder.itemView instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            layout.close();
            layout.swipeEnabled = canSwipe(position);
        }
    }

    /** Rows of items that are {@link SwipeItem}s open only when the item allows it. */
    private boolean canSwipe(int position) {
        if (!(adapter instanceof BaseQuickAdapter)) return true;
        BaseQuickAdapter quick = (BaseQuickAdapter) adapter;
        Object item = quick.getItem(position - quick.getHeaderLayoutCount());
        return !(item instanceof SwipeItem) || ((SwipeItem) item).canSwipe();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }
}
