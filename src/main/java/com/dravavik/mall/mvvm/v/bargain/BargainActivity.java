/*
 * Builds the bargain page. It has a top bar with a how-to-bargain menu action that opens a tip
 * dialog, a translucent info switcher and an image banner fed from BargainViewModel LiveData, and
 * a three-tab strip with a sliding cursor that drives a ViewPager users cannot swipe. initData
 * uses views that initListener looks up (the tab container, cursor, pager and switcher), so
 * initListener must have run before it. A tab click sets the pager page, the pager's page-change
 * callback calls selectTab, and selectTab recolors the tabs, resizes and slides the cursor, and
 * scrolls the strip.
 */
package com.dravavik.mall.mvvm.v.bargain;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.bargain.BargainVpAdapter;
import com.dravavik.mall.adapter.bargain.FreeGuySwitcherAdapter;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.home.CategoryInfo;
import com.dravavik.mall.model.seckill.SaleOwner;
import com.dravavik.mall.mvvm.vm.BargainViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder2p8ImageLoader;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.NoScrollViewPager;
import com.dravavik.mall.widget.switcher.InfoSwitcher;
import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 砍一刀总页面
 */
public class BargainActivity extends BaseActivity implements View.OnClickListener {

    //<editor-fold desc="Property">
    private BargainViewModel viewModel;
    private AppBarLayout appBar;
    private InfoSwitcher topInfoSwitcher;
    private Banner topBanner;
    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;
    private ImageView cursor;
    /**
     * Static, so one list is shared by every instance of this activity and is readable from other
     * classes; initData clears it before adding, so creating the activity again never stacks
     * duplicate titles.
     */
    public static ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Items behind the banner images currently shown, kept in the same order as the images so a
     * click position maps to its item; null until the first non-empty banner response.
     */
    private List<CategoryInfo> bannerItems;
    /**
     * The same list object is handed to FreeGuySwitcherAdapter, so the observer refills it in
     * place and must never reassign it.
     */
    private List<SaleOwner> infoItems = new ArrayList<>();
    private NoScrollViewPager contentViewPager;
    /**
     * Left x the cursor was last animated to, used as the start of the next slide; it starts at 0,
     * which is where the first tab sits.
     */
    private int cursorLeft;
    //</editor-fold>

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bargain);
        // The ViewModel is scoped to this activity, so its LiveData and any loaded data outlive a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(BargainViewModel.class);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.bargain_title);


        // The static list may still hold titles from an earlier instance, so it is emptied before
        // the three titles are added.
        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.bargain_free));
        tabTitles.add(getResources().getString(R.string.bargain_ing));
        tabTitles.add(getResources().getString(R.string.bargain_end));
        // Tabs are built from tabTitles, so the titles must be filled first; with three titles
        // each tab gets a third of the screen width.
        buildTabs();

        BargainVpAdapter adapter = new BargainVpAdapter(getSupportFragmentManager());
        contentViewPager.setAdapter(adapter);

        topInfoSwitcher.setBackgroundColor(getResources().getColor(R.color.white));
        // mutate() gives this background its own drawable state, so the alpha of 76 out of 255
        // does not spread to other views that share the drawable.
        topInfoSwitcher.getBackground().mutate().setAlpha(76);  // 0~255透明度值    76    30%透明度
        final FreeGuySwitcherAdapter topInfoSwitchAdapter = new FreeGuySwitcherAdapter(this, infoItems);
        topInfoSwitcher.setAdapter(topInfoSwitchAdapter);


        // With no network only a toast is shown and nothing is loaded, so neither observer
        // receives data from this call.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(R.string.no_net_error);
        } else {
            // The progress dialog and the load use the same tag string, and the banner observer
            // passes that tag to showMessageDialog when a response arrives.
            showProgressDialog(tag + "getBargainTopInfo");

            viewModel.loadHome(tag + "getBargainTopInfo");
        }

    }

    @Override
    protected void initListener() {
        appBar = findViewById(R.id.appBar);
        topInfoSwitcher = findViewById(R.id.topInfoSwitcher);
        topBanner = findViewById(R.id.topBanner);

        // The banner image height is the screen width divided by 2.8; for example, a
        // 1080-pixel-wide screen gives 1080 / 2.8 = 385.7, truncated to 385. Autoplay advances
        // every 5000 ms.
        topBanner.setBannerStyle(1)
                .setImageLoader(new BannerPlaceholder2p8ImageLoader().setImageSize(screenWidth, (int) (screenWidth / 2.8f)))
                .setBannerAnimation(com.youth.banner.Transformer.Default).isAutoPlay(true).setDelayTime(5000).setIndicatorGravity(6).setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
            // A click that arrives before any banner data has been stored is ignored.
            if (bannerItems == null || bannerItems.size() <= 0) return;
            CategoryInfo bannerItem = bannerItems.get(position);
            if (bannerItem != null && bannerItem.getContent() != null) {
                AppUtils.navigate(BargainActivity.this, bannerItem.getContent().toString());
            }
        });

        tabScrollView = findViewById(R.id.tabContainerHs);
        tabContainer = findViewById(R.id.tabContainerLl);
        cursor = findViewById(R.id.cursor);

        contentViewPager = findViewById(R.id.contentVp);
        // Swiping is switched off, so pages change only through tab clicks calling setCurrentItem.
        contentViewPager.setNoScroll(true);
    }

    @Override
    protected void initEvent() {
        // A limit of 2 keeps both neighbours of the current page alive, so all three pages stay in
        // memory and are not rebuilt when the user switches tabs.
        contentViewPager.setOffscreenPageLimit(2);
        contentViewPager.addOnPageChangeListener(new OnContentVpPageChangeListener());
        viewModel.freeGuyList.observe(this, freeGuyPaginatorStringResponse -> {
            // Only a non-null, non-empty list shows the switcher; a null response, a null value or
            // an empty list stops and hides it.
            if (freeGuyPaginatorStringResponse != null && freeGuyPaginatorStringResponse.getValue() != null && freeGuyPaginatorStringResponse.getValue().size() > 0) {
                final List<SaleOwner> freeGuysResponse = freeGuyPaginatorStringResponse.getValue();
                topInfoSwitcher.setVisibility(View.VISIBLE);
                // The shared list is refilled before reset() is called on the switcher, so reset
                // runs over the new entries.
                infoItems.clear();
                infoItems.addAll(freeGuysResponse);
                topInfoSwitcher.reset();
            } else {
                topInfoSwitcher.stop();
                topInfoSwitcher.setVisibility(View.GONE);
            }

        });
        viewModel.bannerList.observe(this, categories -> {
            // Runs on every banner response, including empty ones, with the same tag used by
            // loadHome.
            showMessageDialog(tag + "getBargainTopInfo");
            if (categories != null && categories.getValue() != null && categories.getValue().size() > 0) {
                topBanner.setVisibility(View.VISIBLE);
                List<CategoryInfo> _bannerItems = new ArrayList<>();
                List<String> _bannerImgs = new ArrayList<>();
                // Null entries are dropped from both lists together, so image i and item i always
                // match and a click on position i opens the right item.
                for (CategoryInfo bannerItem : categories.getValue()) {
                    if (bannerItem != null) {
                        _bannerImgs.add(bannerItem.getImage());
                        _bannerItems.add(bannerItem);
                    }
                }
                // If every entry was null, no images remain and the banner is hidden.
                if (_bannerImgs.size() <= 0) {
                    topBanner.setVisibility(View.GONE);
                    return;
                }
                topBanner.setVisibility(View.VISIBLE);

                // Images are replaced only when there were no stored items or the new list differs
                // by equals(); an identical response only restarts playback.
                if (bannerItems == null || bannerItems.size() <= 0 || !bannerItems.equals(_bannerItems)) {
                    bannerItems = _bannerItems;
                    topBanner.setImages(_bannerImgs);
                    topBanner.start();

                } else {
                    topBanner.start();
                }
            } else {
                topBanner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the menuEdit action view is registered with this listener in the shown code.
        if (view.getId() == R.id.menuEdit) {
            showBargainTipDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browse_record_edit, menu);
        // The edit menu item uses a custom action view, and the clickable text is looked up inside
        // it.
        TextView menuEdit = (TextView) menu.findItem(R.id.edit).getActionView().findViewById(R.id.menuEdit);
        menuEdit.setVisibility(View.VISIBLE);
        menuEdit.setText(getString(R.string.how_to_bargain));
        menuEdit.setTextSize(14);
        menuEdit.setTextColor(getResources().getColor(R.color.walletWithDraw_all_textColor));
        menuEdit.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (topBanner != null) {
            // The banner is released before the reference is cleared, and the switcher is stopped,
            // both before super.onDestroy().
            topBanner.releaseBanner();
        }
        topBanner = null;
        if (topInfoSwitcher != null) topInfoSwitcher.stop();
        super.onDestroy();
    }

    //    <editor-fold desc="Logic Of Tabs">

    /**
     * 提示弹框
     */
    public void showBargainTipDialog() {
        // The window is fetched from the dialog before show(); it is the same window that is
        // configured after show().
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final Window window = alertDialog.getWindow();

        alertDialog.setCancelable(true);//点击屏幕之外区域可以关闭
        alertDialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_tip_box, null);

        TextView refuse = view.findViewById(R.id.right);
        TextView desc = view.findViewById(R.id.desc);
        desc.setText(R.string.bargain_tip);
        TextView title = view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.how_to_bargain);
        desc.setGravity(2);

        refuse.setOnClickListener(v -> alertDialog.dismiss());
        // show() runs first because the alert dialog installs its own layout while it is shown,
        // and setting the window content afterwards replaces that layout with the tip view.
        alertDialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        //设置弹框的长宽、位置
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        // The dialog is 72% of the screen width, so a 1080-pixel-wide screen gives 777 pixels; the
        // height wraps the content.
        p.width = (int) (screenWidth * 0.72);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);//设置弹框与屏幕居中
    }

    /**
     * 构建 tabs
     */
    public void buildTabs() {
        // Clearing first lets buildTabs be called again without duplicating tabs.
        tabContainer.removeAllViews();
        final ViewGroup.LayoutParams _cursorLayoutParams = cursor.getLayoutParams();
        for (int i = 0; i < tabTitles.size(); i++) {
            // The throwaway ConstraintLayout parent is used only to resolve the root's layout
            // attributes; the tab is not attached to it, and its layout params are replaced below.
            TextView newTab = (TextView) inflater.inflate(R.layout.item_my_order_title, new ConstraintLayout(this), false);
            newTab.setId(i);
            newTab.setText(tabTitles.get(i));
            // Each tab gets an equal share of the screen width (for example, 1080 / 3 = 360) plus
            // a weight of 1.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / tabTitles.size(), (int) getResources().getDimension(R.dimen.bargain_typeBar_height), 1.0f);
            newTab.setLayoutParams(layoutParams);
            // The tag holds the tab index, which the click listener reads back as the pager page.
            newTab.setTag(i);
            tabContainer.addView(newTab);
            if (i == 0) {
                newTab.setTextColor(getResources().getColor(R.color.top_bar_background));
                // The measured width exists only after layout, so the cursor is sized to the first
                // tab in a posted runnable.
                newTab.post(() -> {
                    _cursorLayoutParams.width = newTab.getMeasuredWidth();
                    cursor.setLayoutParams(_cursorLayoutParams);
                });
            }
            newTab.setOnClickListener(view -> {
                // Changing the page triggers onPageSelected, which calls selectTab; the tab's own
                // look is never changed here.
                contentViewPager.setCurrentItem((int) view.getTag());
            });
        }
    }

    public void selectTab(final int position) {
        final View newSelectedTab = tabContainer.getChildAt(position);
        // An index with no child makes getChildAt return null, which fails the instanceof check,
        // so out-of-range positions do nothing.
        if (!(newSelectedTab instanceof TextView)) return;
        // Posted so that getWidth and getLeft reflect a finished layout.
        newSelectedTab.post(() -> {
            final int newSelectedWidth = newSelectedTab.getWidth();
            final int newSelectedLeft = newSelectedTab.getLeft();
            final ViewGroup.LayoutParams _cursorLayoutParams1 = cursor.getLayoutParams();

            _cursorLayoutParams1.width = newSelectedWidth;
            cursor.setLayoutParams(_cursorLayoutParams1);
            // Scroll offset that centers the tab on screen. With 360-pixel tabs on a 1080-pixel
            // screen, tab 2 gives 720 + 180 - 540 = 360 and tab 0 gives -360; smoothScrollTo
            // clamps both to the strip's real scroll range.
            final int tabContainerScrollToRightForNewSelected = newSelectedLeft + newSelectedWidth / 2 - screenWidth / 2;

            tabScrollView.smoothScrollTo(tabContainerScrollToRightForNewSelected, 0);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View view = tabContainer.getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.main_text));
                }
            }
            ((TextView) newSelectedTab).setTextColor(getResources().getColor(R.color.top_bar_background));
            // The cursor's layout position never moves; the animation slides it from the previous
            // offset to the new tab's left, and fillAfter keeps it drawn there. For example, going
            // from tab 0 to tab 1 slides it from 0 to 360.
            TranslateAnimation translateAnimation = new TranslateAnimation(cursorLeft, newSelectedLeft, 0, 0);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(100);
            translateAnimation.setFillAfter(true);
            cursor.startAnimation(translateAnimation);
            // Stored so the next slide starts where this one ended.
            cursorLeft = newSelectedLeft;
        });
    }

    /**
     * Only page selection matters here: it keeps the tab strip in step with the pager.
     */
    public class OnContentVpPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    //    </editor-fold>

    public void collapseAppBar(NestedScrollingChildHelper nestedScrollingChildHelper) {
        // Makes the helper's view start a touch-type vertical nested scroll, reports the negative
        // total scroll range of appBar as unconsumed vertical distance to its nested scrolling
        // parent, then ends the scroll; appBar must already have been looked up by initListener.
        nestedScrollingChildHelper.setNestedScrollingEnabled(true);
        nestedScrollingChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        nestedScrollingChildHelper.dispatchNestedScroll(0, 0, 0, -appBar.getTotalScrollRange(), new int[]{0, 0}, ViewCompat.TYPE_TOUCH);
        nestedScrollingChildHelper.stopNestedScroll();
    }
}
