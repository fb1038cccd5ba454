/*
 * Callback that receives a SmartRefreshLayout RefreshState when a refresh occurs.
 */
package com.dravavik.mall.mvvm.view;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshListener {
    void onRefresh(RefreshState refreshLayout);
}
