// Small replacement of BaseRecyclerViewAdapterHelper 2.x for this project: only the members the app calls.
package com.chad.library.adapter.base.loadmore;

/** The default load-more view. */
public final class SimpleLoadMoreView extends LoadMoreView {
}
