/*
 * Lets the user add a receive address, edit an existing one, or submit an address against an
 * after-sale id, then hands the result back to the calling screen. initView creates the three view
 * models and sets the layout, initListener binds the views and prefills them from the intent,
 * initData and initEvent register LiveData observers and click listeners, and initEvent needs the
 * views initListener found. A city is picked before a county: the city list arrives through
 * personalViewModel.favorites, the chosen code and name are stored in SpUtils, and the county
 * request reads them back. Save validates the fields, builds pendingAddress and sends it through
 * exactly one of three calls, and the matching observer sets the activity result and finishes.
 * Back and home compare the fields with editingAddress and ask before discarding changes.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CodeNameItem;
import com.dravavik.mall.bean.massage.CodeNameOption;
import com.dravavik.mall.bean.order.AddressEntity;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.vm.AddressViewModel;
import com.dravavik.mall.mvvm.vm.AfterSaleViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BottomDialog;
import com.dravavik.mall.util.EditTextUtils;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.SwitchButton;
import com.dravavik.mall.widget.dateselect.OptionsPicker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditReceiveAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView retryButton;
    private TextView deleteButton;
    private TextView cityText;
    private TextView countyText;
    private TextView statusText;
    private TextView saveButton;
    private EditText extraInputOne;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText detailAddressInput;
    private AddressViewModel addressViewModel;
    private LinearLayout countyLayout;
    private LinearLayout cityLayout;
    private EditText extraInputTwo;
    private SwitchButton defaultAddressSwitch;
    private ArrayList<String> cityNames, countyNames;
    private String cityCode;
    /**
     * Read from the "addNew" extra; it picks the title and decides whether a successful add or
     * update returns result 200 carrying pendingAddress.
     */
    private boolean addNewMode = false;
    /**
     * isDefaultAddress starts true and then follows the switch; isNewAddress becomes false once an
     * address is passed in, which sends save to updateAddress and stops back from returning a null
     * address.
     */
    private boolean isDefaultAddress = true, isNewAddress = true;
    /**
     * Address passed in through the intent; it stays null for a brand-new address, and
     * isAddressChanged compares against it.
     */
    private AddressEntity editingAddress;
    private PersonalViewModel personalViewModel;
    private AfterSaleViewModel afterSaleViewModel;
    /**
     * cityList and countyList hold the server items in the same order as cityNames and
     * countyNames, so a picker index maps straight to an item and its code.
     */
    private List<CodeNameItem> cityList;
    private List<CodeNameOption> countyList;
    /**
     * Replaced by a new picker each time a city or county list arrives.
     */
    private OptionsPicker<String> optionsPicker;
    /**
     * Built on each save that passes validation and reused as the "checkedAddress" extra by the
     * success observers.
     */
    private AddressEntity pendingAddress;
    private String addressId;
    /**
     * The "sId" extra; when it is non-null, save goes to submitAfterSale instead of add or update.
     */
    private String afterSaleId;
    private BottomDialog dialogHelper;
    private AlertDialog alertDialog;

    /**
     * For a new address, any non-empty field counts as a change, e.g. only "A" typed as the name
     * gives true; for an existing one, the field texts and the switch are compared with
     * editingAddress.
     */
    private boolean isAddressChanged() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String city = cityText.getText().toString();
        String county = countyText.getText().toString();
        String detailAddress = detailAddressInput.getText().toString();
        if (null == editingAddress) {
            return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(detailAddress) || !TextUtils.isEmpty(city)
                    || !TextUtils.isEmpty(county);
        } else {
            // getText().toString() never yields null, so null fields on editingAddress are
            // replaced with "" first; a null receiver with an empty name field then counts as
            // equal. Street is normalised but not compared, and neither is the e-mail.
            if (null == editingAddress.getReceiver()) {
                editingAddress.setReceiver("");
            }
            if (null == editingAddress.getPhone()) {
                editingAddress.setPhone("");
            }
            if (null == editingAddress.getCity()) {
                editingAddress.setCity("");
            }
            if (null == editingAddress.getCounty()) {
                editingAddress.setCounty("");
            }
            if (null == editingAddress.getAddress()) {
                editingAddress.setAddress("");
            }
            if (null == editingAddress.getStreet()) {
                editingAddress.setStreet("");
            }
            return !name.equals(editingAddress.getReceiver())
                    || !phone.equals(editingAddress.getPhone())
                    || !city.equals(editingAddress.getCity())
                    || !county.equals(editingAddress.getCounty())
                    || !detailAddress.equals(editingAddress.getAddress())
                    || isDefaultAddress != editingAddress.isDef();
        }
    }

    @Override
    public void onBackPressed() {
        // With no changes and no address passed in, the caller still receives result 200 with a
        // null "checkedAddress" before the normal back handling runs.
        boolean isEdit = isAddressChanged();
        if (isEdit) {
            showDiscardDialog();
        } else {
            if (isNewAddress) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("checkedAddress", null);
                intent.putExtras(bundle);
                setResult(200, intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city:
            case R.id.ll_city:
                // The city list is requested through personalViewModel.toggle with the country
                // code stored in SpUtils (or "" if none); the reply is handled by the favorites
                // observer in initData, which opens the picker.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showToast(getResources().getString(R.string.no_net_error));
                } else {
                    hideKeyboard();
                    String countryCode = (String) (SpUtils.get(AppConstants.countryCodeKey, ""));
                    personalViewModel.toggle(tag, countryCode);
                }
                break;
            case R.id.county:
            case R.id.ll_county:
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showToast(getResources().getString(R.string.no_net_error));
                } else {
                    hideKeyboard();
                    // The city code is read from SpUtils rather than the field. The city picker's
                    // select listener stores it there with the city's name, so the county list can
                    // only be loaded after the city shown has been picked and stored.
                    cityCode = (String) (SpUtils.get("cityCode", ""));
                    // Passes only when a city code is stored and the stored city name equals the
                    // text shown, e.g. a prefilled city whose name differs from the last picked
                    // one triggers the "select city" toast.
                    if (TextUtils.isEmpty(cityCode) || !cityText.getText().toString().equals(SpUtils.get("cityName", ""))) {
                        AppUtils.showToast(R.string.pleace_select_city);
                    } else {
                        String countryCode = ((String) (SpUtils.get(AppConstants.countryCodeKey, "")));
                        personalViewModel.loadCoupons(tag, countryCode, cityCode);
                    }
                }
                break;
            case R.id.save:
                String status = (String) (SpUtils.get(AppConstants.stateKey, ""));
                final String name = nameInput.getText().toString().trim();
                final String phone = phoneInput.getText().toString().trim();
                final String city = cityText.getText().toString().trim();
                final String county = countyText.getText().toString().trim();
                final String detailAddress = detailAddressInput.getText().toString().trim();
                final String email = BaseActivity.removeEmoji(emailInput.getText().toString().trim());
                // The same trimmed, emoji-stripped e-mail field text (id inputPostalCode) is used
                // both for the e-mail validation and as the stored e-mail.
                // Checks run in this order and only the first failing one is reported. Nothing is
                // sent until every check passes.
                if (TextUtils.isEmpty(name)) {
                    AppUtils.showToast(R.string.name_can_not_be_empty);
                } else if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast(R.string.phone_can_not_be_empty);
                } else if (TextUtils.isEmpty(city)) {
                    AppUtils.showToast(R.string.city_can_not_be_empty);
                } else if (TextUtils.isEmpty(county)) {
                    AppUtils.showToast(R.string.county_can_not_be_empty);
                } else if (TextUtils.isEmpty(detailAddress)) {
                    AppUtils.showToast(R.string.address_can_not_be_empty);
                } else if (!(TextUtils.isEmpty(email) || isValidEmail(email))){
                    AppUtils.showToast(R.string.please_enter_a_nickname);
                }else {
                    // pendingAddress is assigned before the network check, so without a network it
                    // is built but nothing is sent and the screen stays open.
                    pendingAddress = new AddressEntity();
                    pendingAddress.setReceiver(name);
                    pendingAddress.setPhone(phone);
                    pendingAddress.setCity(city);
                    pendingAddress.setAddress(detailAddress);
                    pendingAddress.setIsDef(isDefaultAddress);
                    pendingAddress.setEmail(email);
                    pendingAddress.setStreet("");
                    pendingAddress.setCounty(county);
                    pendingAddress.setState(status);
                    pendingAddress.setCountry((String) (SpUtils.get(AppConstants.countryNameKey, "")));
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        AppUtils.showToast(getResources().getString(R.string.no_net_error));
                    } else {
                        // An after-sale id takes priority over add and update; the reply arrives
                        // through submitResult, which returns result code 2.
                        if (afterSaleId != null) {
                            showProgressDialog(tag);
                            afterSaleViewModel.submitAfterSale(tag, pendingAddress, afterSaleId);
                        } else {
                            if (isNewAddress) {
                                showProgressDialog(tag);
                                addressViewModel.addAddress(tag, pendingAddress);
                            } else {
                                // For an update the id comes from addressId, which is filled from
                                // the address passed to this screen.
                                pendingAddress.setId(addressId);
                                // No progress dialog is shown on this branch; the reply comes back
                                // through updateResult in initData.
                                addressViewModel.updateAddress(tag, pendingAddress);
                            }
                        }
                    }
                }
                break;
            case R.id.delect:
                // Confirming shows progress and calls setDefaultAddress with the id of
                // editingAddress; the outcome arrives through the defaultResult observer in
                // initEvent.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.personal_deleteAddress);
                builder.setTitle(R.string.dlg_no_net_title);
                builder.setPositiveButton(R.string.dlg_no_net_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog(tag);
                                addressViewModel.setDefaultAddress(tag, editingAddress.getId());
                                }
                        });
                builder.setNegativeButton(R.string.dlg_no_net_cancel1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            case R.id.retry:
                // Retry only swaps the empty view for the form when a network is present; it makes
                // no request.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showToast(getResources().getString(R.string.no_net_error));
                } else {
                    findViewById(R.id.userMsg).setVisibility(View.VISIBLE);
                    findViewById(R.id.emptyView).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike onBackPressed, an unchanged form just finishes here and sets no activity
                // result.
                if (isAddressChanged()) {
                    showDiscardDialog();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static boolean isValidEmail(String email) throws PatternSyntaxException {
        String regEx = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";//正则表达式规则

        Pattern p = Pattern.compile(regEx);//编译正则表达式

        Matcher m = p.matcher(email); //获取要比较的
        return m.matches();//返回比较结果

    }

    @Override
    protected void initView() {
        // The view models are scoped to this activity, and setContentView runs here so the
        // findViewById calls in initListener find the layout's views.
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        afterSaleViewModel = ViewModelProviders.of(this).get(AfterSaleViewModel.class);
        setContentView(R.layout.activity_add_edit_receive_address);
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addNewMode = bundle.getBoolean("addNew");
        }
        // addNewMode stays false when the intent has no extras, which gives the edit-address
        // title.
        setTitleRes(addNewMode ? R.string.receiveAddress_addNewAddress : R.string.receiveAddress_editAddress);

        // A true result toasts success and finishes; otherwise any error is shown and the screen
        // stays open. The 200 result carrying pendingAddress
        // is set only when the value is true and the screen was opened in addNew mode.
        addressViewModel.updateResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ModelResult<Boolean> result) {
                if (result == null) {
                    return;
                }
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                if (result.getValue() == null || !result.getValue()) {
                    if (result.getError() != null)
                        AppUtils.showToast(result.getError().getMessage());
                    return;
                }
                if (result.getValue() != null && result.getValue() && addNewMode) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("checkedAddress", pendingAddress);
                    intent.putExtras(bundle);
                    setResult(200, intent);
                }
                AppUtils.showToast(R.string.updeta_success);
                finish();
            }
        });

        // On a true value the caller gets result code 2 with pendingAddress and the screen closes;
        // a false or null value leaves the screen open without a toast.
        afterSaleViewModel.submitResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ModelResult<Boolean> result) {
                showMessageDialog(tag);
                if (result != null) {
                    if (alertDialog != null && alertDialog.isShowing())
                        alertDialog.dismiss();
                    if (result.getValue() != null && result.getValue()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("checkedAddress", pendingAddress);
                        intent.putExtras(bundle);
                        setResult(2, intent);
                        AppUtils.showToast(R.string.updeta_success);
                        finish();
                    }
                }
            }
        });
        // Builds a name list parallel to cityList and opens a non-cyclic picker on the first
        // entry; a null value shows the error message.
        personalViewModel.favorites.observe(this, new Observer<ModelResult<List<CodeNameItem>>>() {
            @Override
            public void onChanged(@Nullable ModelResult<List<CodeNameItem>> result) {
                if (result == null) {
                    return;
                }
                if (result.getValue() != null) {
                    cityList = result.getValue();
                    cityNames = new ArrayList<String>();
                    for (int i = 0; i < cityList.size(); i++) {
                        String name = cityList.get(i).getName();
                        cityNames.add(name);
                    }
                    if (cityNames != null) {
                        optionsPicker = new OptionsPicker<>(EditReceiveAddressActivity.this);
                        optionsPicker.setItems(cityNames);
                        optionsPicker.setCyclic(false);
                        optionsPicker.setLinkage(true);
                        optionsPicker.setTitle(getString(R.string.select_city));
                        optionsPicker.setSelectedIndex(0);
                        optionsPicker.show();
                        optionsPicker.setOnoptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3) {
                                // The chosen city's code and name are stored in SpUtils for the
                                // county request, and the county text and list are cleared so a
                                // county from another city cannot stay selected.
                                cityText.setText(cityNames.size() > 0 ? cityNames.get(option1) : "");
                                cityText.setTextColor(getResources().getColor(R.color.main_text));
                                cityCode = cityList.get(option1).getCode();
                                SpUtils.put("cityCode", cityCode);
                                SpUtils.put("cityName", cityText.getText().toString());
                                countyText.setText("");
                                if (null != countyList)
                                    countyList.clear();
                            }
                        });
                    }
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
        // Same pattern as the city list, for the county items that loadCoupons fetched with the
        // stored city code.
        personalViewModel.coupons.observe(this, new Observer<ModelResult<List<CodeNameOption>>>() {
            @Override
            public void onChanged(@Nullable ModelResult<List<CodeNameOption>> result) {
                if (result == null) {
                    return;
                }
                if (result.getValue() != null) {
                    countyList = result.getValue();
                    countyNames = new ArrayList<String>();
                    for (int i = 0; i < countyList.size(); i++) {
                        String name = countyList.get(i).getName();
                        countyNames.add(name);
                    }
                    if (countyNames != null) {
                        optionsPicker = new OptionsPicker<>(EditReceiveAddressActivity.this);
                        optionsPicker.setItems(countyNames);
                        optionsPicker.setCyclic(false);
                        optionsPicker.setLinkage(true);
                        optionsPicker.setTitle(getString(R.string.select_county));
                        optionsPicker.setSelectedIndex(0);
                        optionsPicker.show();
                        optionsPicker.setOnoptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3) {
                                countyText.setText(countyNames.size() > 0 ? countyNames.get(option1) : "");
                                countyText.setTextColor(getResources().getColor(R.color.main_text));
                            }
                        });
                    }
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
        // The form or the empty view is shown according to the network state at start-up; the
        // retry button repeats this check later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById(R.id.userMsg).setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.userMsg).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        nameInput = (EditText) findViewById(R.id.name);
        phoneInput = (EditText) findViewById(R.id.phone);
        // Long press is turned off on the phone field, and the limits below cap the name at 40,
        // the detail address at 100 and the phone at 11 characters.
        phoneInput.setLongClickable(false);
        cityText = (TextView) findViewById(R.id.city);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        countyLayout = (LinearLayout) findViewById(R.id.ll_county);
        LinearLayout hideLayout = findViewById(R.id.llAddress);
        saveButton = (TextView) findViewById(R.id.save);
        detailAddressInput = (EditText) findViewById(R.id.inputDetailAddress);
        emailInput = (EditText) findViewById(R.id.inputPostalCode);
        defaultAddressSwitch = (SwitchButton) findViewById(R.id.setDefaultAddress);
        defaultAddressSwitch.setChecked(isDefaultAddress);
        countyText = (TextView) findViewById(R.id.county);
        LinearLayout delectLayout = findViewById(R.id.ll_delect);
        deleteButton = (TextView) findViewById(R.id.delect);
        retryButton = (TextView) findViewById(R.id.retry);
        EditTextUtils.setMaxLength(nameInput, 40);
        EditTextUtils.setMaxLength(detailAddressInput, 100);
        EditTextUtils.setMaxLength(phoneInput, 11);
        String newAddress = getIntent().getStringExtra("address");
        // A JSON string in "address" takes precedence; the serialized "addressImpl" is read only
        // when that string is missing or empty.
        if (TextUtils.isEmpty(newAddress)) {
            editingAddress = (AddressEntity) getIntent().getSerializableExtra("addressImpl");
        }
        afterSaleId = getIntent().getStringExtra("sId");
        // In after-sale mode the llAddress and delete layouts are hidden, but the JSON branch
        // below sets the delete layout visible again if "address" was also given.
        if (!TextUtils.isEmpty(afterSaleId)) {
            hideLayout.setVisibility(View.GONE);
            delectLayout.setVisibility(View.GONE);
        }
        // Either source prefills every field, copies the id into addressId and the default flag
        // into the switch, and marks the address as not new; only the JSON branch also forces the
        // delete layout visible.
        if (!TextUtils.isEmpty(newAddress)) {
            editingAddress = new Gson().fromJson(newAddress, AddressEntity.class);
            nameInput.setText(editingAddress.getReceiver());
            phoneInput.setText(editingAddress.getPhone());
            cityText.setText(editingAddress.getCity());
            countyText.setText(editingAddress.getCounty());
            detailAddressInput.setText(editingAddress.getAddress());
            emailInput.setText(editingAddress.getEmail());
            addressId = editingAddress.getId();
            isDefaultAddress = editingAddress.isDef();
            defaultAddressSwitch.setChecked(isDefaultAddress);
            delectLayout.setVisibility(View.VISIBLE);
            isNewAddress = false;
        } else {
            if (null != editingAddress) {
                nameInput.setText(editingAddress.getReceiver());
                phoneInput.setText(editingAddress.getPhone());
                cityText.setText(editingAddress.getCity());
                countyText.setText(editingAddress.getCounty());
                detailAddressInput.setText(editingAddress.getAddress());
                emailInput.setText(editingAddress.getEmail());
                addressId = editingAddress.getId();
                isDefaultAddress = editingAddress.isDef();
                defaultAddressSwitch.setChecked(isDefaultAddress);
                isNewAddress = false;
            }
        }
    }

    @Override
    protected void initEvent() {
        cityText.setOnClickListener(this);
        countyText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        countyLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // Delete outcome: a null result toasts failure, a null value shows the error, and any
        // non-null value, false included, toasts success and finishes.
        addressViewModel.defaultResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ModelResult<Boolean> result) {
                showMessageDialog(tag);
                if (result == null) {
                    AppUtils.showToast(R.string.address_failToDelete);
                } else {
                    if (result.getValue() == null) {
                        AppUtils.showToast(result.getError().getMessage());
                    } else {
                        AppUtils.showToast(R.string.address_successToDelete);
                        finish();
                    }
                }
            }
        });
        // A true value toasts success and finishes, adding result 200 with pendingAddress in
        // addNew mode; otherwise the error message is shown.
        addressViewModel.addResult.observe(this, new Observer<ModelResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ModelResult<Boolean> result) {
                showMessageDialog(tag);
                if (result == null) {
                    return;
                }
                if (result.getValue() != null && result.getValue()) {
                    AppUtils.showToast(R.string.address_successToAdd);
                    if (alertDialog != null && alertDialog.isShowing())
                        alertDialog.dismiss();
                    if (addNewMode) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("checkedAddress", pendingAddress);
                        intent.putExtras(bundle);
                        setResult(200, intent);
                    }
                    finish();
                } else {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
        // Keeps isDefaultAddress in step with the switch so save and isAddressChanged see the
        // current choice.
        defaultAddressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefaultAddress = isChecked;
            }
        });
    }

    /**
     * Confirming finishes the screen, first returning result 200 with a null "checkedAddress" when
     * the address is new; cancelling keeps the edits.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.waive_edit);
        builder.setTitle(R.string.tip);
        builder.setPositiveButton(R.string.dlg_no_net_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isNewAddress) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("checkedAddress", null);
                            intent.putExtras(bundle);
                            setResult(200, intent);
                        }
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.dlg_no_net_cancel1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Hides the soft keyboard using the window tokens of the name and phone fields; it runs before
     * a picker request is made.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        }
    }

    /**
     * Callback with a cancel event and a pick event carrying the chosen index and view.
     */
    interface OnPickListener {
        void onCancel();
        void onPick(int index, View v);
    }
}
