/*
 * Coupon screen with three tabs (not used, used, invalid) over a ViewPager whose pages come from
 * CouponAdapter. initListener looks up the views, and initData uses them, so initListener must run
 * first. initData reads an optional starting tab from a JSON "params" extra, then builds the tab
 * row and the adapter. initEvent calls scrollToTab on each page change, which centres the chosen
 * tab, recolours the tabs and slides the cursor. lastCursorLeft carries the cursor's x position
 * between calls, so each slide starts where the previous one ended.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.CouponAdapter;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.util.AppUtils;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class CountCouponActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView cursorView;
    /**
     * Starts at 0, the left edge of the first tab, which is where the cursor begins.
     */
    private int lastCursorLeft;
    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;

    public ArrayList<String> tabTitles = new ArrayList<>();


    @Override
    protected void initView() {
        // Reuses the order screen's layout, which provides the tab row, the cursor and the pager.
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_myOrder_coupon);

        // Defaults to the first tab when the extra is missing, empty or unreadable.
        int coupon = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String extrasStr = bundle.getString("params");
            // 格式
            // {"selectIndex": "1"}
            if (!TextUtils.isEmpty(extrasStr)) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    // For example, {"selectIndex": "1"} yields "1" and then 1. A missing key,
                    // malformed JSON or non-numeric text throws inside the try block. finish()
                    // does not stop this method, so the tabs and pager are still built below.
                    String tabIndex = jsonParser.parse(extrasStr == null ? "" : extrasStr).getAsJsonObject().get("selectIndex").getAsString();
                    coupon = Integer.parseInt(tabIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    finish();
                }
            }
        }

        tabTitles.clear();
        tabTitles.add(getString(R.string.coupon_notUse));
        tabTitles.add(getString(R.string.coupon_hasUse));
        tabTitles.add(getString(R.string.coupon_invalid));

        initTabs();
        CouponAdapter adapter = new CouponAdapter(getSupportFragmentManager());
        adapter.setCount(tabTitles.size());
        viewPager.setAdapter(adapter);
        // Index 0 is already the default page, so setCurrentItem is only called for other values.
        if (coupon != 0) {
            viewPager.setCurrentItem(coupon);
        }
        // A limit equal to the tab count keeps all three pages alive once they are created.
        viewPager.setOffscreenPageLimit(tabTitles.size());

    }

    @Override
    protected void initListener() {
        tabScrollView = (HorizontalScrollView) findViewById(R.id.tabContainerHs);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainerLl);
        cursorView = (ImageView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.contentVp);
    }

    @Override
    protected void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollToTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    public void initTabs() {
        tabContainer.removeAllViews();
        tabContainer.setMinimumWidth(screenWidth);
        ViewGroup.LayoutParams layoutParams = cursorView.getLayoutParams();
        // The cursor is one tab wide. For example, a 1080-pixel screen gives a 360-pixel cursor
        // for three tabs.
        layoutParams.width = screenWidth / tabTitles.size();
        cursorView.setLayoutParams(layoutParams);

        for (int i = 0; i < tabTitles.size(); ++i) {
            // The throwaway ConstraintLayout only supplies inflation params. They are replaced
            // right away by a weight-1 LinearLayout param, so the tabs share the row equally.
            TextView tab = (TextView) inflater.inflate(R.layout.item_my_order_title, new ConstraintLayout(this), false);
            tab.setId(i);
            tab.setText(tabTitles.get(i));
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, (int) getResources().getDimension(R.dimen.bargain_typeBar_height), 1));
            // The tag stores the tab's index, which the click listener reads back to select the
            // matching page.
            tab.setTag(i);
            if (i == 0) {
                // The first tab starts highlighted to match the pager's default page.
                tab.setTextColor(getResources().getColor(R.color.top_bar_background));
            }
            tab.setOnClickListener(v -> viewPager.setCurrentItem((int) v.getTag()));
            tabContainer.addView(tab);
        }
    }

    public void scrollToTab(int position) {
        final View tab = tabContainer.getChildAt(position);
        // Positions with no matching TextView child are ignored.
        if (!(tab instanceof TextView)) {
            return;
        }
        // Posting waits until the tab has been laid out, so getWidth and getLeft return real
        // values.
        tab.post(() -> {
            // 让滚动条滚动到tab
            int tabWidth = tab.getWidth();
            int tabStart = tab.getLeft();
            // Centres the tab on screen. For example, a tab at left 360 with width 360 on a 1080
            // screen gives 360 + 180 - 540 = 0. smoothScrollTo keeps negative targets within the
            // scroll range.
            int scrollTo = tabStart + tabWidth / 2 - (screenWidth / 2);
            tabScrollView.smoothScrollTo(scrollTo, 0);
            // 播放动画
            for (int i = 0; i < tabContainer.getChildCount(); ++i) {
                View child = tabContainer.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(getResources().getColor(R.color.main_text));
                }
            }
            ((TextView) tab).setTextColor(getResources().getColor(R.color.top_bar_background));
            // Slides the cursor from its previous left edge to the new tab's left edge, for
            // example from 0 to 720 for the third tab. fillAfter keeps the cursor drawn at the end
            // point.
            TranslateAnimation animation = new TranslateAnimation(lastCursorLeft, tabStart, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            cursorView.startAnimation(animation);
            lastCursorLeft = tabStart;
        });
    }
}
