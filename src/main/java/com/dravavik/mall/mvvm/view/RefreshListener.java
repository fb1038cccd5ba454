package com.dravavik.mall.mvvm.view;

import com.scwang.smartrefresh.layout.c.b_2;

public interface RefreshListener {
    void onRefresh(b_2 refreshLayout);
}
