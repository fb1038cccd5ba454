/*
 * Lets the user pick a country from a list loaded by PersonalViewModel and returns that country's
 * phone prefix to the caller. The ViewModel is created in initListener, and addFloatCartView then
 * registers the addressList observer on it, so initListener has to run first. requestData calls
 * loadFavorites, and its results come back through the addressList observer into onLoadResult. A
 * tap sends the chosen prefix back under the "country" extra and closes the screen.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.SelectCountryAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.massage.CurrencyEntity;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;

import java.util.List;

/**
 * 选择国家
 */

public class SelectCountryActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemClickListener {
    
    private PersonalViewModel     personalViewModel;
    /**
     * Holds the list last given to the adapter, so click positions index into it directly.
     */
    private List<CurrencyEntity>  countries;
    
    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        contentLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        recyclerView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 48));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_SelectCountry);
        // Uses personalViewModel, which is only set in initListener; if this runs first, it throws
        // a NullPointerException.
        personalViewModel.addressList.observe(this, new Observer<ModelResult<List<CurrencyEntity>>>() {
            @Override
            public void onChanged(@Nullable ModelResult<List<CurrencyEntity>> result) {
                if (result != null && result.getValue() != null) {
                    countries = result.getValue();
                    onLoadResult(true, countries, countries.size());
                } else {
                    showError(result);
                }
            }
        });
    }
    
    @Override
    protected void initView() {
        super.initView();
        // Inserts a title label at index 1 of the container, placing it after that container's
        // first child.
        LinearLayout layout = findViewById(R.id.container);
        TextView textView = new TextView(this);
        textView.setText(R.string.personal_SelectCountry);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These padding values are raw pixels, not dp.
        textView.setPadding(24, 24, 0, 24);
        textView.setBackgroundColor(getResources().getColor(R.color.window_background));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        layout.addView(textView, 1, layoutParams);
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
    }
    
    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
    }
    
    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // A one-pixel divider is passed in; the boolean flags are handled by
        // RvItemSpaceDecoration.
        return new RvItemSpaceDecoration(0, 1, false, true);
    }
    
    @Override
    protected void createAdapter() {
        adapter = new SelectCountryAdapter();
    }
    
    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }
    
    @Override
    protected void requestData() {
        // The results arrive through the addressList observer registered in addFloatCartView.
        personalViewModel.loadFavorites(tag);
    }
    
    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("country", countries.get(position).getPhonePrefix());
        // -1 is Activity.RESULT_OK, and the intent carries the chosen phone prefix under
        // "country".
        setResult(-1, intent);
        finish();
    }
}
