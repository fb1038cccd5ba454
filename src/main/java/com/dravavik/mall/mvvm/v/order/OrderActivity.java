/*
 * Presents the user's orders as a row of status tabs over a pager, with one page per tab.
 * initListener looks up the views that initData then fills, so it must run first. initData builds
 * the five titles, the tabs and the pager adapter, and picks the starting page from the intent.
 * Paging calls selectTab, which centres the tab, recolours the labels and slides the cursor;
 * tapping a tab sets the pager's page.
 */
package com.dravavik.mall.mvvm.v.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.order.OrderAdapter;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.util.AppUtils;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {
    /**
     * Tab labels in page order; their count sets the pager's page count and the cursor width.
     */
    public ArrayList<String> titles = new ArrayList<>();
    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;
    //底部指示器
    private ImageView cursor;
    /**
     * Horizontal offset the cursor was last animated to, used as the start of the next slide.
     */
    private int cursorX;

    private ViewPager contentVp;

    /**
     * Indices with no TextView child are ignored.
     */
    public void selectTab(int index) {
        View tabView = tabContainer.getChildAt(index);
        if (!(tabView instanceof TextView)) {
            return;
        }
        // Posted so the tab has been laid out and its width and left edge hold real values.
        tabView.post(() -> {
            // Scrolls so the tab's centre sits at the screen centre; with a 1080 px screen and a
            // 216 px tab at left 648, the target is 108 + 648 - 540 = 216.
            int targetScrollX = tabView.getWidth() / 2 + tabView.getLeft() - screenWidth / 2;
            tabScrollView.smoothScrollTo(targetScrollX, 0);
            // Every label is reset to the normal colour before the chosen one is highlighted, so
            // only one stays coloured.
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View itemView = tabContainer.getChildAt(i);
                if (itemView instanceof TextView) {
                    ((TextView) itemView).setTextColor(getResources().getColor(R.color.main_text));
                }
            }
            ((TextView) tabView).setTextColor(getResources().getColor(R.color.top_bar_background));
            int targetCursorX = tabView.getLeft();
            // Slides from the previous offset to the tab's left edge over 100 ms; fill-after keeps
            // the cursor there, since the animation does not move its layout position.
            TranslateAnimation animation = new TranslateAnimation(cursorX, targetCursorX, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            cursor.startAnimation(animation);
            cursorX = targetCursorX;
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.myOrder_title);
        titles.clear();
        titles.add(getString(R.string.myOrder_total));
        titles.add(getString(R.string.myOrder_unPaid));
        titles.add(getString(R.string.myOrder_toShip));
        titles.add(getString(R.string.myOrder_waitingForReceipt));
        titles.add(getString(R.string.myOrder_toBeEvaluated));
        initTabs();
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());
        orderAdapter.setCount(titles.size());
        contentVp.setAdapter(orderAdapter);
        int currentItem = 0;
        Intent intent = getIntent();
        // A non-empty "params" string is read as JSON and its "selectIndex" field picks the page;
        // otherwise the "currentItem" int extra is used, defaulting to 0.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String params = bundle.getString("params");
            if (TextUtils.isEmpty(params) || params == null) {
                currentItem = bundle.getInt("currentItem", 0);
            } else {
                try {
                    currentItem = new JsonParser().parse(params).getAsJsonObject().get("selectIndex").getAsInt();
                } catch (Exception e) {
                    // Any parse failure, including a missing "selectIndex", leaves the page at 0.
                    e.printStackTrace();
                }
            }
        }
        // Page 0 is the pager's default and tab 0 is already highlighted by initTabs, so only
        // other pages need setting.
        if (currentItem != 0) {
            contentVp.setCurrentItem(currentItem);
        }
        // Keeps every page alive so switching tabs does not destroy off-screen pages.
        contentVp.setOffscreenPageLimit(titles.size());
    }

    @Override
    protected void initListener() {
        tabScrollView = findViewById(R.id.tabContainerHs);
        tabContainer = findViewById(R.id.tabContainerLl);
        cursor = findViewById(R.id.cursor);
        contentVp = findViewById(R.id.contentVp);
    }

    @Override
    protected void initEvent() {
        contentVp.addOnPageChangeListener(new OnContentVpPageChangeListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the labels from titles, so titles must be filled first.
     */
    public void initTabs() {
        tabContainer.removeAllViews();
        tabContainer.setMinimumWidth(screenWidth);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();
        // The cursor spans one tab; with a 1080 px screen and five titles it is 216 px wide.
        layoutParams.width = screenWidth / titles.size();
        cursor.setLayoutParams(layoutParams);
        for (int i = 0; i < titles.size(); i++) {
            // Inflated against a throwaway parent only so layout attributes resolve; the params
            // are replaced below.
            TextView labelView = (TextView) inflater.inflate(R.layout.item_my_order_title, new ConstraintLayout(this),
                    false);
            labelView.setId(i);
            labelView.setText(titles.get(i));
            // Zero width with weight 1 splits the row evenly among the labels.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            labelView.setPadding(0, AppUtils.dpToPx(this, 12), 0,
                    AppUtils.dpToPx(this, 12));
            labelView.setLayoutParams(lParams);
            // The tag holds the page index that the click listener reads back.
            labelView.setTag(i);
            if (i == 0) {
                labelView.setTextColor(getResources().getColor(R.color.top_bar_background));
            }
            labelView.setOnClickListener(v -> contentVp.setCurrentItem((int) v.getTag()));
            tabContainer.addView(labelView);
        }
    }

    /**
     * Only page selection is acted on; the scroll callbacks are left empty.
     */
    public class OnContentVpPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPx) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
