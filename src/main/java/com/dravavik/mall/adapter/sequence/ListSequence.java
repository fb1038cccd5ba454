/*
 * Presents an ArrayList as a Sequence by index. size and getItem read the list directly, and
 * indexOf uses the list's equals-based search, which gives -1 for an absent item.
 */
package com.dravavik.mall.adapter.sequence;

import java.util.ArrayList;

public class ListSequence<T> implements Sequence {
    public static final int DEFAULT_SPAN = 4;

    private ArrayList<T> items;
    private int span;

    public ListSequence(ArrayList<T> items) {
        this(items, DEFAULT_SPAN);
    }

    /**
     * The list is kept by reference, so later changes to it show up in size and getItem.
     */
    public ListSequence(ArrayList<T> items, int span) {
        super();
        this.items = items;
        this.span = span;
    }

    /**
     * 获取序列的长度
     */
    @Override
    public int size() {
        return items.size();
    }

    /**
     * 根据下标获取子元素数据，越界时返回空字符串
     *
     * @param index
     */
    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()){
            return items.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(Object item) {
        return items.indexOf(item);
    }
}
