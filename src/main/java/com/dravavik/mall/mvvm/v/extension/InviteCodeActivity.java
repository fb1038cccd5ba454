/*
 * Shows the member's invite link, code and description, loaded through IncomeViewModel, and copies
 * the code or the link to the clipboard when a button is tapped. The view model and views are
 * assigned in initListener, while initData already calls the view model and fills the views from
 * its observer, so initListener has to run first. The observer fills the three texts only when a
 * value is present; otherwise they keep what the layout set.
 */
package com.dravavik.mall.mvvm.v.extension;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.income.ReferInfo;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.IncomeViewModel;
import com.dravavik.mall.util.AppUtils;

/**
 * 邀请码
 *
 */
@SuppressLint("Registered")
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private IncomeViewModel inviteCodeViewModel;
    private TextView contentText;
    private TextView codeText;
    private TextView tipText;
    private TextView copyCodeButton;
    private TextView copyInfoButton;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_code);
    }

    @Override
    protected void initData() {
        transparentStatusBar = true;
        setToolbarColor(R.mipmap.ic_app_back_light);
        setToolbarTitle(getString(R.string.invite_code_use), R.color.white);
        AppUtils.setToolbarAlpha(toolbar, 0.f, 1.f);

        // The load starts before the observer is attached. LiveData hands its latest value to a
        // newly attached active observer, so a result that arrives early is not lost.
        showProgressDialog(tag);
        inviteCodeViewModel.loadIncomeRecords(tag);
        inviteCodeViewModel.incomeRecordsData.observe(this, new Observer<ModelResult<ReferInfo>>() {
            @Override
            public void onChanged(@Nullable ModelResult<ReferInfo> d) {
                showMessageDialog(tag);
                if (d != null && d.getValue() != null) {
                    contentText.setText(d.getValue().getReferUrl());
                    codeText.setText(d.getValue().getReferCode());
                    tipText.setText(d.getValue().getReferDec());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        inviteCodeViewModel = ViewModelProviders.of(this).get(IncomeViewModel.class);
        contentText = findViewById(R.id.content);
        codeText = findViewById(R.id.code);
        tipText = findViewById(R.id.tip);
        copyCodeButton = findViewById(R.id.bt_copy_invite_code);
        copyInfoButton = findViewById(R.id.bt_copy_invite_info);
    }

    @Override
    protected void initEvent() {
        copyCodeButton.setOnClickListener(this);
        copyInfoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_copy_invite_code:
                // Surrounding whitespace is trimmed before copying, for both the code and the
                // link.
                copyToClipboard(this, codeText.getText().toString().trim());
                break;
            case R.id.bt_copy_invite_info:
                copyToClipboard(this, contentText.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        // Static, so any Context can use it. It puts the text on the clipboard as a plain-text
        // clip with a null label, replacing the current primary clip, then shows the copied toast.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clip);
        AppUtils.showToast(R.string.invite_copy_sucess);


    }
}
