// Small replacement of Banner 1.4.x for this project: only the members the app calls.
package com.youth.banner.listener;

/** Told the position of a clicked banner page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
