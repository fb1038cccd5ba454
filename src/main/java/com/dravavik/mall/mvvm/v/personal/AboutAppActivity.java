/*
 * Shows an about screen with the app version and two tappable rows: one opens the app market
 * through AppUtils, and the other opens WebActivity on the privacy policy page. initListener looks
 * up the views and initData fills the version text, so initData relies on versionView already
 * being assigned.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.util.AppUtils;

/**
 * 关于APP
 */

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {


    private TextView evaluationView,versionView,privacyView; // 评价我们、版本号、隐私政策

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_giikin);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.about_app);

        // The version label is the localized prefix string joined directly to
        // AppApplication.versionName, with no separator between them.
        versionView.setText(String.format("%s%s", getResources().getString(R.string.version),
                AppApplication.versionName));
    }

    @Override
    protected void initListener() {

        evaluationView = findViewById(R.id.evaluationUs);
        privacyView = findViewById(R.id.privacyStatement);
        versionView = findViewById(R.id.version);
    }

    @Override
    protected void initEvent() {
        evaluationView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.evaluationUs:   // 评价我们
                AppUtils.openAppMarket(this);
                break;
            case R.id.privacyStatement:   // 隐私政策
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The page address is HttpCall.BASE_URL plus a fixed path ending in lang=CN, and
                // it reaches WebActivity under the "url" extra.
                bundle.putString("url",HttpCall.BASE_URL + "explain/MallApp/PrivacyPolicy.html?lang=CN");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

}
