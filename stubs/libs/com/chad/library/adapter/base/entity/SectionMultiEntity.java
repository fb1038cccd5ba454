// Small replacement of BaseRecyclerViewAdapterHelper 2.x for this project: only the members the app calls.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** A section list entry whose items also name their row type. */
public abstract class SectionMultiEntity<T> implements Serializable, MultiItemEntity {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionMultiEntity(T t) {
        this.t = t;
    }
}
