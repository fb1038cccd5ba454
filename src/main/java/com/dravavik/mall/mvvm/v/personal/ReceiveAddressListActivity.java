/*
 * Lists the user's delivery addresses. When opened with "checkable" set, it lets the user pick one
 * and hands it back to the caller. The observer on addressList rebuilds addresses, restores the
 * check mark for the address passed in as "checkedAddress" or falls back to the first entry, and
 * shows the list. checkedAddresses keeps the current choice at index 0, and onBackPressed and the
 * toolbar home button look that id up in addresses and return the matching entry with result code
 * 200. Setup runs in order: initView inflates the add-new footer, initListener binds its button
 * and the view model, and addFloatCartView attaches the footer and starts observing.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravavik.mall.R;
import com.dravavik.mall.adapter.order.ReceiveAddressListAdapter;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.BaseRecyclerViewActivity;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.AddressViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReceiveAddressListActivity extends BaseRecyclerViewActivity<AddressEntity> implements BaseQuickAdapter.OnItemChildClickListener ,
        BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Lets onResume skip the first resume, so the list is reloaded only on later resumes, such as
     * returning from EditReceiveAddressActivity.
     */
    private boolean firstResume = true;
    private TextView addNewButton;
    private View addNewView;

    /**
     * True when the caller expects an address back. When it is false, taps on rows do nothing and
     * no result is set on leaving.
     */
    private boolean checkable;
    private AddressEntity checkedAddress;
    private AddressViewModel viewModel;
    /**
     * Only the element at index 0 is read as the current choice, so duplicates of the same id here
     * do not change the result.
     */
    private List<AddressEntity> checkedAddresses = new ArrayList<>();
    private List<AddressEntity> addresses = new ArrayList<>();
    private String orderId;
    private boolean enabled;

    @Override
    protected void addFloatCartView() {
        super.addFloatCartView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            checkable = bundle.getBoolean("checkable");
            // orderId is echoed back only by onBackPressed, not by the home button path.
            orderId =(String) bundle.get("orderId");
            checkedAddress = (AddressEntity) bundle.getSerializable("checkedAddress");
            if (checkedAddress != null){
                // Seeding the list here makes the caller's choice available to onBackPressed even
                // before the first load arrives.
                checkedAddresses.add(checkedAddress);
            }
        }

        // addNewView comes from initView, so initView must have run before this method.
        contentContainer.addView(addNewView);
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.receiveAddress_title);

        viewModel.addressList.observe(this, new Observer<ModelResult<List<AddressEntity>>>() {
            @Override
            public void onChanged(@Nullable ModelResult<List<AddressEntity>> listModelResult) {
                // A failed load clears the choice, so leaving afterwards in checkable mode returns
                // a null checkedAddress.
                if (listModelResult == null||listModelResult.getValue() == null){
                    checkedAddresses.clear();
                    showError(listModelResult);
                    return;
                }
                addresses.clear();
                addresses.addAll(listModelResult.getValue());
                if (addresses.isEmpty()) {
                    checkedAddresses.clear();
                }
                // Matching is by id. If the caller passed id 7 and the list is [5, 7], the entry
                // with id 7 is checked and appended, giving [passed 7, listed 7].
                if (checkedAddress != null) {
                    boolean isChecked = false;
                    for (int j = 0; j < addresses.size(); j++) {
                        AddressEntity add = addresses.get(j);
                        if (add != null && add.getId().equals(checkedAddress.getId())) {
                            add.setCheck(true);
                            checkedAddresses.add(add);
                            isChecked = true;
                        }
                    }
                    // When no id matches, the first listed address becomes the choice. With ids
                    // [5, 9] and a passed 7, index 0 becomes 5 and the caller gets address 5 back.
                    if (!isChecked && !addresses.isEmpty()) {
                        checkedAddress = addresses.get(0);
                        checkedAddresses.add(0, checkedAddress);
                        checkedAddress.setCheck(true);
                    }
                }
                onLoadResult(true, addresses, addresses.size());
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        addNewView = LayoutInflater.from(this).inflate(R.layout.layout_receive_address_add_new, new ConstraintLayout(this), false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        addNewButton = addNewView.findViewById(R.id.addNewAddress);
        viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        addNewButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Only checkable mode sets a result, and otherwise back behaves as usual.
        if (checkable) {
            Intent result=new Intent();
            Bundle bundle=new Bundle();
            if (addresses.isEmpty()) {
                bundle.putSerializable("checkedAddress", null);
            } else if (checkedAddresses != null && checkedAddresses.size() > 0) {
                AddressEntity checked = null;
                for (AddressEntity add : addresses) {
                    // The checked id is looked up in the freshly loaded addresses, so the returned
                    // entry carries the latest loaded data rather than the object the caller
                    // passed in.
                    if (checkedAddresses.get(0).getId().equals(add.getId())) {
                        checked = add;
                        break;
                    }
                }
                // nothing is put when the checked address is no longer in the list
                if (checked != null) {
                    bundle.putSerializable("checkedAddress", checked);
                    bundle.putString("orderId",orderId);
                }
            } else {
                bundle.putSerializable("checkedAddress", null);
            }
            result.putExtras(bundle);
            // The result code is 200, not Activity.RESULT_OK, so callers have to check for 200.
            setResult(200, result);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addNewAddress:
                Intent intent = new Intent(this, EditReceiveAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("addNew", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (checkable) {
                Intent result=new Intent();
                Bundle bundle=new Bundle();
                // This is the same lookup as onBackPressed, but orderId is not added, and finish
                // is called directly instead of going through onBackPressed.
                if (checkedAddresses != null && checkedAddresses.size() > 0) {
                    AddressEntity checked = null;
                    for (AddressEntity add : addresses) {
                        if (checkedAddresses.get(0).getId().equals(add.getId())) {
                            checked = add;
                            break;
                        }
                    }
                    if (checked != null) {
                        bundle.putSerializable("checkedAddress", checked);
                    }
                } else {
                    bundle.putSerializable("checkedAddress", null);
                }
                result.putExtras(bundle);
                setResult(200, result);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, firstResume is still cleared before returning. As a result, the next
        // resume that happens while online reloads.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(getResources().getString(R.string.no_net_error));
            firstResume = false;
            return;
        }

        // Later resumes reload, so changes made in EditReceiveAddressActivity show up in the list.
        if (!firstResume) {
            requestData();
        }
        firstResume = false;
    }

    @Override
    protected void createAdapter() {
        // setShowDefault uses checkable as it stands when the base class calls this, and it stays
        // false until addFloatCartView reads the extras.
        adapter = new ReceiveAddressListAdapter();
        ((ReceiveAddressListAdapter) adapter).setShowDefault(checkable);
    }

    @Override
    protected void createLayoutManager() {
        layoutManager = new GridLayoutManager(this, 1);
    }

    @Override
    protected void requestData() {
        viewModel.loadAddresses(tag);
    }

    public void removeChecked(AddressEntity entity){
        // Walks backwards so removing an entry does not skip the next one. Every entry with the
        // entity's id is removed, and Objects.equals lets two null ids match.
        for (int i=checkedAddresses.size()-1; i>=0; i--){
            AddressEntity address = checkedAddresses.get(i);
            if (address != null && Objects.equals(address.getId(), entity.getId())){
                checkedAddresses.remove(i);
            }
        }

    }

    public void onRefresh(AddressEntity address){
        // Putting the address at index 0 makes it the choice that onBackPressed returns.
        checkedAddresses.add(0,address);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AddressEntity address = dataList.get(position);

        if (address != null && checkable){
            // Tapping the address that is already checked just returns it, without logging an
            // event.
            if (address.isCheck()){
                onBackPressed();
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("targetClass",tag);
            EventTracker.getInstance().logChangeAdr(jsonObject.toString());
            // All rows are unchecked and checkedAddresses emptied first, so exactly one row ends
            // up checked and onRefresh makes the tapped one the only entry.
            for (int i=0; i<dataList.size(); i++){
                AddressEntity item = dataList.get(i);
                if (item != null){
                    item.setCheck(false);
                }
            }
            checkedAddresses.clear();
            address.setCheck(true);
            this.adapter.notifyDataSetChanged();
            onRefresh(address);
            onBackPressed();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        if (view.getId() == R.id.editAddress){
            Intent intent = new Intent(this,EditReceiveAddressActivity.class);
            // The edit screen receives the row serialized to JSON by Gson under "address", while
            // the add-new path only sends addNew true.
            intent.putExtra("address",new Gson().toJson(dataList.get(position)));
            startActivity(intent);
        }
    }

}
