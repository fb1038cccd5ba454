/*
 * Hosts the four order-status pages in a ViewPager under a row of text tabs with a sliding cursor.
 * initListener binds the views. initData fills titles, builds one tab per title with createTabs
 * and attaches an OrderAdapter sized to the title count. Tab taps change the pager's page, and
 * each page selection calls scrollToTab. That method centres the chosen tab, recolours the tabs
 * and slides the cursor under it.
 */
package com.dravavik.mall.mvvm.v.extension;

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
import com.dravavik.mall.adapter.extension.OrderAdapter;
import com.dravavik.mall.base.BaseActivity;

import java.util.ArrayList;

/**
 * 订单管理，列表显示。
 *
 */
public class OrderActivity extends BaseActivity {

    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;
    private ImageView cursorView;
    private ViewPager viewPager;


    /**
     * 标题
     */
    public ArrayList<String> titles = new ArrayList<String>();
    /**
     * Left edge of the tab the cursor was last moved to; the next cursor animation starts from
     * here.
     */
    private int lastIndicatorX;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.extension_order_title);


        titles.clear();
        titles.add(getResources().getString(R.string.myOrder_total));//全部
        titles.add(getString(R.string.extension_order_signed));
        titles.add(getResources().getString(R.string.extension_order_accounted));
        titles.add(getResources().getString(R.string.extension_order_invalid));

        // createTabs uses tabContainer and cursorView, which are bound in initListener.
        createTabs();

        OrderAdapter ordewssrAdapter = new OrderAdapter(getSupportFragmentManager());
        ordewssrAdapter.setCount(titles.size());
        viewPager.setAdapter(ordewssrAdapter);
        // The page opened first comes from the "currentItem" extra; the pager already starts at 0,
        // so only other values are applied.
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        //设置默认页面
        if (currentItem != 0) {
            viewPager.setCurrentItem(currentItem);
        }

        // A limit equal to the page count keeps every page alive once it has been created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(titles.size());
    }

    @Override
    protected void initListener() {
        tabScrollView = findViewById(R.id.tabContainerHs);
        tabContainer = findViewById(R.id.tabContainerLl);
        cursorView = findViewById(R.id.cursor);
        viewPager = findViewById(R.id.contentVp);
    }

    @Override
    protected void initEvent() {
        viewPager.addOnPageChangeListener(new OnContentVpPageChangeListener());
    }

    public class OnContentVpPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int position) {

            scrollToTab(position);
        }

    }

    // 创建页签
    public void createTabs() {
        tabContainer.removeAllViews();
        tabContainer.setMinimumWidth(screenWidth);

        //设置cursorView的宽度。
        ViewGroup.LayoutParams param = cursorView.getLayoutParams();
        // The cursor is one tab wide: with four titles on a 1080 px screen it is 270 px.
        param.width = screenWidth / titles.size();
        cursorView.setLayoutParams(param);

        for (int i = 0; i < titles.size(); i++) {

            TextView tabChildTv = (TextView) inflater.inflate(R.layout.item_my_order_title,
                    new ConstraintLayout(OrderActivity.this), false);
            tabChildTv.setId(i);
            tabChildTv.setText(titles.get(i));
            // Zero width with weight 1 splits the row evenly among the tabs.
            tabChildTv.setLayoutParams(new LinearLayout.LayoutParams(0, (int) getResources().getDimension(R.dimen.bargain_typeBar_height), 1));
            // 为每个tabChildTv设置tag，以告知自己是哪个页签。
            tabChildTv.setTag(i);
            if (i == 0) {// 首次初始化时，需要调整页签字体颜色。

                tabChildTv.setTextColor(getResources().getColor(R.color.top_bar_background));
            }

            // 页签点击控制viewpager的playPager
            tabChildTv.setOnClickListener(v -> {
                // The tag set in createTabs holds the tab's index, so a tap selects the matching
                // page.
                int index = (int) v.getTag();
                viewPager.setCurrentItem(index);
            });
            tabContainer.addView(tabChildTv);
        }

    }

    public void scrollToTab(int position) {

        // Tabs are added in title order, so the child at position is that page's tab; anything
        // else is ignored.
        View indicator = tabContainer.getChildAt(position);
        if (!(indicator instanceof TextView)) {
            return;
        }

        // Posted so the tab's width and left edge are read after layout.
        indicator.post(() -> {
            // Scroll offset that centres the tab: a 270 px tab at left 540 on a 1080 px screen
            // gives 135 + 540 - 540 = 135.
            int mScrollX = indicator.getWidth() / 2 + indicator.getLeft() - screenWidth / 2;

            tabScrollView.smoothScrollTo(mScrollX, 0);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View child = tabContainer.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(getResources().getColor(R.color.main_text));
                }
            }
            ((TextView) indicator).setTextColor(getResources().getColor(R.color.top_bar_background));

            int left = indicator.getLeft();
            // Moves the cursor from the previous tab's left edge to this one's; fill-after keeps
            // it at the end point, which matches the new lastIndicatorX.
            TranslateAnimation animation = new TranslateAnimation(lastIndicatorX, left, 0, 0);
            //指定移动过程中的加速器
            animation.setInterpolator(new LinearInterpolator());
            //播放时间
            animation.setDuration(100);
            //动画执行完后停止在最后的位置上
            animation.setFillAfter(true);
            cursorView.startAnimation(animation);
            //记录这个值
            lastIndicatorX = left;

        });
    }

}
