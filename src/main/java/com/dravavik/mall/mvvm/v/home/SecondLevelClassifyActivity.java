/*
 * Builds a second-level category page from a category id given as a JSON "params" extra or as
 * plain "title"/"categoryId" extras. initData asks ClassifyViewModel for the category, and the
 * categoryInfo observer set in initEvent fills the banner, paged icon grid, best-seller pager, tab
 * strip, content ViewPager of per-child fragments and the drop-down tag popup. categoryList and
 * selectedCategory are shared by the tabs, the content pager and the popup. Tab clicks and popup
 * picks move the content pager, whose page listener calls selectTab to update the highlighted tab
 * and selectedCategory. The observer uses the views found in initListener, so those lookups must
 * already be done when it runs.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.SecondCategoryVPRVAdapter;
import com.dravavik.mall.adapter.classify.SecondClassifyVpAdapter;
import com.dravavik.mall.adapter.classify.SellWellAdapter;
import com.dravavik.mall.adapter.home.ClassifyVPAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.h.a.category.CategoryIcon;
import com.dravavik.mall.h.a.category.CategoryImage;
import com.dravavik.mall.h.a.category.CategoryItem;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.ClassifyViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder2p8ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.NoScrollViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SecondLevelClassifyActivity extends BaseActivity implements View.OnClickListener, SecondClassifyPopup.OnTagSelectListener {
    private String title;
    private String categoryId;
    private ClassifyViewModel classifyViewModel;
    /**
     * Drop-down panel for picking a child category. It is sized to the screen below the toolbar
     * and reports picks through onTagSelected.
     */
    private SecondClassifyPopup panelHelper;
    /**
     * Child category whose tab is current. It is set by bindTabs, selectTab and onTagSelected and
     * matched by name in selectedCategoryIndex.
     */
    private CategoryIcon selectedCategory;
    private AppBarLayout appBarLayout;
    private Banner topBanner;
    private TextView sellWellTitle;
    private LinearLayout classifyIndicatorLayout;
    private LinearLayout topClassifyLayout;
    private ViewPager classifyViewPager;
    private LinearLayout tabContainerLayout;
    private ViewPager sellWellViewPager;
    private ConstraintLayout tabLayout;
    private LinearLayout sellWellLayout;
    private LinearLayout sellWellIndicatorLayout;
    private ImageView pullDownImage;
    private NoScrollViewPager contentViewPager;
    private HorizontalScrollView tabScrollView;
    /**
     * Banner images shown last. bindBanner compares against this list to decide between reloading
     * the banner and just restarting it.
     */
    private List<CategoryImage> bannerItems;

    /**
     * Children of the loaded category. They back the tabs, the content pages, the popup and the
     * index lookup, all in the same order.
     */
    private List<CategoryIcon> categoryList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_classify_second);
        classifyViewModel = ViewModelProviders.of(this).get(ClassifyViewModel.class);
        // Created before initData, so the popup already exists when the category result arrives
        // and setTags is called.
        panelHelper = new SecondClassifyPopup(this, screenWidth, screenHeight - toolbarHeight);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String params = bundle.getString("params");
            // A non-empty "params" string takes priority over the plain extras.
            if (!TextUtils.isEmpty(params) && null != params) {
                try {
                    // A malformed JSON string, or a missing "name" or "id" key, throws here. Any
                    // such failure shows the reload toast and closes the screen.
                    JsonObject data = new JsonParser().parse(params).getAsJsonObject();
                    title = data.get("name").getAsString();
                    categoryId = data.get("id").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(R.string.reload_by_click_screen);
                    finish();
                }
            } else {
                // Plain extras path, with the same keys that bindCategoryGrid puts into its launch
                // intent.
                title = bundle.getString("title", "");
                categoryId = bundle.getString("categoryId");
            }
        }
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(title);
        // The result arrives through categoryInfo, which the observer registered in initEvent
        // handles.
        classifyViewModel.loadCategory(tag, categoryId);
    }

    @Override
    protected void initListener() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        topBanner = (Banner) findViewById(R.id.topBanner);
        // Banner height is the screen width divided by 2.8, so a 1080px-wide screen gets a
        // 385px-tall image. Images auto-play every 5000 ms.
        topBanner.setBannerStyle(1)
                .setImageLoader(new BannerPlaceholder2p8ImageLoader().setImageSize(screenWidth, (int) (screenWidth / 2.8f)))
                .setBannerAnimation(Transformer.Default).isAutoPlay(true).setDelayTime(5000).setIndicatorGravity(6);
        topClassifyLayout = (LinearLayout) findViewById(R.id.topClassify);
        classifyViewPager = (ViewPager) findViewById(R.id.classifyViewPager);
        classifyIndicatorLayout = (LinearLayout) findViewById(R.id.classifyIndicator);
        sellWellTitle = (TextView) findViewById(R.id.sellWllTitle);
        sellWellLayout = (LinearLayout) findViewById(R.id.sellWellLl);
        sellWellViewPager = (ViewPager) findViewById(R.id.sellWellViewPager);
        sellWellIndicatorLayout = (LinearLayout) findViewById(R.id.sellWellIndicator);
        tabLayout = (ConstraintLayout) findViewById(R.id.tabCl);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.tabContainerHs);
        tabContainerLayout = (LinearLayout) findViewById(R.id.tabContainerLl);
        pullDownImage = (ImageView) findViewById(R.id.pullDownImage);
        contentViewPager = (NoScrollViewPager) findViewById(R.id.contentVp);

    }

    @Override
    protected void initEvent() {
        // Every page change, whether from swiping, a tab click or a popup pick, ends up in
        // selectTab so the tab strip follows the content pager.
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pullDownImage.setOnClickListener(this);
        classifyViewModel.categoryInfo.observe(this, result -> {
            // A null category leaves the whole page unfilled.
            if (result.getValue() == null) return;
            CategoryItem item = result.getValue();
            bindBanner(topBanner, item.getImages());
            categoryList = item.getChildren();
            setupTopCategories(this, categoryList);
            bindSellWell(this, item.getTopSales());
            bindTabs(categoryList);
            if (categoryList != null) {
                // Keeps every child page alive. One child gives a limit of 0, which ViewPager
                // raises to its minimum of 1.
                contentViewPager.setOffscreenPageLimit(categoryList.size() - 1);
            }
            // A new adapter is built on each result from the same categoryList, so pages, tabs and
            // popup tags keep matching positions.
            SecondClassifyVpAdapter adapter = new SecondClassifyVpAdapter(getSupportFragmentManager());
            adapter.setCategories(categoryList);
            panelHelper.setTags(categoryList);
            contentViewPager.setAdapter(adapter);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pullDownImage) {
            // Marks the current category in the popup before it opens below the divider line.
            panelHelper.selectTag(selectedCategoryIndex());
            panelHelper.showDropDown(findViewById(R.id.dividerLine));
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released before super.onDestroy, and the field is nulled so no later code
        // can reach it.
        if (topBanner != null) {
            topBanner.releaseBanner();
        }
        topBanner = null;
        super.onDestroy();
    }

    // Index of the selected category in the category list, or -1
    private int selectedCategoryIndex() {
        // Matching is by name, so the first child whose name equals the selected one wins, even
        // when names are duplicated.
        if (selectedCategory == null || categoryList == null || categoryList.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i) != null && TextUtils.equals(selectedCategory.getName(), categoryList.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private void bindBanner(Banner banner, List<CategoryImage> items) {
        if (items == null || items.size() <= 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        List<String> urlList = new ArrayList<>();
        List<CategoryImage> images = new ArrayList<>();
        // Null entries are skipped, so urlList and images stay the same length and order.
        for (CategoryImage item : items) {
            if (null == item) {
                continue;
            }
            urlList.add(item.getImage());
            images.add(item);
        }
        if (urlList.size() <= 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // Reloads only when the non-null images differ from those shown last. An equal list just
        // calls start to resume auto-play on the loaded images.
        if (null == bannerItems || bannerItems.size() <= 0 || !bannerItems.equals(images)) {
            this.bannerItems = images;
            banner.update(urlList);
        } else {
            banner.start();
        }
    }

    private void bindCategoryGrid(Context context, RecyclerView recyclerView, List<CategoryIcon> categories) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        SecondCategoryVPRVAdapter adapter = new SecondCategoryVPRVAdapter();

        // Adds the spacing only if the RecyclerView has no decoration yet, so spacing is not added
        // twice when the same view is bound again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0, AppUtils.dpToPx(context, 4f)));
        }
        adapter.addData((Collection) categories);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // categories is the sub-list for this page, so the page-local position indexes it
            // directly.
            CategoryIcon item = categories.get(position);
            if (item != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getName());
                bundle.putString("categoryId", item.getId());
                // Opens the category sales screen with the tapped child's name and id.
                Intent intent = new Intent(this, CategorySalesActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void bindSellWell(Context context, List<FeaturedProduct> goodsList) {

        if (goodsList == null || goodsList.size() <= 0) {
            sellWellTitle.setVisibility(View.GONE);
            sellWellLayout.setVisibility(View.GONE);
            return;
        }
        sellWellTitle.setVisibility(View.VISIBLE);
        sellWellLayout.setVisibility(View.VISIBLE);

        ArrayList<View> pageViewList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Six products per page, rounded up. For example, 14 products give 14 / 6 = 2 plus 1 for
        // the remainder, so 3 pages hold items 0-5, 6-11 and 12-13.
        int pageCount = goodsList.size() / 6;
        if (goodsList.size() % 6 > 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            // subList is a view over goodsList. Each page's grid and click handler read from that
            // slice with page-local positions.
            List<FeaturedProduct> pageList = goodsList.subList(i * 6, Math.min(goodsList.size(), (i + 1) * 6));
            View pagerView = inflater.inflate(R.layout.layout_home_classify_vp_recycler_view, new RelativeLayout(this), false);
            RecyclerView pageRecyclerView = pagerView.findViewById(R.id.classifyRecyclerView);
            bindSellWellGrid(context, pageRecyclerView, pageList);
            pageViewList.add(pagerView);
        }

        int startSize = pageViewList.size();
        // One indicator dot per page. The first starts selected, and the row is hidden when there
        // is only one page.
        final ImageView[] dotViews = new ImageView[startSize];
        sellWellIndicatorLayout.removeAllViews();
        if (startSize <= 1) {
            sellWellIndicatorLayout.setVisibility(View.GONE);
        } else {
            sellWellIndicatorLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = AppUtils.dpToPx(this, 4f);
            imageView.setLayoutParams(params);
            dotViews[i] = imageView;
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_select);
            } else {
                dotViews[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_unselect_gray);
            }
            sellWellIndicatorLayout.addView(dotViews[i]);
        }

        ClassifyVPAdapter adapter = new ClassifyVPAdapter(pageViewList);
        sellWellViewPager.setAdapter(adapter);
        sellWellViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Makes the selected dot the only highlighted one. The modulo keeps the index
                // within the dot array.
                int pagePosition = i % startSize;
                for (int j = 0; j < startSize; j++) {
                    if (j == pagePosition) {
                        dotViews[pagePosition].setBackgroundResource(R.mipmap.ic_home_banner_indicator_select);
                    } else {
                        dotViews[j].setBackgroundResource(R.mipmap.ic_home_banner_indicator_unselect_gray);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void bindSellWellGrid(Context context, RecyclerView recyclerView, List<FeaturedProduct> goodsList) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Three columns share the screen width minus 26dp. For example, if 26dp is 78px on a
        // 1080px screen, each image is (1080 - 78) / 3 = 334px square.
        int imageWidth = (int) ((screenWidth - AppUtils.dpToPx(context, 26f)) / 3f);
        SellWellAdapter adapter = new SellWellAdapter(imageWidth, imageWidth);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(AppUtils.dpToPx(context, 1f), AppUtils.dpToPx(context, 2f),
                    AppUtils.dpToPx(context, 12f), 0, AppUtils.dpToPx(context, 12f), 0));
        }
        adapter.addData((Collection) goodsList);
        // Same launch as the fragment's item click: log a content view with the stored currency
        // symbol, then open goods detail with saleId and image.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ProductItem item = goodsList.get(position);
            if (item != null) {
                String currency = (String) SpUtils.get(AppConstants.currencySymbolKey, "");
                EventTracker.getInstance().logContentView(item.getFinalPrice(), "", item.getSaleId(), currency, item.getName());
                Bundle bundle = new Bundle();
                bundle.putString("saleId", item.getSaleId());
                bundle.putString("image", item.getImage());
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void setupTopCategories(Context context, List<CategoryIcon> categoryList) {
        if (categoryList == null || categoryList.size() <= 0) {
            topClassifyLayout.setVisibility(View.GONE);
            return;
        }
        topClassifyLayout.setVisibility(View.VISIBLE);
        ArrayList<View> pageViewList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Ten categories per page, in five columns by bindCategoryGrid, rounded up. For example,
        // 23 children give 3 pages of 10, 10 and 3.
        int pageCount = categoryList.size() / 10;
        if (categoryList.size() % 10 > 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            List<CategoryIcon> pageList = categoryList.subList(i * 10, Math.min(categoryList.size(), (i + 1) * 10));
            View pagerView = inflater.inflate(R.layout.layout_home_classify_vp_recycler_view, new RelativeLayout(this), false);
            RecyclerView pageRecyclerView = pagerView.findViewById(R.id.classifyRecyclerView);
            bindCategoryGrid(context, pageRecyclerView, pageList);
            pageViewList.add(pagerView);
        }
        int startSize = pageViewList.size();
        final ImageView[] dotViews = new ImageView[startSize];
        classifyIndicatorLayout.removeAllViews();
        if (startSize <= 1) {
            classifyIndicatorLayout.setVisibility(View.GONE);
        } else {
            classifyIndicatorLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = AppUtils.dpToPx(this, 4f);
            imageView.setLayoutParams(params);
            dotViews[i] = imageView;
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_select);
            } else {
                dotViews[i].setBackgroundResource(R.mipmap.ic_home_banner_indicator_unselect_gray);
            }
            classifyIndicatorLayout.addView(dotViews[i]);
        }

        ClassifyVPAdapter adapter = new ClassifyVPAdapter(pageViewList);
        classifyViewPager.setAdapter(adapter);
        classifyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int pagePosition = i % startSize;
                for (int j = 0; j < startSize; j++) {
                    if (j == pagePosition) {
                        dotViews[pagePosition].setBackgroundResource(R.mipmap.ic_home_banner_indicator_select);
                    } else {
                        dotViews[j].setBackgroundResource(R.mipmap.ic_home_banner_indicator_unselect_gray);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void bindTabs(List<CategoryIcon> categories) {
        if (categories == null || categories.size() <= 0) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        // Old tabs are removed first so a repeated result does not duplicate the strip.
        tabContainerLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            TextView indexTv = (TextView) inflater.inflate(R.layout.item_second_classify_tab, new ConstraintLayout(this), false);
            // The id and tag both hold the tab's index, which equals its page index in
            // contentViewPager. The click handler reads the tag to change page.
            indexTv.setId(i);
            indexTv.setText(categories.get(i).getName());
            indexTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            indexTv.setPadding(AppUtils.dpToPx(this, 16f), AppUtils.dpToPx(this, 12f), 0, AppUtils.dpToPx(this, 12f));
            indexTv.setTag(i);
            tabContainerLayout.addView(indexTv);
            // Every tab except the last gets a divider drawable on its right.
            if (categories.size() > 1 && i < categories.size() - 1) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_second_classify_tab_divider);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                indexTv.setCompoundDrawables(null, null, drawable, null);
                indexTv.setCompoundDrawablePadding(AppUtils.dpToPx(this, 16f));
            }
            // The first tab starts highlighted and sets selectedCategory. This matches the content
            // pager, which starts on page 0 and does not fire onPageSelected for it.
            if (i == 0) {
                try {
                    selectedCategory = categories.get(0);
                } catch (Exception e) {
                    selectedCategory = null;
                    e.printStackTrace();
                }
                indexTv.setActivated(true);
                indexTv.setTextColor(getResources().getColor(R.color.top_bar_background));
            }
            indexTv.setOnClickListener(v -> {
                int childData = (int) v.getTag();
                // Only moves the pager. The page listener then runs selectTab, which moves the
                // highlight.
                contentViewPager.setCurrentItem(childData);
            });
        }
    }

    public void selectTab(int position) {
        View child = tabContainerLayout.getChildAt(position);
        // Positions with no TextView tab, such as those past the end of the strip, are ignored.
        if (!(child instanceof TextView)) {
            return;
        }
        try {
            // An out-of-range position clears selectedCategory instead of throwing.
            selectedCategory = categoryList.get(position);
        } catch (Exception e) {
            selectedCategory = null;
            e.printStackTrace();
        }
        // Posting waits until the tab has been laid out, so its width and left edge are measured.
        child.post(() -> {
            int childWidth = child.getWidth();
            // Scrolls so the tab's centre sits in the middle of the strip's visible width, which
            // excludes the pull-down button. For example, left 600, width 200, screen 1080 and
            // button 120 give 100 + 600 - 480 = 220.
            int targetPosition = childWidth / 2 + child.getLeft() - (screenWidth - pullDownImage.getMeasuredWidth()) / 2;
            tabScrollView.smoothScrollTo(targetPosition, 0);
            // Clears every tab's highlight first so exactly one tab ends up highlighted.
            for (int i = 0; i < tabContainerLayout.getChildCount(); i++) {
                View childView = tabContainerLayout.getChildAt(i);
                if (childView instanceof TextView) {
                    childView.setActivated(false);
                    ((TextView) childView).setTextColor(getResources().getColor(R.color.important_text));
                }
            }
            child.setActivated(true);
            ((TextView) child).setTextColor(getResources().getColor(R.color.top_bar_background));
        });
    }

    public void collapseAppBar(NestedScrollingChildHelper scrollingChildHelper){
        // 收起AppBarLayout以滚动显示完整的RecyclerView
        scrollingChildHelper.setNestedScrollingEnabled(true);
        // Starts a touch-type vertical nested scroll, reports the app bar's whole scroll range as
        // unconsumed movement to the nested-scrolling parent, and then ends the sequence. Start
        // must come before dispatch for the parent to receive it.
        scrollingChildHelper.startNestedScroll(View.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        scrollingChildHelper.dispatchNestedScroll(
                0, 0, 0, -appBarLayout.getTotalScrollRange(), new int[2], ViewCompat.TYPE_TOUCH);
        scrollingChildHelper.stopNestedScroll();
    }

    @Override
    public void onTagSelected(CategoryIcon category) {
        selectedCategory = category;
        // The popup's pick is matched by name against categoryList. A pick with no match leaves
        // the page unchanged, though selectedCategory is still replaced.
        int index = selectedCategoryIndex();
        if (index >= 0) {
            // If this is already the current page, ViewPager fires no page-selected event and the
            // tab highlight stays as it is.
            contentViewPager.setCurrentItem(index);
        }
    }
}
