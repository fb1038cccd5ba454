package com.dravavik.mall.mvvm.view;

import com.google.gson.n;

public interface ResponseListener {
    void onResponse(n result, int index);
}
