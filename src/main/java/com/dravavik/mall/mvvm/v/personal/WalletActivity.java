/*
 * Shows the wallet balance with the stored currency symbol. It offers a balance-detail page and,
 * when the balance is above zero, a way back to the main screen. Each onResume opens a progress
 * dialog keyed tag + "getWalletBalance" and calls custViewModel.loadProfile. The profileResult
 * observer closes that dialog, prints the balance and sets hasBalance, which picks the withdraw
 * button's color and decides whether tapping it does anything.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private CustViewModel custViewModel;
    private TextView walletTitleText, withdrawButton, balanceText;
    private String balance;
    private boolean hasBalance;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallet);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.geego_wallet);
        // Relies on initListener having assigned walletTitleText. With a stored symbol "€" the
        // title is the wallet_myBalance text followed by "(€)"; with nothing stored it ends in
        // "()".
        walletTitleText.setText(String.format("%s%s", getResources().getString(R.string.wallet_myBalance), "(" + SpUtils.get(AppConstants.currencySymbolKey, "") + ")"));
    }

    @Override
    protected void initListener() {
        walletTitleText = (TextView) findViewById(R.id.myWallet);
        balanceText = (TextView) findViewById(R.id.balance);
        withdrawButton = (TextView) findViewById(R.id.withDraw);
    }

    @Override
    protected void initEvent() {
        withdrawButton.setOnClickListener(this);

        custViewModel.profileResult.observe(this, modelResult -> {
            showMessageDialog(tag + "getWalletBalance");
            if (modelResult != null && modelResult.getValue() != null) {
                balance = modelResult.getValue().getWallet();
                // An empty or null balance is displayed as 0.00, but parsing below still uses the
                // raw value.
                balanceText.setText(TextUtils.isEmpty(balance) ? "0.00" : balance);

                float balanceF = 0f;
                try {
                    // "12.50" parses to 12.5, so hasBalance is true and the button turns red. Null
                    // throws NullPointerException and "" throws NumberFormatException; both are
                    // caught, leaving 0 and a gray button.
                    balanceF = Float.parseFloat(balance);
                } catch (NumberFormatException | NullPointerException ex) {
                    ex.printStackTrace();
                }

                hasBalance = (balanceF > 0f);
                if (hasBalance) {
                    withdrawButton.setBackground(getResources().getDrawable(R.drawable.bg_sh_rectangle_red_red_ff002a_6r));
                } else {
                    withdrawButton.setBackground(getResources().getDrawable(R.drawable.bg_sh_rectangle_gray_a8a8a8_gray_a8a8a8_6r));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuEdit:
                startActivity(new Intent(this, WalletBalanceActivity.class));
                break;
            case R.id.withDraw:
                // Without a positive balance the tap does nothing. Otherwise it opens MainActivity
                // with showTab 0 and closes this screen.
                if (hasBalance) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(603979776);
                    Bundle bundle = new Bundle();
                    bundle.putInt("showTab", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet, menu);
        MenuItem detailMenuIcon = menu.findItem(R.id.detail);
        detailMenuIcon.setTitle(R.string.wallet_balance);

        View customItemView = detailMenuIcon.getActionView();
        // The menu's action view contains a text view with id menuEdit. Giving it this activity as
        // listener is what routes it to the menuEdit case in onClick.
        TextView detailMenuText = customItemView.findViewById(R.id.menuEdit);
        detailMenuText.setText(R.string.wallet_balance);
        detailMenuText.setVisibility(View.VISIBLE);
        detailMenuText.setOnClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance is reloaded after leaving and coming
        // back. The key must match the one closed in the profileResult observer.
        showProgressDialog(tag + "getWalletBalance");
        custViewModel.loadProfile(tag);
    }
}
