/*
 * Estimates how far a grid list has scrolled. It records the first visible item's height under its
 * position, then sums the recorded heights of all earlier positions. itemHeights keeps its entries
 * across calls, while scrollOffset is only a scratch sum that is reset to 0 before each return.
 */
package com.dravavik.mall.util;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.HashMap;
import java.util.Map;

/**
 * GridView滚动计算工具
 */
public class GridScrollCalculator {
    private int scrollOffset;
    /**
     * Keys are positions written as decimal strings. Each position keeps the height seen the first
     * time it was the first visible item and is never updated.
     */
    private Map<String, Integer> itemHeights;

    public GridScrollCalculator() {
        itemHeights = new HashMap<String, Integer>();
    }

    /**
     * 计算滚动距离
     * 关键：itemHeights记录的是子项的原本高度
     * @param layoutManager GridView的布局管理器
     * @return 滚动距离
     */
    public int computeScrollDistance(GridLayoutManager layoutManager) {
        if (layoutManager == null) {
            return 0;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // An empty list reports position -1, for which no view is found, so the method returns 0.
        View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleItemView != null) {

            // 获取第一个可见子项的原本高度
            int originalHeight = firstVisibleItemView.getHeight();
            // 记录第一个可见子项的高度
            if (itemHeights.size() == 0) {
                itemHeights.put(firstVisibleItemPosition+"", originalHeight);
            } else {
                if (!itemHeights.containsKey(firstVisibleItemPosition+"")) {
                    itemHeights.put(firstVisibleItemPosition+"", originalHeight);
                }
            }

            // 第一个可见子项顶部位置
            int top = firstVisibleItemView.getTop();

            // 计算该子项上方所有子项的总高度
            for (int i=0;i<firstVisibleItemPosition;i++) {
                Integer h = itemHeights.get(i+"");
                if (h == null) {
                    h = 0;
                }
                scrollOffset += h;
            }
            // 滚动距离 = 第一个可见子项上方所有子项的总高度 - 第一个可见子项顶部位置
            int distance = scrollOffset - top;

            int w = firstVisibleItemView.getWidth();
            int h = firstVisibleItemView.getHeight();

            scrollOffset = 0;

            return distance;
        }
        return 0;
    }

}
