/*
 * Shows one return or exchange request, fetched by the id in the launching intent, and lets the
 * user change its return address, contact support or cancel the request. Loading goes through
 * AfterSaleViewModel: initData asks for the detail, and the afterSaleDetail observer fills the
 * goods, money and state views and copies the returned address fields into the shared address
 * entity. The state code decides which layouts are hidden. Tapping the address opens
 * EditReceiveAddressActivity for a result, which replaces the address. A confirmed cancel calls
 * cancelAfterSale; its observer posts a NeedUpdateItem on RxBus so the list screen reloads, then
 * closes this screen.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.bean.order.NeedUpdateItem;
import com.dravavik.mall.bean.order.RefundOrder;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.vm.AfterSaleViewModel;
import com.dravavik.mall.util.AppConfig;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;

import java.util.UUID;

/**
 * 退货/换货详情
 */

public class ReturnGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView           money, expressFee, amount;
    private ImageView          goodsImage;
    private TextView           goodsName, goodsPrice, goodsSpec, goodsNum;
    private ConstraintLayout   addressClickLayout, returnTypeLayout, addressLayout, ccReturnTypeLayout;
    private TextView           returnMoney, reason, applyTime, returnNumber, state, orderTime;
    private TextView           cancelButton, contactServiceButton;
    private TextView           receiverName, phone, detailAddress;
    /**
     * Read from the "id" extra in initData and used for three things: loading the detail,
     * cancelling the request, and the "sId" extra sent to the address editor.
     */
    private String             orderId;
    /**
     * Created the first time a detail arrives and then reused, so later details overwrite the same
     * object; an address chosen in the editor replaces it entirely.
     */
    private AddressEntity      address;
    private RefundOrder        returnDetail;
    private AfterSaleViewModel afterSaleViewModel;
    /**
     * Both groups are only ever hidden by showReturnDetail, depending on the state code.
     */
    private Group              expressFeeGroup, paymentGroup;
    
    // 全角转半角
    public static String toHalfWidth(String str) {
        // Works in place on a copy of the characters, so a null str throws a NullPointerException
        // here. Only two kinds of characters change: the full-width space and the full-width ASCII
        // forms; all others are kept as they are.
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // 12288 is U+3000, the ideographic space, and it becomes an ordinary space.
            if (charArray[i] == 12288) {
                charArray[i] = ' ';
            } else if (charArray[i] > 65280 && charArray[i] < 65375) {
                // The full-width forms U+FF01 to U+FF5E sit exactly 65248 above ASCII, so one
                // subtraction maps them: '！' (65281) becomes 65281 − 65248 = 33, which is '!'.
                charArray[i] = (char) (charArray[i] - 65248);
            }
        }
        return new String(charArray);
    }
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_returned_goods_detail);
        // Scoped to this activity, so the same ViewModel and its LiveData outlive configuration
        // changes.
        afterSaleViewModel = ViewModelProviders.of(this).get(AfterSaleViewModel.class);
    }
    
    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_order_detail);
        Intent intent = getIntent();
        // With no extras, orderId stays null and the load below is still requested with it.
        if (intent.getExtras() != null) {
            orderId = (String) intent.getExtras().get("id");
        }
        afterSaleViewModel.loadAfterSaleDetail(tag, orderId);
    }
    
    @Override
    protected void initListener() {
        paymentGroup                = findViewById(R.id.paymentGroup);
        expressFeeGroup             = findViewById(R.id.expressFeeGroup);
        Group amountGroup           = findViewById(R.id.amountGroup);
        returnTypeLayout            = findViewById(R.id.return_type);
        addressLayout               = findViewById(R.id.address);
        ccReturnTypeLayout          = findViewById(R.id.cc_return_type);
        cancelButton                = findViewById(R.id.cancel);
        contactServiceButton        = findViewById(R.id.contact_service);
        addressClickLayout          = findViewById(R.id.addressCl);
        receiverName                = findViewById(R.id.name);
        phone                       = findViewById(R.id.phone);
        detailAddress               = findViewById(R.id.detailAddress);
        money                       = findViewById(R.id.money);
        expressFee                  = findViewById(R.id.expressFee);
        amount                      = findViewById(R.id.amount);
        state                       = findViewById(R.id.state);
        orderTime                   = findViewById(R.id.order_time);
        reason                      = findViewById(R.id.reason);
        returnMoney                 = findViewById(R.id.return_money);
        applyTime                   = findViewById(R.id.apply_time);
        returnNumber                = findViewById(R.id.number);
        goodsImage                  = findViewById(R.id.ic_image);
        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) goodsImage.getLayoutParams();
        goodsImage.setLayoutParams(linearParams);
        goodsName                   = findViewById(R.id.goodsName);
        goodsPrice                  = findViewById(R.id.goodPrice);
        goodsSpec                   = findViewById(R.id.goodSpec);
        goodsNum                    = findViewById(R.id.goodsNum);
    }
    
    @Override
    protected void initEvent() {
        cancelButton.setOnClickListener(this);
        contactServiceButton.setOnClickListener(this);
        addressClickLayout.setOnClickListener(this);
        // Only a non-null result with a non-null value updates the screen; anything else is
        // ignored, with no error shown.
        afterSaleViewModel.afterSaleDetail.observe(this, new Observer<ModelResult<RefundOrder>>() {
            @Override
            public void onChanged(@Nullable ModelResult<RefundOrder> result) {
                if (result != null) {
                    if (result.getValue() != null) {
                        if (address == null) {
                            address = new AddressEntity();
                        }
                        // Stored so the address click and later cancels work on the latest detail;
                        // the views are filled before the address is checked.
                        returnDetail = result.getValue();
                        showReturnDetail(returnDetail);
                        // Address fields are copied only when the detail carries an address;
                        // otherwise the address views keep whatever they showed before.
                        if (returnDetail.getAddress() != null) {
                            address.setAddress(returnDetail.getAddress());
                            address.setCity(returnDetail.getCity());
                            address.setCounty(returnDetail.getCounty());
                            address.setPhone(returnDetail.getPhone());
                            address.setReceiver(returnDetail.getName());
                            showAddress(address);
                        }
                    }
                }
            }
        });
        afterSaleViewModel.cancelResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ModelResult<Boolean> result) {
                // Called on every emission, before success is checked, so it runs whether the
                // cancel succeeded or failed.
                showMessageDialog(tag);
                if (result != null && Boolean.TRUE.equals(result.getValue())) {
                    // The random id gives each update event its own key, and the true flag passes
                    // the isNeedUpdate filter in ReturnedGoodsListActivity, which then reloads its
                    // list.
                    RxBus.getInstance().post(new NeedUpdateItem(UUID.randomUUID().toString(), true));
                    AppUtils.showToast(R.string.cancle_success);
                    finish();
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled. This is the result code sent back, not the request code 2
        // used when the editor is launched.
        if (resultCode == 2) {
            if (data != null && data.getExtras() != null) {
                AddressEntity checkedAddress = null;
                // If the extra is missing or is not an AddressEntity, the exception is printed and
                // checkedAddress stays null.
                try {
                    checkedAddress = (AddressEntity) data.getSerializableExtra("checkedAddress");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                address = checkedAddress;
            }
            // When the returned intent has no extras, the current address is simply shown again.
            showAddress(address);
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressCl:
                // Sends the current address, which is still null if no detail has loaded yet, and
                // the order id under "sId"; the chosen address comes back in onActivityResult.
                Intent intent = new Intent(this, EditReceiveAddressActivity.class);
                intent.putExtra("addressImpl", address);
                intent.putExtra("sId", orderId);
                startActivityForResult(intent, 2);
                break;
            case R.id.contact_service:
                intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.dialog_window));
                // The support chat page opens in the in-app WebActivity, with its title and url
                // passed in a bundle.
                bundle.putString("url", AppConfig.appChatUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.cancel:
                // Cancelling needs confirmation: only the positive button sends the request, and
                // the negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.cancel_the_refund);
                builder.setTitle(R.string.tip);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is shown before the request; the outcome comes back
                        // through the cancelResult observer set up in initEvent.
                        showProgressDialog(tag);
                        afterSaleViewModel.cancelAfterSale(tag, orderId);
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            default:
        }
    }
    
    private void showReturnDetail(RefundOrder returnDetail) {
        // Money texts are the stored currency symbol, or an empty string if none is stored, with
        // the raw value appended; for example "$" and 9.9 give "$9.9".
        amount.setText(String.format("%s%s", SpUtils.get(AppConstants.currencySymbolKey, ""), returnDetail.getPrice()));
        money.setText(String.format("%s%s", SpUtils.get(AppConstants.currencySymbolKey, ""), returnDetail.getRefundMoney()));
        expressFee.setText(String.format("%s%s", SpUtils.get(AppConstants.currencySymbolKey, ""), returnDetail.getSendFee()));
        ImageLoader.load(this, returnDetail.getSaleImg(), goodsImage, AppUtils.dpToPx(this, 70.0F),
            AppUtils.dpToPx(this, 70.0F));
        goodsName.setText(returnDetail.getSaleName());
        // Unlike the amounts above, the unit price is formatted by AppUtils.buildPriceWithSymbol.
        goodsPrice.setText(AppUtils.buildPriceWithSymbol(returnDetail.getPrice()));
        goodsSpec.setText(returnDetail.getSkuDec());
        goodsNum.setText(String.valueOf(returnDetail.getSkuNum()));
        // Formatted twice: the inner format builds the symbol plus refund amount, and that text
        // fills the placeholder in the return_money template.
        returnMoney.setText(String.format(getString(R.string.return_money), String.format("%s%s", SpUtils.get(AppConstants.currencySymbolKey, ""), returnDetail.getRefundMoney())));
        reason.setText(String.format(getString(R.string.return_reson), returnDetail.getReason()));
        applyTime.setText(String.format(getString(R.string.apply_time), returnDetail.getApplyTime()));
        returnNumber.setText(String.format(getString(R.string.return_number), returnDetail.getServiceId()));
        // These are separate if blocks, not else-ifs, and they only hide views and never show them
        // again. So views hidden for one state stay hidden if a later detail has a different
        // state. State "1" keeps the cancel button and address layouts visible.
        if (returnDetail.getState().equals("1")) {
            state.setText(getString(R.string.return_in_audit));
            orderTime.setText(getString(R.string.please_wait_deal_u_order));
            expressFeeGroup.setVisibility(View.GONE);
        }
        // States "2" and "3" share the refund label and hide the cancel button and the address and
        // return-type layouts, but keep the express-fee and payment groups.
        if (returnDetail.getState().equals("2") || returnDetail.getState().equals("3")) {
            state.setText(getString(R.string.refund));
            cancelButton.setVisibility(View.GONE);
            returnTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            ccReturnTypeLayout.setVisibility(View.GONE);
        }
        // State "4" puts the pay time where the processing hint would be.
        if (returnDetail.getState().equals("4")) {
            state.setText(getString(R.string.return_success));
            orderTime.setText(returnDetail.getPayTime());
            cancelButton.setVisibility(View.GONE);
            returnTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            ccReturnTypeLayout.setVisibility(View.GONE);
        }
        // State "5" hides everything that state "6" hides, but keeps the default order-time text.
        if (returnDetail.getState().equals("5")) {
            state.setText(getString(R.string.cancel_return));
            returnTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            ccReturnTypeLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            paymentGroup.setVisibility(View.GONE);
            expressFeeGroup.setVisibility(View.GONE);
        }
        // State "6" shows the failure reason in the order-time line.
        if (returnDetail.getState().equals("6")) {
            state.setText(getString(R.string.return_failed));
            orderTime.setText(returnDetail.getFailReason());
            returnTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            ccReturnTypeLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            paymentGroup.setVisibility(View.GONE);
            expressFeeGroup.setVisibility(View.GONE);
        }
    }
    
    public void showAddress(AddressEntity address) {
        receiverName.setText(address.getReceiver());
        phone.setText(address.getPhone());
        // The full address joins the stored state value (empty if none is stored), city, county
        // and street with no separators. The result is then turned into half-width characters, so
        // full-width digits and letters show as ASCII.
        detailAddress.setText(toHalfWidth(SpUtils.get(AppConstants.stateKey, "") + address.getCity() + address.getCounty() + address.getAddress()));
    }
}
