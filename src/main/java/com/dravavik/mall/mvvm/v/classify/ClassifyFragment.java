/*
 * Shows a two-pane category browser: a single-column list of top-level categories on the left and,
 * on the right, a three-column list of subcategories under a banner header. disposeRequests
 * creates both adapters once and, when online, asks ClassifyViewModel for the category tree. The
 * subCategories observer then fills the left list, checks its first entry, sends that entry's
 * images to the banner and passes its children to showCategoryList, which turns them into header
 * and item rows for the right list. Tapping a left entry moves the check and refreshes the banner
 * and right list the same way. Page start and end go to MobclickAgent from the visibility and
 * lifecycle overrides, and a second view model drives the unread-message icon.
 */
package com.dravavik.mall.mvvm.v.classify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.classify.LeftAdapter;
import com.dravavik.mall.adapter.classify.RightSectionAdapter;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseFragment;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.h.a.category.CategoryGoods;
import com.dravavik.mall.h.a.category.CategoryGroup;
import com.dravavik.mall.h.a.category.CategoryImage;
import com.dravavik.mall.mvvm.v.home.CategorySalesActivity;
import com.dravavik.mall.mvvm.v.home.SearchActivity;
import com.dravavik.mall.mvvm.v.personal.MessageActivity;
import com.dravavik.mall.mvvm.vm.ClassifyViewModel;
import com.dravavik.mall.mvvm.vm.MassageViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerPlaceholder2p8ImageLoader;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {

    private ClassifyViewModel classifyViewModel;
    private MassageViewModel massageViewModel;
    private RecyclerView parentRecyclerView;
    private RecyclerView childRecyclerView;
    /**
     * Created by disposeRequests only while null, so both stay null until it first runs and are
     * reused after that.
     */
    private BaseQuickAdapter leftAdapter;
    private BaseQuickAdapter rightAdapter;
    private TextView searchEdit;
    private ImageView infoIcon;

    /**
     * Empty view of the right adapter; showState switches its image, text and retry button between
     * the no-data and error looks.
     */
    private View emptyView;
    private View bannerHeaderView;
    private Banner banner;
    private ImageView emptyImageView;
    private TextView emptyTipView;
    private TextView retryView;
    /**
     * Top-level categories from the last successful load; the left click listener indexes into it
     * by position, so it must be the same list given to leftAdapter.
     */
    private List<CategoryGoods> parentList;
    /**
     * Header and item rows shown by the right adapter; showState replaces it together with the
     * adapter data, which keeps click positions and this list in step.
     */
    private List<CategoryGroup> childList = new ArrayList<>();
    /**
     * Non-null images currently in the banner; updateBanner compares new images with it to choose
     * between reloading and restarting, and the banner click listener indexes into it.
     */
    private List<CategoryImage> bannerList;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Both view models are scoped to this fragment rather than to its activity.
        classifyViewModel = ViewModelProviders.of(this).get(ClassifyViewModel.class);
        massageViewModel = ViewModelProviders.of(this).get(MassageViewModel.class);
        View view = inflater.inflate(R.layout.layout_classify, null);
        // Inflating against a throwaway LinearLayout without attaching keeps the top bar root's
        // layout attributes; loadData adds it to the screen with addTopBarTo.
        topBarView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_bar_classify_fragment,
                new LinearLayout(getActivity()), false);
        //添加轮播图进去。
        bannerHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_classify_child_rv_top_header, null);
        // Starts the unread-message query; the answer arrives through hasNewMessageData, observed
        // in initViews.
        massageViewModel.loadHasNewMessage(pageName);
        return view;
    }

    @Override
    protected void loadData() {
        // Needs searchEdit from initContentView and topBarView from createContentView to exist
        // already.
        searchEdit.setHint(R.string.search_hint);
        addTopBarTo(container, topBarView);
        setToolbar(R.color.white, "", -1);
        setupMenu(R.menu.classify_info, null, null);
        // The info icon lives in the menu item's action view, so it can only be found after
        // setupMenu has inflated the menu.
        infoIcon = (ImageView) toolbar.getMenu().findItem(R.id.classify_info).getActionView().findViewById(R.id.menuInfo);
        infoIcon.setImageResource(R.mipmap.ic_main_top_bar_info_red_has);
        infoIcon.setOnClickListener(this);
        parentRecyclerView.setHasFixedSize(true);
        childRecyclerView.setHasFixedSize(true);
        // One column for top-level categories, three for subcategory rows.
        GridLayoutManager parentManager = new GridLayoutManager(getActivity(), 1);
        parentRecyclerView.setLayoutManager(parentManager);
        GridLayoutManager childManager = new GridLayoutManager(getActivity(), 3);
        childRecyclerView.setLayoutManager(childManager);
        disposeRequests();
    }

    @Override
    protected void initViews() {
        searchEdit.setOnClickListener(this);
        // Each result first calls showDefaultDialog with pageName, the key passed to
        // showProgressDialog before the request. A null result, null value or empty list shows the
        // failure state; otherwise the first top-level category, which showCategories has just
        // checked, fills the banner and the right list.
        classifyViewModel.subCategories.observe(this, modelResult -> {
            showDefaultDialog(pageName);
            if (modelResult == null || modelResult.getValue() == null || modelResult.getValue().size() <= 0) {
                showCategories(false, null);
            } else {
                showCategories(true, modelResult.getValue());

                CategoryGoods categoryGoods = modelResult.getValue().get(0);
                if (categoryGoods != null) {
                    updateBanner(banner, categoryGoods.getImages());
                    showCategoryList(categoryGoods.getChildren());
                }
            }
        });

        // A value of "1" picks the has-new icon, any other string picks the plain one, and a
        // non-string value leaves the icon as it is.
        massageViewModel.hasNewMessageData.observe(this, stringModelResult -> {
            if (stringModelResult.getValue() instanceof String) {
                if (TextUtils.equals((String) stringModelResult.getValue(), "1")) {
                    infoIcon.setImageResource(R.mipmap.ic_main_top_bar_info_red_has);
                } else {
                    infoIcon.setImageResource(R.mipmap.ic_main_top_bar_info_red);
                }
            }
        });

        // Retry reruns disposeRequests; the adapters exist by then, so only the network check and
        // the load are repeated.
        retryView.setOnClickListener(v -> disposeRequests());
    }

    /**
     * setupRightAdapter needs emptyView and bannerHeaderView, so this must run after
     * initContentView. The left adapter is attached in both branches; offline, a toast is shown
     * and showCategories(false) hides the left list and shows the error state with its retry
     * button, while online adjustToolbarPadding starts the load.
     */
    public void disposeRequests() {
        if (leftAdapter == null) {
            setupLeftAdapter();
        }

        if (rightAdapter == null) {
            setupRightAdapter();
        }
        if (rightAdapter != null) {
            childRecyclerView.setAdapter(rightAdapter);
        }

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            parentRecyclerView.setAdapter(leftAdapter);
            adjustToolbarPadding();
        } else {
            parentRecyclerView.setAdapter(leftAdapter);
            AppUtils.showToast(R.string.no_net_error);
            showCategories(false, null);
        }
    }

    /**
     * Checks the network again with the application context, then shows a progress dialog keyed by
     * pageName and requests the category tree, whose result comes back through subCategories.
     */
    private void adjustToolbarPadding() {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            AppUtils.showToast(R.string.no_net_error);
            return;
        }
        showProgressDialog(pageName);
        classifyViewModel.loadSubCategories(pageName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.menuInfo:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the banner before the view is torn down and drops the reference.
        if (banner != null) {
            banner.releaseBanner();
        }
        banner = null;
        super.onDestroyView();
    }

    /**
     * Left empty; this fragment's page start and end go to MobclickAgent directly from
     * onHiddenChanged, onPause and onResume.
     */
    @Override
    protected void reportPageStart() {

    }

    /**
     * Empty for the same reason as reportPageStart.
     */
    @Override
    protected void reportPageEnd() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, page end has already been reported, so onPause skips it. pageStarted is
        // true while visible, which keeps onResume from starting the page twice.
        isDataLoaded = hidden;
        if (!hidden) {
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        } else {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    /**
     * Ends the page only while the fragment is shown; when hidden, onHiddenChanged has already
     * ended it and set isDataLoaded to true.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isDataLoaded) {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
    }

    /**
     * The first resume after the view was created clears both flags and starts the page. Later
     * resumes start it only when the fragment is not hidden and no start is recorded, for example
     * after onPause has cleared pageStarted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated) {
            isDataLoaded = false;
            viewCreated = false;
            MobclickAgent.onPageStart(pageName);
        } else {
            if (!isDataLoaded && !pageStarted) {
                MobclickAgent.onPageStart(pageName);
            }
        }
    }

    /**
     * The listener unchecks every top-level category, checks the tapped one, shows its images and
     * lists its children; notifyDataSetChanged redraws every row because the old check may be on
     * any of them. It reads parentList by position, so showCategories must have set parentList
     * first.
     */
    private void setupLeftAdapter() {
        leftAdapter = new LeftAdapter();
        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (CategoryGoods categoryGoods : parentList) {
                if (categoryGoods != null) {
                    categoryGoods.setCheck(false);
                }
            }
            CategoryGoods clickCategoryGoods = parentList.get(position);
            if (clickCategoryGoods != null) {
                clickCategoryGoods.setCheck(true);
                updateBanner(banner, clickCategoryGoods.getImages());
            }
            leftAdapter.notifyDataSetChanged();
            //update right child category list
            showCategoryList(parentList.get(position).getChildren());
        });
    }

    /**
     * A tapped item row opens the sale list with the subcategory's name as title and its id as
     * categoryId, and logs the view; header rows do nothing.
     */
    private void setupRightAdapter() {
        rightAdapter = new RightSectionAdapter(R.layout.item_classify_child_content, R.layout.item_classify_child_title, childList);
        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            com.chad.library.adapter.base.entity.SectionEntity section = (com.chad.library.adapter.base.entity.SectionEntity) childList.get(position);
            if (!section.isHeader) {
                CategoryGoods goods = (CategoryGoods) section.t;
                if (goods != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", goods.getName());
                    bundle.putString("categoryId", goods.getId());
                    Intent intent = new Intent(getActivity(), CategorySalesActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    EventTracker.getInstance().logViewItemList(goods.getName());
                }
            }
        });

        // The banner stays as the adapter's header, and setHeaderFooterEmpty(true, true) keeps it
        // shown along with the empty view; the empty view starts hidden until showState runs.
        rightAdapter.addHeaderView(bannerHeaderView);
        rightAdapter.setHeaderFooterEmpty(true, true);
        rightAdapter.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Reads views from topBarView and bannerHeaderView, so createContentView must have inflated
     * them. The empty view starts in its no-data look with retry hidden.
     */
    @Override
    protected void initContentView(View view) {
        searchEdit = topBarView.findViewById(R.id.edit);
        RelativeLayout searchLayout = topBarView.findViewById(R.id.searchRl);
        ImageView searchIcon = topBarView.findViewById(R.id.icon);
        searchLayout.setBackground(getResources().getDrawable(R.drawable.bg_sh_rectangle_red_ff002a_white_ffffff_16r));
        searchIcon.setImageResource(R.mipmap.ic_search_red);

        parentRecyclerView = view.findViewById(R.id.parentRecyclerView);
        childRecyclerView = view.findViewById(R.id.childRecyclerView);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lv_empty_no_coupon, new ConstraintLayout(activity), false);
        emptyImageView = emptyView.findViewById(R.id.emptyImageView);
        emptyTipView = emptyView.findViewById(R.id.emptyTip);
        retryView = emptyView.findViewById(R.id.retry);
        emptyImageView.setImageResource(R.mipmap.ic_lv_empty_no_data);
        emptyTipView.setText(R.string.no_data);
        retryView.setVisibility(View.GONE);

        // Banner images are two thirds of the screen width at a 2.8 width-to-height ratio: for a
        // 1080 px screen, 1080 / 3 * 2 = 720 wide and (int) (720 / 2.8f) = 257 high. Images rotate
        // every 5000 ms.
        banner = bannerHeaderView.findViewById(R.id.topBanner);
        // set image to top ad
        banner.setBannerStyle(1)
                .setImageLoader(new BannerPlaceholder2p8ImageLoader().setImageSize(screenWidth / 3 * 2, (int) ((screenWidth / 3 * 2) / 2.8f)))
                .setBannerAnimation(com.youth.banner.Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setIndicatorGravity(6)
                .setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
                    // Opens the content of the CategoryImage at that position in bannerList, which
                    // holds the same non-null images in the same order as the strings given to
                    // banner.update.
                    if (bannerList != null && bannerList.size() > 0) {
                        CategoryImage categoryImage = bannerList.get(position);
                        if (categoryImage != null && categoryImage.getContent() != null) {
                            AppUtils.navigate(activity, categoryImage.getContent().toString());
                        }
                    }
                });
    }


    /**
     * On failure, hides the left list and passes null to showCategoryList, which shows the error
     * state. On success with a list, stores it as parentList, checks its first entry and hands it
     * to leftAdapter; the observer only calls this with a non-empty list, so get(0) has an
     * element.
     */
    private void showCategories(boolean isSuccess, Object obj) {
        if (!isSuccess) {
            parentRecyclerView.setVisibility(View.GONE);
            showCategoryList((List) null);
        } else {
            parentRecyclerView.setVisibility(View.VISIBLE);
            if (obj instanceof List) {
                parentList = (List<CategoryGoods>) obj;
                parentList.get(0).setCheck(true);
                leftAdapter.setNewData(parentList);
            }
        }
        // Added only while none exists, so repeated loads do not stack dividers; it draws a 0.5 dp
        // white separator, including one below the last row.
        if (parentRecyclerView.getItemDecorationCount() == 0) {
            parentRecyclerView.addItemDecoration(new RvItemSpaceDecoration(0, AppUtils.dpToPx(activity, 0.5f),
                    0, 0, 0, AppUtils.dpToPx(activity, 0.5f), false, true).setDrawable(
                    new ColorDrawable(Color.rgb(255, 255, 255))).setDrawBottomEdge(true));
        }
    }

    /**
     * Null images are skipped, and the banner is hidden when the list is null, empty or all null.
     * The rest are compared with bannerList element by element: on a change, or with no previous
     * list, bannerList is replaced and the banner is reloaded with the image strings; an equal
     * list only restarts the banner, so tapping the same category twice does not reload it.
     */
    private void updateBanner(Banner banner, List<CategoryImage> images) {
        if (images != null && images.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<CategoryImage> tempBannerList = new ArrayList<>();
            //设置图片集合
            List<String> tempImages = new ArrayList<>();
            for (CategoryImage image : images) {
                if (image != null) {
                    tempImages.add(image.getImage());
                    tempBannerList.add(image);
                }
            }

            if (tempImages.size() <= 0) {
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);
                boolean isRefresh = true;
                if (bannerList != null && bannerList.size() > 0) {
                    isRefresh = !bannerList.equals(tempBannerList);
                }
                if (isRefresh) {
                    bannerList = tempBannerList;
                }

                if (isRefresh) {
                    banner.update(tempImages);
                } else {
                    banner.start();
                }
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Turns second-level categories into one row list: a header row with each category's name,
     * followed by one row per child. For [A with a1 and a2, B with no children] the rows are [A
     * header, a1, a2, B header]. A null or empty list shows the error state instead.
     */
    private void showCategoryList(List<CategoryGoods> list) {
        if (list != null && list.size() > 0) {
            List<CategoryGroup> temp = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                CategoryGoods resultBeanX = list.get(i);
                temp.add(new CategoryGroup(true, resultBeanX.getName()));
                List<CategoryGoods> goods = resultBeanX.getChildren();
                if (goods != null && goods.size() > 0) {
                    for (int j = 0; j < goods.size(); j++) {
                        temp.add(new CategoryGroup(goods.get(j)));
                    }
                }
            }
            showState(true, temp);
        } else {
            showState(false, null);
        }
    }

    /**
     * Makes emptyView visible on every call. Failure switches it to the error image and text with
     * retry shown; success restores the no-data look, hides retry, replaces childList and the
     * adapter data together and scrolls the right list back to the top.
     */
    private void showState(boolean isSuccess, Object obj) {
        emptyView.setVisibility(View.VISIBLE);
        if (!isSuccess) {
            emptyImageView.setImageResource(R.mipmap.ic_lv_empty_exception);
            emptyTipView.setText(R.string.net_error);
            retryView.setVisibility(View.VISIBLE);
        } else {
            emptyImageView.setImageResource(R.mipmap.ic_lv_empty_no_data);
            emptyTipView.setText(R.string.no_data);
            retryView.setVisibility(View.GONE);
            if (obj instanceof List) {
                childList = (List<CategoryGroup>) obj;
                rightAdapter.setNewData(childList);
                childRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

}
