/*
 * Shows a product list for a subject named in the launch params, under a header image. The toolbar
 * starts transparent and fades in as the list scrolls. The launch extras give the title and
 * subject id, and requestData pages products for that subject through the view model. The observer
 * hands each page to the base list. A share menu item opens a web page, and item clicks open
 * product details.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.home.HotSellListAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.home.FeaturedProduct;
import com.dravavik.mall.bean.home.ProductItem;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.HomeViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.GridScrollCalculator;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class HostSellListActivity extends BaseRecyclerViewActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private String subjectId;
    private View contentView;
    private ImageView topImage, shareImage, backImage;
    private TextView titleText, subtitleText, priceText, originalPriceText, salesText;
    private View headerView;
    private String name;
    private HomeViewModel viewModel;
    private FeaturedProduct firstProduct;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        hideTopBarDivider();
        loadMoreEnabled = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String params = bundle.getString("params");
            try {
                JsonObject jsonObject = new JsonParser().parse(params).getAsJsonObject();
                name = jsonObject.get("name").getAsString();
                subjectId = jsonObject.get("subjectId").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(R.string.reload_by_click_screen);
                finish();
            }
        }
        attachTopBar(contentLayout, topBarView);
        setupToolbar(R.color.top_bar_background, "", R.mipmap.ic_app_back_light);
        setToolbarTitle(name, R.color.white);
        // An offset of 0 makes the title and toolbar background fully transparent at start.
        setHeaderAlpha(0, 1);
        FrameLayout.LayoutParams contentLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParam.gravity = Gravity.TOP;
        contentLayout.addView(headerView, 0, contentLayoutParam);
    }

    @Override
    public void setHeaderAlpha(float currentOffsetY, float height) {
        float absCurrentOffsetY = Math.abs(currentOffsetY);
        float absHeight = Math.abs(height);
        float ratio = absCurrentOffsetY / absHeight;
        topBarView.findViewById(R.id.toolbarTitle).setAlpha(ratio);
        int alpha = (int) (ratio * 255);
        if (toolbar != null) {
            Drawable background = toolbar.getBackground();
            // mutate keeps the alpha change from reaching other users of the same drawable.
            background.mutate().setAlpha(alpha);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // These are fields of the base activity, set before the header is inflated.
        scrollPositionHelper = new GridScrollCalculator();
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_host_sell_list, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        transparentStatusBar = true;
        // getTopOffset reads this image's bottom edge.
        topImage = headerView.findViewById(R.id.topIv);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
        // A null value is ignored here, unlike an empty list, which is reported as a load with no
        // items.
        viewModel.productPageData.observe(this, listModelResult -> {
            if (listModelResult.getValue() != null) {
                List<FeaturedProduct> data = listModelResult.getValue().getSales();
                if (data != null && data.size() > 0) {
                    firstProduct = data.get(0);
                    onLoadResult(true, data, data.size());
                } else {
                    onLoadResult(true, null, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuShare) {
            Intent intent = new Intent(this, WebActivity.class);
            Bundle bundle = new Bundle();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("url", HttpCall.BASE_URL + "explain/MallApp/invitation.html");
            jsonObject.addProperty("isLogin", "1");
            bundle.putString("params", jsonObject.toString());
            intent.putExtras(bundle);
            AppUtils.dispatchIntent(this, intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.more_share, menu);
            ImageView imageView = menu.findItem(R.id.share).getActionView().findViewById(R.id.menuShare);
            imageView.setImageResource(R.mipmap.bg_share);
            imageView.setOnClickListener(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Also stored in the itemDecoration field.
        return itemDecoration = new RvItemSpaceDecoration(0, AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 12), 0, AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12));
    }

    @Override
    protected void createAdapter() {
        // Images are square at 37% of the screen width, so 1080 px gives 399 px.
        adapter = new HotSellListAdapter((int) (screenWidth * 0.37), (int) (screenWidth * 0.37));
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    public int getTopOffset() {
        int bottom = topImage.getBottom();
        int bottom2 = toolbar.getMeasuredHeight();
        return bottom <= bottom2 ? 1 : bottom - bottom2;
    }

    @Override
    protected void requestData() {
        viewModel.loadProductPage(tag, subjectId, 0, "", pageIndex, pageSize, "2");
    }

    @Override
    public void onRefresh(RefreshState state) {
        super.onRefresh(state);
        if (state == RefreshState.None) {
            return;
        }
        if (state.isHeader) {
            setHeaderAlpha(0, 1);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductItem featuredProduct = (FeaturedProduct) adapter.getItem(position);
        if (featuredProduct == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("saleId", featuredProduct.getSaleId());
        bundle.putString("image", featuredProduct.getImage());
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
