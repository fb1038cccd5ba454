// Small replacement of BaseRecyclerViewAdapterHelper 2.x for this project: only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item that names its row type for the multi-item adapters. */
public interface MultiItemEntity {
    int getItemType();
}
