/*
 * Supplies empty versions of the three BaseRecyclerViewActivity hooks, so it sets no adapter or
 * layout manager and requests nothing.
 */
package com.dravavik.mall.mvvm.v.extension;

import com.dravavik.mall.base.BaseRecyclerViewActivity;

public class RankActivity extends BaseRecyclerViewActivity {
    @Override
    protected void createAdapter() {

    }

    @Override
    protected void createLayoutManager() {

    }

    @Override
    protected void requestData() {

    }
}
