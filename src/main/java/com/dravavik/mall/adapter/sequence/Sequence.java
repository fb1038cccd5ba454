package com.dravavik.mall.adapter.sequence;

/**
 * 功能：序列
 */

public interface Sequence<T> {

    /**
     * 获取序列的长度
     */
    int size();
    /**
     * 根据下标获取子元素数据
     */
    T getItem(int index);
    /**
     * 根据值获取子元素下标
     */
    int indexOf(T item);

}
