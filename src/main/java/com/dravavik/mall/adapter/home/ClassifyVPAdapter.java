/*
 * Pages through a caller-owned list of prebuilt views. instantiateItem adds the view at the
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * by identity, and destroyItem removes it again.
 */
package com.dravavik.mall.adapter.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ClassifyVPAdapter extends PagerAdapter {

    private ArrayList<View> views;

    /**
     * The list is held by reference and getCount reads its size on each call, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    public ClassifyVPAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so destroyItem must have removed it before the pager
        // adds it here again.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
