/*
 * Lists CurrencyEntity entries in one column. On a tap, it stores the entry's country and currency
 * fields in preferences and then opens ChangeAreaActivity. initListener creates the
 * PersonalViewModel. addFloatCartView observes its addressList result, and requestData fills that
 * result by calling loadFavorites with the screen tag. Each successful result replaces
 * countryList, which onItemClick indexes by the tapped position.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.personal.CountryAdapter;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.massage.CurrencyEntity;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;

import java.util.List;

public class ChangeCountryAreaActivity extends BaseRecyclerViewActivity implements BaseQuickAdapter.OnItemClickListener {
    private PersonalViewModel viewModel;
    /**
     * This list stays null until the first successful result arrives. onItemClick indexes it by
     * adapter position, so it must hold the same items, in the same order, as the list given to
     * the adapter.
     */
    private List<CurrencyEntity> countryList;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        recyclerView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 0));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 48));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_SelectionArea);

        // A null result or a null value goes to showError, and countryList keeps its previous
        // contents.
        viewModel.addressList.observe(this, listResult -> {
            if (listResult == null || listResult.getValue() == null) {
                showError(listResult);
                return;
            }
            countryList = listResult.getValue();
            // The same list instance is stored and shown, so tap positions line up with
            // countryList.
            onLoadResult(true, countryList, countryList.size());
        });
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.container);
        TextView textView = new TextView(this);
        textView.setText(R.string.personal_SelectionCountry);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These padding values are raw pixels, not dp, so the label's spacing changes with screen
        // density. The right edge gets no padding.
        textView.setPadding(24, 24, 0, 24);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linearLayout.addView(textView, 1, layoutParams);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RvItemSpaceDecoration(AppUtils.dpToPx(this, 1));
    }

    @Override
    protected void createAdapter() {
        adapter = new CountryAdapter();
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        viewModel.loadFavorites(tag);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The next screen is started from the application context. This activity is not finished,
        // so Back returns here.
        Intent intent = new Intent(getApplicationContext(), ChangeAreaActivity.class);
        SpUtils.put(AppConstants.COUNTRY_CODE, countryList.get(position).getCode());
        // The int cast drops any fraction before the value is saved as text. For example, a
        // currency value of 2 is stored as "2".
        SpUtils.put(AppConstants.CURRENCY_ID, "" + (int) countryList.get(position).getCurrency());
        SpUtils.put(AppConstants.COUNTRY_NAME, countryList.get(position).getName());
        SpUtils.put(AppConstants.CURRENCY_SYMBOL, countryList.get(position).getSymbol());
        SpUtils.put(AppConstants.PHONE_PREFIX, countryList.get(position).getPhonePrefix());
        // All five preference values are written before the start request, so they are already
        // saved when ChangeAreaActivity opens.
        startActivity(intent);
    }

    // Pointer capture is not used here.
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
