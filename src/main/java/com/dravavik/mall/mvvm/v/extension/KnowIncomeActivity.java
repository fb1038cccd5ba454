/*
 * Introduces promotion income: it loads the member profile to show the avatar and name. The enter
 * button asks IncomeViewModel whether income can be opened and switches to IncomeActivity on
 * success. The profile result also updates app-wide login state through AppApplication and stored
 * customer values through SpUtils. Each request's progress key is passed back to showMessageDialog
 * by its observer.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.mvvm.vm.IncomeViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.SpUtils;

/**
 * 了解收益
 *
 */
public class KnowIncomeActivity extends BaseActivity implements View.OnClickListener {

    private ModifyPersonalInfoViewModel modifyInfoViewModel;
    private IncomeViewModel incomeViewModel;

    private ImageView portraitImage;
    private TextView nickNameText;
    private TextView enterButton;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_know_income);
        modifyInfoViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        incomeViewModel = ViewModelProviders.of(this).get(IncomeViewModel.class);
    }

    @Override
    protected void initData() {
        transparentStatusBar = true;
        setToolbarColor(R.mipmap.ic_app_back_light);
        setTitleRes(R.string.knowIncome_title);
        AppUtils.setToolbarAlpha(toolbar, 0.f, 1.f);
        showProgressDialog(tag + "_getCustInfo");
        // The profile is requested at once; the result is handled by the updateResultData observer
        // set up in initEvent.
        modifyInfoViewModel.updatePersonalInfo(tag + "_getCustInfo");
    }

    @Override
    protected void initListener() {
        portraitImage = findViewById(R.id.portrait);
        nickNameText = findViewById(R.id.nickName);
        enterButton = findViewById(R.id.enter);
    }

    @Override
    protected void initEvent() {
        enterButton.setOnClickListener(this);

        modifyInfoViewModel.updateResultData.observe(this, d -> {
            showMessageDialog(tag + "_getCustInfo");
            if (d != null) {
                // The value is either an Integer or a CustomerProfile. The Integer -1 logs the
                // user out: the login flag is turned off, the stored token is cleared, and the
                // avatar and name are reset. Other Integers are ignored.
                Object o = d.getValue();
                if (o instanceof Integer) {
                    if ((int) o == -1) {
                        AppApplication.getInstance().setLoggedIn(false);
                        SpUtils.put(AppConstants.customerTokenKey, "");
                        portraitImage.setImageResource(R.mipmap.ic_default_avatar);
                        nickNameText.setText("");
                    }
                } else if (o instanceof CustomerProfile) {
                    // A profile marks the user logged in, sets app readiness from isOpen, and
                    // stores the id as a string and the virtual flag. It then loads the avatar at
                    // 48 dp square, passing "" when the avatar is empty.
                    CustomerProfile customer = (CustomerProfile) o;
                    AppApplication.getInstance().setLoggedIn(true);
                    AppApplication.getInstance().setAppReady(customer.isOpen());
                    String avatar = "";
                    if (!TextUtils.isEmpty(customer.getAvatar())) {
                        avatar = customer.getAvatar();
                    }
                    SpUtils.put(AppConstants.customerIdKey, String.valueOf(customer.getId()));
                    SpUtils.put(AppConstants.isVirtualKey, customer.getIsVirtual());
                    ImageLoader.loadAvatar(this, avatar, portraitImage,
                            AppUtils.dpToPx(this, 48.0F), AppUtils.dpToPx(this, 48.0F));
                    // Falls back to the masked phone number when the name is empty.
                    if (!TextUtils.isEmpty(customer.getName())) {
                        nickNameText.setText(customer.getName());
                    } else {
                        nickNameText.setText(AppUtils.maskPhone(customer.getPhone()));
                    }
                }
            }
        });

        incomeViewModel.withdrawResultData.observe(this, d -> {
            showMessageDialog(tag + "_openIncome");
            // Only a true result opens IncomeActivity; finish() removes this page so back does not
            // return to it. False with no error does nothing.
            if (d.getValue() != null && d.getValue()) {
                startActivity(new Intent(this, IncomeActivity.class));
                finish();
            } else if (d.getError() != null) {
                Throwable e = d.getError();
                if (e != null) AppUtils.showToast(e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter) {
            // Starts the check; the outcome reaches the withdrawResultData observer under the same
            // key.
            showProgressDialog(tag + "_openIncome");
            incomeViewModel.checkWithdraw(tag + "_openIncome");
        }
    }
}
