/*
 * Shows only the cart tab of MainActivity, with the bottom bar, divider line and sign-in tip
 * hidden and showOnlyCart added to the fragment arguments. It reuses the inherited tab switching
 * by clicking the cart tab in initData, and replaces the badge, profile, countdown and tip
 * behaviour with no-ops.
 */
package com.dravavik.mall.mvvm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravavik.mall.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

public class MainCartActivity extends MainActivity {

    @Override
    public void onThemeChanged(int tabIndex) {
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task receives showTab 0
        // through onNewIntent and selects home, while this activity finishes.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("showTab", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initData() {
        fragmentArguments = new Bundle();
        fragmentArguments.putBoolean("toolBarNeedPadding", true);
        fragmentArguments.putBoolean("showOnlyCart", true);

        transparentStatusBar = true;
        statusBarColor = R.color.transparent;
        fitToolbar = true;

        bottomNavigation.setItemIconTintList(null);
        BottomNavigationMenuView navigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);

        if (navigationMenuView != null) {
            cartTab = (BottomNavigationItemView) navigationMenuView.getChildAt(2);
        }
        fragmentManager = getSupportFragmentManager();
        notLoginTipLayout.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // With no current fragment yet, the inherited listener adds the cart fragment without
        // hiding anything.
        cartTab.performClick();
    }

    @Override
    protected void initEvent() {
        // Only the navigation listener is wired; the parent's observers and RxBus subscriptions
        // are not set up.
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity at once instead of using the two-press exit.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTick(long time) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void updateCartTipVisibility() {
        // Always hides the tip, whatever the login state.
        notLoginTipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void refreshPersonalTab() {


    }

}
