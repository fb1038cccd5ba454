/*
 * Lets the user submit an invite code of exactly six characters from the save menu item through
 * custViewModel.queryBill. A non-null billResult shows a success toast, posts an UpdateInfo event
 * on RxBus and closes the screen. Otherwise the error message is shown.
 */
package com.dravavik.mall.mvvm.v.personal.user;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.CodeTransformationMethod;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.AppUtils;

import java.util.UUID;

public class BindInviteCodeActivity extends BaseActivity {
    private EditText inviteCodeEdit;
    private CustViewModel custViewModel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_invite_code);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.bind_invite_user);
        // Registered once in initData, so the save item only has to fire the request.
        custViewModel.billResult.observe(this, modelResult -> {
            if (modelResult != null) {
                if (modelResult.getValue() != null ) {
                    AppUtils.showToast(R.string.bind_code_success);
                    RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(),true));
                    finish();
                } else {
                    AppUtils.showToast(modelResult.getError().getMessage());
                }

            }
        });
    }

    @Override
    protected void initListener() {
        inviteCodeEdit = (EditText) findViewById(R.id.code);
    }

    @Override
    protected void initEvent() {
        // The code field's display goes through CodeTransformationMethod.
        inviteCodeEdit.setTransformationMethod(new CodeTransformationMethod());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menu文件到布局
        getMenuInflater().inflate(R.menu.save, menu);
        // Adds the save item and keeps the base class's menu result.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.save:
                String code = inviteCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    AppUtils.showToast(R.string.invite_code_not_null);
                    return true;
                }
                // Any length other than six is rejected, e.g. "AB12C" (5 characters) or "ABC1234"
                // (7 characters).
                if (code.length() != 6) {
                    AppUtils.showToast(R.string.invite_code_can_not_less_than_6);
                    return true;
                }
                // The reply arrives in the billResult observer; returning true marks the item as
                // handled.
                custViewModel.queryBill(tag, code);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
