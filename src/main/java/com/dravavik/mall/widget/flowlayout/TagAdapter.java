package com.dravavik.mall.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the tag views of a {@link TagFlowLayout} from a list and holds which positions are
 * selected. The screens style a tag in getView and restyle it in the selection hooks.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    final Set<Integer> selected = new HashSet<>();
    Runnable onDataChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Called when the tag at position becomes selected, and for each selected tag when the tags
     * are built.
     */
    public void onSelected(int position, View view) {
    }

    /**
     * Called when the tag at position is deselected. Screens override this or onUnselected,
     * which it calls.
     */
    public void unSelected(int position, View view) {
        onUnselected(position, view);
    }

    public void onUnselected(int position, View view) {
    }

    /**
     * Replaces the selection and rebuilds the tags; positions outside the list are ignored.
     */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        notifyDataChanged();
    }

    public void setSelectedList(Set<Integer> positions) {
        selected.clear();
        if (positions != null) {
            selected.addAll(positions);
        }
        notifyDataChanged();
    }

    /**
     * Rebuilds the tags of the layout showing this adapter, keeping the selection.
     */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }
}
