/*
 * Supplies one BargainFragment per tab in BargainActivity's static tabTitles list. It chooses each
 * fragment's status argument and page name by matching the tab title against localized strings.
 */
package com.dravavik.mall.adapter.bargain;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.mvvm.v.bargain.BargainActivity;
import com.dravavik.mall.mvvm.v.bargain.BargainFragment;

/**
 * 功能：砍价界面 vp adapter
 */
public class BargainVpAdapter extends FragmentPagerAdapter {
	private AppApplication application;
	public BargainVpAdapter(FragmentManager fm) {
		super(fm);
		application = AppApplication.getInstance();
	}
	
	@Override
	public int getCount() {
		return BargainActivity.tabTitles.size();
	}
	
	@NonNull
	@Override
	public Fragment getItem(int position) {
		String s = BargainActivity.tabTitles.get(position);
		BargainFragment fragment = new BargainFragment();
		Bundle bundle = new Bundle();
		// Titles are matched by text: the free title gives status 1, the in-progress title gives
		// 2, and any other title gives 3. FragmentPagerAdapter calls getItem only when no fragment
		// exists yet for a position, so these arguments stay with the fragment.
		if (TextUtils.equals(s,application.getResources().getString(R.string.bargain_free))){
			bundle.putInt("status", 1);//免费榜
            fragment.setPageName("BargainFragment_free");
        } else if (TextUtils.equals(s,application.getResources().getString(R.string.bargain_ing))){
			bundle.putInt("status", 2);//进行中
            fragment.setPageName("BargainFragment_ing");
        } else {
			bundle.putInt("status", 3);//已结束
            fragment.setPageName("BargainFragment_end");
        }
		fragment.setArguments(bundle);
		return fragment;
	}

}
