package com.dravavik.mall.model;

import com.google.gson.n;

public interface JsonResultListener {
    /**
     * Called with the result as an n instance from the Gson package.
     */
    void onResult(n result);
}
