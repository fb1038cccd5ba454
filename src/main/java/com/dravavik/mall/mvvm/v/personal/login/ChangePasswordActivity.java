/*
 * Lets the user type a new password twice and submits it through one of three view-model calls,
 * chosen by the "type" extra. initView sets the layout, initListener looks up the views and the
 * activity-scoped GuardViewModel, and initData reads the extras and shows or hides the
 * old-password row. initData uses views that only initListener assigns, so initListener must run
 * first. "1" sends phone, code and new password, "2" sends only the new password, and "3" also
 * needs the old one. Each call's result comes back through its own LiveData observed in initEvent,
 * which on success shows a toast and finishes, after an RxBus event for "1" and "2".
 */
package com.dravavik.mall.mvvm.v.personal.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.data.model.event.AddPasswordInfo;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.RxBus;

import java.util.UUID;

/**
 * 修改或者设置密码页
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Each check box switches one password field between masked and plain text in
     * onCheckedChanged.
     */
    private CheckBox hintPasswordCheckBox, confirmHintPasswordCheckBox;
    private EditText newPasswordEdit, confirmPasswordEdit,oldPasswordEdit;
    private TextView changePasswordButton;
    /**
     * All three come from the launching intent's extras; phone and code are only used in mode "1".
     */
    private String phone, type, code;
    private GuardViewModel guardViewModel;
    private LinearLayout oldPasswordLayout;
    private CheckBox hintOldPasswordCheckBox;
    private View oldPasswordLine;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_password);
    }

    /**
     * With no extras, type stays null, no branch below runs, and no title is set.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            phone = bundle.getString("phone");
            code = bundle.getString("code");
            type = bundle.getString("type");
        }
        attachTopBar(contentContainer, topBarView);
        setupToolbar(R.color.white, null, R.mipmap.ic_app_back_dark);
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            setTitleRes(R.string.change_password);
            //修改密码不需要提供原密码
            oldPasswordLayout.setVisibility(View.INVISIBLE);
            oldPasswordLine.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            newPasswordEdit.setHint(R.string.inout_add_password);
            //设置密码也不需要提供原密码
            oldPasswordLayout.setVisibility(View.INVISIBLE);
            oldPasswordLine.setVisibility(View.INVISIBLE);
            setTitleRes(R.string.add_password);
        } else if (!TextUtils.isEmpty(type) && "3".equals(type)) {
            //需要提供原密码
            oldPasswordLayout.setVisibility(View.VISIBLE);
            oldPasswordLine.setVisibility(View.VISIBLE);
            setTitleRes(R.string.change_password);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initListener() {
        // The lookups are here rather than in initView, and initData and initEvent then use these
        // fields.
        confirmHintPasswordCheckBox = findViewById(R.id.confirmHintPassword);
        hintPasswordCheckBox = findViewById(R.id.hintPassword);
        newPasswordEdit = findViewById(R.id.newPassword);
        confirmPasswordEdit = findViewById(R.id.confirmNewPassword);
        changePasswordButton = findViewById(R.id.changePassword);
        oldPasswordLayout = findViewById(R.id.ll_old);
        oldPasswordEdit = findViewById(R.id.oldPassword);
        oldPasswordLine = findViewById(R.id.oldPasswordline);
        hintOldPasswordCheckBox = findViewById(R.id.hintoldPassword);
        confirmPasswordEdit.setLongClickable(false);//禁止长按复制文本
        oldPasswordEdit.setLongClickable(false);//禁止长按复制文本
        newPasswordEdit.setLongClickable(false);//禁止长按复制文本
        // ViewModelProviders.of(this) scopes the view model to this activity, so it is kept across
        // configuration changes.
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
    }

    @Override
    protected void initEvent() {
        hintPasswordCheckBox.setOnCheckedChangeListener(this);
        confirmHintPasswordCheckBox.setOnCheckedChangeListener(this);
        hintOldPasswordCheckBox.setOnCheckedChangeListener(this);
        // Every field starts masked, and onCheckedChanged shows plain text only while its box is
        // checked.
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        changePasswordButton.setOnClickListener(this);
        // A Boolean result where only a true value counts as success; null or false shows the
        // error's message.
        guardViewModel.changePwdResult.observe(this, result -> {
            if (result != null) {
                if (result.getValue() != null && result.getValue()) {
                    AppUtils.showToast(R.string.updeta_success);
                    //通知ForgetPasswordActivity修改成功并关闭
                    RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                    finish();
                } else {
                    AppUtils.showToast( result.getError().getMessage());
                }
            }
        });
        // Success here means a value whose status is exactly "1"; any other status shows the
        // server's msg, and no value shows the error.
        guardViewModel.addNewPwdResult.observe(this, result -> {
            if (result != null) {
                if (result.getValue() != null) {
                    if (result.getValue().getStatus().equals("1")) {
                        AppUtils.showToast(R.string.add_password_successful);
                        //广播密码设置成功
                        RxBus.getInstance().post(new AddPasswordInfo(UUID.randomUUID().toString(), true));
                        finish();
                    } else {
                        AppUtils.showToast( result.getValue().getMsg());
                    }
                } else {
                    AppUtils.showToast( result.getError().getMessage());
                }
            }
        });
        // Same status rule as addNewPwdResult, but no RxBus event is posted before finishing.
        guardViewModel.updatePwdResult.observe(this, result -> {
            if (result != null) {
                if (result.getValue() != null) {
                    if (result.getValue().getStatus().equals("1")) {
                        AppUtils.showToast(R.string.update_password_successful);
                        finish();
                    } else {
                        AppUtils.showToast( result.getValue().getMsg());
                    }
                } else {
                    AppUtils.showToast( result.getError().getMessage());

                }
            }
        });
        
    }

    /**
     * The boolean argument is not used; each case reads its own box's isChecked, and
     * HideReturnsTransformationMethod shows the text plainly.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.confirmHintPassword:
                if (confirmHintPasswordCheckBox.isChecked()) {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.hintPassword:
                if (hintPasswordCheckBox.isChecked()) {
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.hintoldPassword:
                if (hintOldPasswordCheckBox.isChecked()) {
                    oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: new password empty, confirmation empty,
     * new password under 6 characters, then the two differ.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.changePassword) {
            // Values are trimmed first, so " abc123 " counts as "abc123" with 6 characters and
            // passes the length check.
            String newPassword = newPasswordEdit.getText().toString().trim();
            String confirmNewPassword = confirmPasswordEdit.getText().toString().trim();
            String oldPassword = oldPasswordEdit.getText().toString().trim();

            if (TextUtils.isEmpty(newPassword)) {
                AppUtils.showToast(R.string.lease_enter_password);
                return;
            }
            if (TextUtils.isEmpty(confirmNewPassword)) {
                AppUtils.showToast(R.string.please_enter_confirmation_password);
                return;
            }
            if (newPassword.length() < 6) {
                AppUtils.showToast(R.string.password_tip);
                return;
            }
            if (!newPassword.equals(confirmNewPassword)) {
                AppUtils.showToast(R.string.different_password);
                return;
            }

            // In mode "1", a missing phone or code means nothing is sent and no message is shown.
            if ("1".equals(type)) {
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                    guardViewModel.changePwd(tag,phone, code, newPassword);
                }
            } else if ("2".equals(type)) {
                guardViewModel.addNewPwd(tag,newPassword);
            } else if ("3".equals(type)) {
                // Only mode "3" checks the old password, with the same 6-character minimum as the
                // new one.
                if (TextUtils.isEmpty(oldPassword)) {
                    AppUtils.showToast(R.string.please_enter_your_last_login_password);
                    return;
                }
                if (oldPassword.length() < 6) {
                    AppUtils.showToast(R.string.password_tip);
                    return;
                }
                guardViewModel.updatePwd(tag,oldPassword,newPassword);
            }
        }
    }
}
