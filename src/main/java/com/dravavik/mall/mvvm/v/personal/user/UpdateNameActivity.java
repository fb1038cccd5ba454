/*
 * Lets the customer edit their nickname. initData takes a CustomerProfile from the "cust" extra
 * and fills the input with its name. It uses nameInput, which initListener assigns, so
 * initListener must run first. Tapping the save menu item checks the trimmed text and sends it
 * through CustViewModel.loadReceipt. When receiptResult later delivers a non-null value, the
 * screen shows a toast, posts an UpdateInfo on RxBus and closes.
 */
package com.dravavik.mall.mvvm.v.personal.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RxBus;

import java.util.UUID;

/**
 * 编辑昵称界面 ----- 有Head
 */
public class UpdateNameActivity extends BaseActivity {

    private CustomerProfile customer;
    private EditText nameInput;
    private CustViewModel custViewModel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_name);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast expects the "cust" extra to be a CustomerProfile. With no extras, customer
            // stays null and the field is left empty.
            customer = (CustomerProfile) bundle.get("cust");
        }
        if (customer!=null && customer.getName() != null)
        nameInput.setText(customer.getName());
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.update_name);
        // A result whose value is null does nothing, so the screen stays open and the user can try
        // again.
        custViewModel.receiptResult.observe(this,listModelResult->{
            if (listModelResult != null && listModelResult.getValue() != null) {
                AppUtils.showToast(R.string.updeta_success);
                // Each UpdateInfo gets a new random UUID string as its first argument, so no two
                // posts carry the same id.
                RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        nameInput = findViewById(R.id.name);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.save:
                // Trimming comes before the length check, so "  ab  " counts as 2 characters and
                // is rejected.
                String name = nameInput.getText().toString().trim();
                // 昵称长度须在 4 到 12 个字符之间
                if (TextUtils.isEmpty(name) || (name.length() < 4) || (name.length() > 12)){
                    AppUtils.showToast(R.string.please_enter_nickname);
                    // Returning true consumes the click without sending any request.
                    return true;
                }
                // The new name goes in the third argument and the other string fields are empty;
                // tag comes from the base activity.
                custViewModel.loadReceipt(tag,"",name,"","","");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
