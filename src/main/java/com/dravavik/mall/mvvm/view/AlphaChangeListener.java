/*
 * Single-method callback that receives a new alpha value as a float.
 */
package com.dravavik.mall.mvvm.view;

public interface AlphaChangeListener {
    void onAlphaChanged(float alpha);
}
