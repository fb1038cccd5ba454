/*
 * Pages one SecondClassifyFragment per CategoryIcon, passing that icon's id under the "id"
 * argument key. setCategories only swaps the list reference that getCount and getItem read, and a
 * null list yields zero pages.
 */
package com.dravavik.mall.adapter.classify;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravavik.mall.h.a.category.CategoryIcon;
import com.dravavik.mall.mvvm.v.home.SecondClassifyFragment;

import java.util.List;

public class SecondClassifyVpAdapter extends FragmentPagerAdapter {
    private List<CategoryIcon> categories;

    public SecondClassifyVpAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCategories(List<CategoryIcon> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new SecondClassifyFragment();
        Bundle args = new Bundle();
        // An empty id is sent when the list or the entry at this position is null.
        args.putString("id", categories == null || categories.get(position) == null ? "" : categories.get(position).getId());
        fragment.setArguments(args);
        return fragment;
    }
}
