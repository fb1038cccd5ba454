package com.dravavik.mall.util;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * A screen whose streams end with it.
 */
public interface LifecycleProvider {
    <T> LifecycleTransformer<T> bindLifecycle();
}
