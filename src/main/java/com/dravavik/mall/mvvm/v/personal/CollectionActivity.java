/*
 * Favorites screen: an inner list of saved goods sits inside a header view, and the rest of the
 * page is the base class's recommendation list. editMode (0 for browsing, 1 for editing) decides
 * what a row tap does. selectedItems holds the chosen entries, and updateSelectAllState keeps the
 * select-all box and the delete button's colour in line with that set. A fetch result refills
 * favorites: when it is empty, the base recommendation load runs; otherwise the base list is
 * cleared. A successful removal returns to browse mode and fetches again, and every onResume after
 * the first also fetches again.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.home.CollectionListAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseGuessYouLikeActivity;
import com.dravavik.mall.model.ShopItem;
import com.dravavik.mall.bean.massage.GoodsEntity;
import com.dravavik.mall.mvvm.view.CheckChangeListener;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.vm.FavoriteViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RvItemSpaceDecoration;
import com.dravavik.mall.util.SpUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionActivity extends BaseGuessYouLikeActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, CheckChangeListener {
    private RecyclerView favoritesRecyclerView;
    private CheckBox selectAllCheckBox;
    private TextView deleteButton;
    private TextView menuManageView;
    private View bottomView;
    private View favoritesEmptyView;
    private CollectionListAdapter collectionAdapter;
    private List<GoodsEntity> favorites;
    /**
     * 0 means browse and 1 means edit. A row click does nothing for any other value.
     */
    private int editMode = 0;
    /**
     * Membership uses GoodsEntity's equals and hashCode, so adding the same entry twice keeps a
     * single copy.
     */
    private Set<GoodsEntity> selectedItems = new HashSet<>();
    /**
     * Lets onResume skip the first resume and fetch again on every later one.
     */
    private boolean firstResume = true;
    /**
     * This instance is created directly rather than through ViewModelProviders, so it is not kept
     * across configuration changes.
     */
    private FavoriteViewModel favoriteViewModel = new FavoriteViewModel();

    /**
     * Builds the inner favorites list. The click handler indexes the captured list, which is the
     * favorites field; the fetch observer refills that same list in place, so positions keep
     * matching the adapter's rows.
     */
    private void setupList(Context context, RecyclerView recyclerView, final List<GoodsEntity> list) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        collectionAdapter = new CollectionListAdapter();
        collectionAdapter.setListener(CollectionActivity.this);
        collectionAdapter.setMode(editMode);
        // In edit mode, a tap toggles the row's checkbox and goes through onCheckChanged like a
        // direct check. In browse mode, it logs a content view with the stored currency symbol and
        // opens GoodsDetailActivity with the item's saleId and image.
        collectionAdapter.setOnItemClickListener((adapter, view1, position) -> {
            switch (editMode) {
                case 1:
                    CheckBox checkBox = view1.findViewById(R.id.check);
                    checkBox.toggle();
                    onCheckChanged(checkBox, list.get(position));
                    break;
                case 0:
                    String currency = (String) SpUtils.get(AppConstants.CURRENCY_SYMBOL, "");
                    EventTracker.getInstance().logContentView(list.get(position).getId(), "", list.get(position).getSaleId(), currency, list.get(position).getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("saleId", list.get(position).getSaleId());
                    bundle.putString("image", list.get(position).getImage());
                    Intent intent = new Intent(CollectionActivity.this, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        });
        // The empty view takes its layout params from the RecyclerView's parent but is not
        // attached to it. It stays hidden until the first fetch result arrives.
        favoritesEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_lv_empty_no_cart, (ViewGroup) recyclerView.getParent(), false);
        ImageView img = favoritesEmptyView.findViewById(R.id.emptyImageView);
        TextView textView = favoritesEmptyView.findViewById(R.id.emptyTip);
        img.setImageResource(R.mipmap.ic_collection_no_goods);
        textView.setText(R.string.collection_no_goods);
        TextView go = favoritesEmptyView.findViewById(R.id.goForAStroll);
        go.setOnClickListener(v -> {
            Intent intent = new Intent(CollectionActivity.this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes the activities
            // above it. The extra asks for tab 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("showTab", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        });
        collectionAdapter.setEmptyView(favoritesEmptyView);
        favoritesEmptyView.setVisibility(View.GONE);
        // Adds the spacing decoration only once, so a repeated setup does not stack extra gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RvItemSpaceDecoration(0, 1));
        }
        collectionAdapter.addData((Collection) list);
        recyclerView.setAdapter(collectionAdapter);
    }

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleText(getResources().getString(R.string.collection_title));
        // The edit bar is placed in the content container and stays hidden until edit mode is
        // turned on.
        contentContainer.addView(bottomView);
        bottomView.setVisibility(View.GONE);

        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        // setupList receives the favorites field itself, not a copy, which the click handler
        // depends on.
        setupList(this, favoritesRecyclerView, favorites);
    }

    @Override
    protected void setupAdapter() {
        // initListener looks up the inner RecyclerView in anchorView, so this must run before
        // initListener.
        anchorView = inflater.inflate(R.layout.layout_header_rv, null);
    }

    @Override
    protected void initGuessRequest() {
        // Any earlier selection is dropped before each fetch, so stale entries cannot be deleted.
        selectedItems.clear();
        favoriteViewModel.fetchFavorites(tag);
    }

    /**
     * Runs only while the select-all box's own visibility is VISIBLE; otherwise the box is simply
     * unchecked. Null entries are skipped, so they never block select-all. For example, with 3
     * favorites and 2 selected, the box ends up unchecked and the delete button gets the confirm
     * colour. With no favorites, the loop never runs, so the button colour is not touched and the
     * box is checked.
     */
    public void updateSelectAllState() {
        if (favorites == null) return;
        if (selectAllCheckBox.getVisibility() == View.VISIBLE) {
            boolean allSelected = true;
            for (int i = 0; i < favorites.size(); ++i) {
                GoodsEntity sctn = favorites.get(i);
                if (sctn != null && !selectedItems.contains(sctn)) {
                    allSelected = false;
                }
                if (selectedItems.size() > 0) {
                    deleteButton.setBackgroundResource(R.color.dlg_no_net_confirm);
                } else {
                    deleteButton.setBackgroundResource(R.color.assist_text);
                }
            }
            selectAllCheckBox.setChecked(allSelected);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    public void deselectItem(GoodsEntity goodsEntity) {
        selectedItems.remove(goodsEntity);
        updateSelectAllState();
    }

    @Override
    protected void initView() {
        super.initView();
        // Inflated without a parent; addFloatCartView attaches it later.
        bottomView = inflater.inflate(R.layout.layout_collection_bottom_view, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The select-all box and the delete button live in bottomView, so initView must have
        // inflated it before this runs.
        favoritesRecyclerView = (RecyclerView) anchorView.findViewById(R.id.recyclerView);
        selectAllCheckBox = (CheckBox) bottomView.findViewById(R.id.check);
        deleteButton = (TextView) bottomView.findViewById(R.id.cancel);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);

        // The empty view is shown before the result is checked, so it appears whenever the adapter
        // ends up with no rows.
        favoriteViewModel.favoriteListResult.observe(this, listModelResult -> {
            favoritesEmptyView.setVisibility(View.VISIBLE);
            if (listModelResult.getValue() == null) {
                showError(listModelResult);
                return;
            }
            if (favorites == null) {
                favorites = new ArrayList<>();
            }
            // favorites is refilled in place instead of being replaced, which keeps the list
            // captured by setupList's click handler current.
            favorites.clear();
            favorites.addAll(listModelResult.getValue());
            // With no favorites, the manage menu and edit bar are hidden, the adapter gets the
            // empty list, and the base recommendation page is requested.
            if (favorites.size() <= 0) {
                menuManageView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                if (collectionAdapter != null) {
                    collectionAdapter.setNewData(favorites);
                }
                homeViewModel.loadCategories(tag, pageIndex, pageSize);
                return;
            }
            // With favorites present, the base list is cleared and reported as an empty first
            // page, so the recommendation area shows nothing.
            if (adapter != null) {
                if (dataList != null) {
                    dataList.clear();
                } else {
                    dataList = new ArrayList<>();
                }
                refreshing = true;
                pageIndex = 1;
                onLoadResult(true, dataList, 0);
            } else {
                onLoadResult(true, null, 0);
            }
            menuManageView.setVisibility(View.VISIBLE);
            if (collectionAdapter != null) {
                // The adapter receives the result list itself, while favorites holds the same
                // items in its own list.
                collectionAdapter.setNewData(listModelResult.getValue());
                collectionAdapter.notifyDataSetChanged();
            }
            updateSelectAllState();
        });
        // On success, edit mode is left, the selection is cleared, and the favorites are fetched
        // again. A false or null value shows the error's message as a toast.
        favoriteViewModel.removeResult.observe(this, booleanModelComplete -> {
            if (booleanModelComplete != null) {
                if (booleanModelComplete.getValue() != null && booleanModelComplete.getValue()) {
                    selectedItems.clear();
                    deleteButton.setBackgroundResource(R.color.assist_text);
                    selectAllCheckBox.setChecked(false);
                    menuManageView.setText(R.string.menu_edit);
                    editMode = 0;
                    bottomView.setVisibility(View.GONE);
                    favoriteViewModel.fetchFavorites(tag);
                    collectionAdapter.setMode(0);
                    collectionAdapter.notifyDataSetChanged();
                } else {
                    AppUtils.showToast(booleanModelComplete.getError().getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.check:
                // The box's new checked state is applied to every favorite. Each select or
                // deselect call recomputes the select-all state, so n favorites trigger n
                // recomputes.
                boolean allChecked = selectAllCheckBox.isChecked();
                for (i = 0; i < favorites.size(); ++i) {
                    GoodsEntity shopItem = favorites.get(i);
                    shopItem.setCheck(allChecked);
                    if (allChecked) {
                        selectItem(shopItem);
                    } else {
                        deselectItem(shopItem);
                    }
                }
                collectionAdapter.notifyDataSetChanged();
                break;
            case R.id.cancel:
                // Joins the selected saleIds with commas. For example, "a" and "b" build "a,b,"
                // and the trim leaves "a,b". The order follows HashSet iteration, so it is not
                // fixed.
                if (selectedItems.size() > 0) {
                    Iterator<GoodsEntity> itemIterator = selectedItems.iterator();
                    StringBuilder idsBuilder = new StringBuilder();
                    while (itemIterator.hasNext()) {
                        idsBuilder.append(itemIterator.next().getSaleId());
                        idsBuilder.append(",");
                    }
                    if (idsBuilder.length() > 0) {
                        idsBuilder = new StringBuilder(idsBuilder.substring(0, idsBuilder.length() - 1));
                    }
                    //删除选中的收藏
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.delete_collect_content);
                    builder.setTitle(R.string.dlg_no_net_title);
                    // The id string is fixed here, so the dialog deletes exactly the selection
                    // that existed when it opened.
                    String ids = idsBuilder.toString();
                    builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                        favoriteViewModel.removeFavorite(tag, ids);
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.dlg_no_net_cancel1, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
                break;
            case R.id.menuManage:
                // Switching from edit back to browse clears each selected item's check flag before
                // emptying the set, so no row stays checked.
                if (menuManageView == null) return;
                if (editMode == 1) {
                    for (GoodsEntity c : selectedItems) {
                        c.setCheck(false);
                    }
                    selectedItems.clear();
                    selectAllCheckBox.setChecked(false);
                    menuManageView.setText(R.string.menu_edit);
                    editMode = 0;
                    bottomView.setVisibility(View.GONE);
                } else {
                    menuManageView.setText(R.string.menu_complete);
                    deleteButton.setBackgroundResource(R.color.assist_text);
                    editMode = 1;
                    bottomView.setVisibility(View.VISIBLE);
                }

                collectionAdapter.setMode(editMode);
                collectionAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menuManageView is only assigned here. The fetch observer, the removal observer and
        // setHeaderVisibility call it, so the options menu must be created before they run.
        getMenuInflater().inflate(R.menu.cart_manage, menu);
        View actionView = menu.findItem(R.id.cart_manage).getActionView();
        menuManageView = actionView.findViewById(R.id.menuManage);
        menuManageView.setText(R.string.menu_edit);
        menuManageView.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped; every later resume fetches the favorites again.
        if (firstResume) {
            firstResume = false;
        } else {
            requestData();
        }
    }

    @Override
    protected void requestData() {
        // Any refresh from the base class reloads the favorites rather than the recommendation
        // list directly.
        initGuessRequest();
    }

    @Override
    public void onCheckChanged(CompoundButton buttonView, ShopItem shopItem) {
        if (shopItem instanceof GoodsEntity) {
            GoodsEntity shopItem1 = (GoodsEntity) shopItem;
            if (buttonView.isChecked()) {
                shopItem1.setCheck(true);
                selectItem(shopItem1);
            } else {
                shopItem1.setCheck(false);
                deselectItem(shopItem1);
            }
        }
    }

    public void selectItem(GoodsEntity goodsEntity) {
        selectedItems.add(goodsEntity);
        updateSelectAllState();
    }

    @Override
    public void setHeaderVisibility(boolean isVisible) {
        super.setHeaderVisibility(isVisible);
        if (!isVisible) {
            bottomView.setVisibility(View.GONE);
            menuManageView.setVisibility(View.GONE);
        }
        // The recommendation header shows only when visible is requested and at least one item has
        // loaded.
        guessYouLikeHeader.setVisibility(isVisible && loadedCount != 0 ? View.VISIBLE : View.GONE);
        int count = loadedCount;
        // When the header is meant to be visible but nothing has loaded, the adapter's header
        // layout is emptied. Otherwise the base empty view is set if it is enabled.
        if (isVisible && count <= 0) {
            if (adapterHeaderLayout != null) adapterHeaderLayout.removeAllViews();
        } else {
            if (emptyViewEnabled) adapter.setEmptyView(emptyView);
        }
    }
}
