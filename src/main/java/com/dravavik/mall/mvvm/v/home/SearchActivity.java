/*
 * Lets the user start a product search by showing saved search records and hot keywords as tag
 * chips, then hands the chosen keyword to SearchListActivity. Records are stored through SpUtils
 * as one comma-separated string. getSearchRecords parses that string, and refreshHistoryVisibility
 * copies the result into searchRecords, which backs historyAdapter. Hot keywords are requested by
 * loadDetail in initData and arrive through the SearchViewModel detail observer set in initEvent,
 * which fills hotWords behind hotAdapter. initData uses views that initListener looks up, so
 * initListener must run first. Each search path shown ends in onSearch, which saves a new keyword,
 * opens the result list and finishes this screen.
 */
package com.dravavik.mall.mvvm.v.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.home.SearchHistory;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.SearchViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.widget.CustomSearchView;
import com.dravavik.mall.widget.flowlayout.FlowLayout;
import com.dravavik.mall.widget.flowlayout.TagAdapter;
import com.dravavik.mall.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, CustomSearchView.SearchListener {

    private ImageView clearRecordsButton;
    private CustomSearchView searchView;
    private SearchViewModel searchViewModel;
    private TagFlowLayout recordsFlowLayout;
    private TagFlowLayout hotFlowLayout;
    /**
     * Backs historyAdapter; its contents are cleared and refilled in place, never reassigned, so
     * the adapter keeps working on the same list object.
     */
    private List<String> searchRecords = new ArrayList<>();
    /**
     * Backs hotAdapter and, like searchRecords, is only changed in place.
     */
    private List<String> hotWords = new ArrayList<>();
    private TagAdapter<String> historyAdapter, hotAdapter;
    private LinearLayout historyContainer;

    public static void clearSearchRecords() {
        // After this write, the next getSearchRecords call returns an empty list.
        SpUtils.put(AppConstants.searchHistoryKey, "");
    }

    // records are stored as one comma-separated string
    public static List<String> getSearchRecords() {
        // The empty-string default makes a missing entry read the same as a cleared one; the null
        // check covers get itself returning null.
        String temp = (String) SpUtils.get(AppConstants.searchHistoryKey, "");
        if (temp == null) {
            return new ArrayList<>();
        }
        // For example "shoes,bag" gives [shoes, bag]. The array is copied into an ArrayList
        // because Arrays.asList is fixed-size and clear() below would fail on it.
        String[] array = temp.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(array));
        // A cleared entry splits into one empty element; dropping it keeps a blank chip from
        // appearing.
        if (list.size() == 1 && list.get(0).equals("")) {
            list.clear();
        }
        return list;
    }

    private void refreshHistoryVisibility() {
        // Only a non-empty stored list replaces the in-memory one, so an empty store leaves
        // searchRecords as it was; this is why the clear dialog empties searchRecords itself.
        List<String> searchRecords = getSearchRecords();
        if (searchRecords != null && searchRecords.size() > 0) {
            this.searchRecords.clear();
            this.searchRecords.addAll(searchRecords);
            historyAdapter.notifyDataChanged();
        }
        // Visibility follows the in-memory list, hiding the whole history section when it holds no
        // records.
        if (this.searchRecords.size() <= 0) {
            // hide
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        // ViewModelProviders returns the same SearchViewModel for this activity across
        // configuration changes, so its LiveData survives a rotation.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    }

    @Override
    protected void initData() {
        setToolbarColor(Color.WHITE);
        // Focuses the search box so typing can start at once; getEditText may return null, hence
        // the check.
        EditText editText = searchView.getEditText();
        if (null != editText) {
            editText.requestFocus();
        }

        // Each chip is a single-line TextView with 4dp right and bottom margins and 8dp by 2dp
        // padding, converted to pixels for the current screen density.
        historyAdapter = new TagAdapter<String>(searchRecords) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                View tag = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_tag_list, null);
                TextView tv = tag.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin = AppUtils.dpToPx(SearchActivity.this, 4);
                marginLayoutParams.bottomMargin = AppUtils.dpToPx(SearchActivity.this, 4);
                tv.setPadding(AppUtils.dpToPx(SearchActivity.this, 8), AppUtils.dpToPx(SearchActivity.this, 2),
                        AppUtils.dpToPx(SearchActivity.this, 8), AppUtils.dpToPx(SearchActivity.this, 2));
                tv.setMaxLines(1);
                tv.setLayoutParams(marginLayoutParams);
                tv.setText(o);
                tv.setTextColor(getResources().getColor(R.color.main_text));
                tv.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
                tv.setTag(false);
                return tag;
            }
        };
        // Built the same way as the history chips, but over hotWords.
        hotAdapter = new TagAdapter<String>(hotWords) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                View tag = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_tag_list, null);

                TextView tv = tag.findViewById(R.id.tag);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin = AppUtils.dpToPx(SearchActivity.this, 4);
                marginLayoutParams.bottomMargin = AppUtils.dpToPx(SearchActivity.this, 4);
                tv.setPadding(AppUtils.dpToPx(SearchActivity.this, 8), AppUtils.dpToPx(SearchActivity.this, 2),
                        AppUtils.dpToPx(SearchActivity.this, 8), AppUtils.dpToPx(SearchActivity.this, 2));
                tv.setMaxLines(1);
                tv.setLayoutParams(marginLayoutParams);
                tv.setText(o);
                tv.setTextColor(getResources().getColor(R.color.main_text));
                tv.setBackgroundResource(R.drawable.bg_sh_rectangle_gray_a8a8a8_white_ffffff_16r);
                tv.setTag(false);
                return tag;
            }
        };

        recordsFlowLayout.setAdapter(historyAdapter);
        hotFlowLayout.setAdapter(hotAdapter);

        // Requests the hot keywords for the inherited tag; they arrive later through the detail
        // observer registered in initEvent.
        searchViewModel.loadDetail(tag);

        recordsFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // A record chip's keyword is already in searchRecords, so onSearch does not save
                // it again and goes straight to the result list.
                searchView.setTopSearchText(searchRecords.get(position));
                onSearch(searchRecords.get(position));
            }
        });

        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                searchView.setTopSearchText(hotWords.get(position));
                // The hot word is saved and the list reloaded before onSearch, so the contains
                // check in onSearch runs against the refreshed searchRecords.
                AppUtils.saveSearchHistory(hotWords.get(position));
                refreshHistoryVisibility();
                onSearch(hotWords.get(position));
            }
        });
    }

    @Override
    protected void initListener() {
        searchView = findViewById(R.id.searchView);
        recordsFlowLayout = findViewById(R.id.fl_search_records);
        hotFlowLayout = findViewById(R.id.fl_hot_search);
        clearRecordsButton = findViewById(R.id.clear_all_records);
        historyContainer = findViewById(R.id.ll_history_content);
    }

    @Override
    protected void initEvent() {
        clearRecordsButton.setOnClickListener(this);
        searchView.setOnListener(this);

        // A null result or an empty or missing keyword list keeps the hot words already shown
        // instead of clearing them.
        searchViewModel.detail.observe(this, new Observer<ModelResult<SearchHistory>>() {
            @Override
            public void onChanged(@Nullable ModelResult<SearchHistory> result) {
                if (result == null || result.getValue() == null) {
                    return;
                }
                List<String> data = result.getValue().getKeywords();
                if (data != null && data.size() > 0) {
                    hotWords.clear();
                    hotWords.addAll(data);
                    hotAdapter.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_all_records:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.delete_history_content);
                dialog.setTitle(R.string.dlg_no_net_title);
                // Confirming clears storage, then the in-memory list and the adapter, and hides
                // the section directly, because refreshHistoryVisibility would not empty
                // searchRecords from an empty store.
                dialog.setPositiveButton(R.string.dlg_no_net_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearSearchRecords();
                        SearchActivity.this.searchRecords.clear();
                        historyAdapter.notifyDataChanged();
                        historyContainer.setVisibility(View.GONE);
                    }
                });
                dialog.setNegativeButton(R.string.dlg_no_net_cancel1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cancel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the records from storage each time this screen comes back to the foreground.
        refreshHistoryVisibility();
    }

    @Override
    public void onSearch(String keyword) {
        // Blank input neither saves a record nor opens the result list.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only a keyword not yet in searchRecords is passed to saveSearchHistory, so repeating a
        // search from here does not save it again.
        if (!searchRecords.contains(keyword)) {
            historyContainer.setVisibility(View.VISIBLE);
            AppUtils.saveSearchHistory(keyword);
            refreshHistoryVisibility();
        }

        // The keyword goes in the "record" extra, which SearchListActivity reads on start. finish
        // then removes this screen, so going back from the results does not return here.
        Intent intent = new Intent(getBaseContext(), SearchListActivity.class);
        intent.putExtra("record", keyword);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onSearchTextChanged(String text) {

    }
}
