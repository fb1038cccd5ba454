package com.dravavik.mall.widget.switcher;

import android.view.View;

/**
 * Supplies the items that a flipping view shows one after another.
 */
public interface SwitcherAdapter<T> {
    int getCount();

    View makeView();

    void bindView(View view, T item);

    T getItem(int position);
}
