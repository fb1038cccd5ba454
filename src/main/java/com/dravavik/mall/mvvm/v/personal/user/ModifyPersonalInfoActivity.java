/*
 * Loads the customer's profile, shows it, and saves changes one field at a time. Every server
 * answer comes back through a LiveData observer. The updatePersonalInfo load fills
 * updateResultData, which sets customer and redraws the rows. A gender, birthday or avatar save
 * goes through custViewModel.loadReceipt into receiptResult, which posts an UpdateInfo on RxBus;
 * this page listens for it and reloads. An avatar takes two steps: an upload, then a save of the
 * URL it returns. customer stays null until the first load returns, and TakePhoto is created
 * lazily and fed the lifecycle callbacks it needs.
 */
package com.dravavik.mall.mvvm.v.personal.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.mvvm.v.personal.login.ChangePasswordActivity;
import com.dravavik.mall.mvvm.vm.CustViewModel;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.RxBus;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.subscribers.ResourceSubscriber;

/**
 * 修改个人信息界面: the profile comes from cust/getCustInfo. A new avatar is picked through
 * TakePhoto, uploaded, and its URL saved with cust/profile; gender and birthday are saved the same
 * way, the nickname in UpdateNameActivity (profile passed as "cust"). Every save posts UpdateInfo,
 * which reloads the profile here and on the Me tab. The password row opens ChangePasswordActivity
 * to change or set a password, the inviter row BindInviteCodeActivity.
 */
public class ModifyPersonalInfoActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private ImageView avatarView;
    private TextView nameView, sexView, birthdayView, phoneView;
    private ModifyPersonalInfoViewModel modifyViewModel;
    private CustViewModel custViewModel;
    private GuardViewModel guardViewModel;
    /**
     * Null until updateResultData first delivers a CustomerProfile; the name row checks it before
     * opening UpdateNameActivity.
     */
    private CustomerProfile customer;
    private PopupWindow popupWindow;
    private TakePhoto takePhoto;
    /**
     * Held by invoke() while TakePhoto waits on a permission answer, so onRequestPermissionsResult
     * can pass that call back.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands TakePhoto the saved state, the counterpart of onSaveInstanceState below, so it can
        // restore what it stored there.
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_personal_info);
        modifyViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        custViewModel = ViewModelProviders.of(this).get(CustViewModel.class);
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
        // Built here because initEvent reads its content view to wire the camera, album and cancel
        // buttons, so initView has to run before initEvent.
        popupWindow = AppUtils.createPopupWindow(this, R.layout.layout_add_evaluation_bottom_select_image, screenWidth, 0, true);
        popupWindow.setAnimationStyle(R.style.CameraMenuPopAnim);
    }

    @Override
    protected void initListener() {
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        sexView = findViewById(R.id.sex);
        birthdayView = findViewById(R.id.birthday);
        phoneView = findViewById(R.id.phone);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.avatarLl).setOnClickListener(this);
        findViewById(R.id.nameLl).setOnClickListener(this);
        findViewById(R.id.sexLl).setOnClickListener(this);
        findViewById(R.id.birthdayLl).setOnClickListener(this);
        findViewById(R.id.passwordLl).setOnClickListener(this);
        findViewById(R.id.inviterLl).setOnClickListener(this);
        View popupView = popupWindow.getContentView();
        popupView.findViewById(R.id.camera).setOnClickListener(this);
        popupView.findViewById(R.id.album).setOnClickListener(this);
        popupView.findViewById(R.id.cancel).setOnClickListener(this);

        // The value is a CustomerProfile on success; on a server error it is the Integer code.
        modifyViewModel.updateResultData.observe(this, result -> {
            // Runs for every result, success or error alike, before the branches below.
            showMessageDialog(tag);
            // The instanceof check lets an Integer error code through without a failed cast; such
            // a result only shows a toast when it also carries an error.
            if (result != null && result.getValue() instanceof CustomerProfile) {
                customer = (CustomerProfile) result.getValue();
                showProfile();
            } else if (result != null && result.getError() != null) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        // The upload answers with the file URL, which may still carry its JSON quotes.
        modifyViewModel.uploadResultData.observe(this, result -> {
            // An upload counts as done only with a non-empty URL; showMessageDialog is then not
            // called here but by the receiptResult observer once the save that follows returns.
            if (result != null && result.getValue() != null && !TextUtils.isEmpty(result.getValue().getFileUrl())) {
                String url = result.getValue().getFileUrl();
                // The length check keeps a lone quote from reaching substring(1, 0), which would
                // throw; a seven-character value such as "a.jpg" in quotes becomes a.jpg.
                if (url.startsWith("\"") && url.endsWith("\"") && url.length() > 1) {
                    url = url.substring(1, url.length() - 1);
                }
                // Only the avatar argument is set, so by saveProfile's rule the other fields stay
                // as they are.
                custViewModel.loadReceipt(tag, url, "", "", "", "");
            } else {
                showMessageDialog(tag);
                if (result != null && result.getError() != null) {
                    AppUtils.showToast(result.getError().getMessage());
                }
            }
        });
        // guard/hasPwd: "1" when the account has a password (change it, type 3), else set one (type 2).
        guardViewModel.hasPwdStatus.observe(this, result -> {
            if (result != null && result.getValue() != null) {
                startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("type", "1".equals(result.getValue()) ? "3" : "2"));
            } else if (result != null && result.getError() != null) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        // Ends both kinds of save: a single field from saveProfile and the avatar URL from the
        // upload path.
        custViewModel.receiptResult.observe(this, result -> {
            showMessageDialog(tag);
            if (result != null && result.getValue() != null) {
                AppUtils.showToast(R.string.updeta_success);
                // A random id with needUpdate true; the subscription below reloads on it, so the
                // rows show what the server stored rather than what was picked.
                RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
            } else if (result != null && result.getError() != null) {
                AppUtils.showToast(result.getError().getMessage());
            }
        });
        // Any UpdateInfo with needUpdate set, whoever posts it, triggers a reload whose result
        // arrives through updateResultData.
        addDisposable(RxBus.getInstance().observeType(UpdateInfo.class)
                .filter((Predicate<UpdateInfo>) UpdateInfo::isNeedUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribeWith(new ResourceSubscriber<UpdateInfo>() {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        modifyViewModel.updatePersonalInfo(tag);
                    }

                    // An error ends the subscription quietly, and no later UpdateInfo reaches this
                    // page after it.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.personal_info);
        // The matching showMessageDialog call is in the updateResultData observer, which runs on
        // success and on error.
        showProgressDialog(tag);
        modifyViewModel.updatePersonalInfo(tag);
    }

    private void showProfile() {
        // Drawn at 48dp by 48dp, converted to pixels for this screen.
        ImageLoader.loadAvatar(this, customer.getAvatar(), avatarView, AppUtils.dpToPx(this, 48), AppUtils.dpToPx(this, 48));
        nameView.setText(customer.getName());
        // 1 is male, 2 female; anything else is unset.
        sexView.setText(customer.getSex() == 1 ? getString(R.string.gender_male) : customer.getSex() == 2 ? getString(R.string.gender_female) : "");
        birthdayView.setText(customer.getBirthday());
        phoneView.setText(customer.getPhone());
        // An inviter's code can be bound while none is (no referee).
        findViewById(R.id.inviterLl).setVisibility(customer.getReferee() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * cust/profile leaves every empty field unchanged, so each save sends only its own field.
     */
    private void saveProfile(String avatar, String sex, String birthday) {
        showProgressDialog(tag);
        custViewModel.loadReceipt(tag, avatar, "", "", sex, birthday);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarLl:
                popupWindow.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.nameLl:
                // Before the first profile arrives, customer is null and the tap does nothing.
                if (customer != null) {
                    Intent intent = new Intent(this, UpdateNameActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cust", customer);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.sexLl:
                // The picker's which is 0 for the first item, so male is saved as "1" and female
                // as "2", the codes showProfile reads back.
                new AlertDialog.Builder(this)
                        .setItems(new String[]{getString(R.string.gender_male), getString(R.string.gender_female)},
                                (dialog, which) -> saveProfile("", String.valueOf(which + 1), ""))
                        .show();
                break;
            case R.id.birthdayLl:
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date, not the stored birthday. Its month is
                // zero-based, hence month + 1: 5 March 1990 arrives as (1990, 2, 5) and is sent as
                // 1990-03-05. Locale.US keeps the digits ASCII.
                new DatePickerDialog(this, (view, year, month, day) -> saveProfile("", "",
                        String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.passwordLl:
                // Which page opens depends on the answer, handled by the hasPwdStatus observer.
                guardViewModel.hasPwd(tag);
                break;
            case R.id.inviterLl:
                startActivity(new Intent(this, BindInviteCodeActivity.class));
                break;
            case R.id.camera:
                popupWindow.dismiss();
                // The capture target lives in the app's image directory, created on first use.
                File dir = new File(AppConstants.imageDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A timestamp plus a random UUID gives each capture its own file name, so a new
                // photo does not overwrite an earlier one.
                String fileName = DateUtils.compactDateTimeFormat.format(new Date()) + "-" + UUID.randomUUID().toString() + ".jpg";
                getTakePhoto().onPickFromCapture(Uri.fromFile(new File(dir, fileName)));
                break;
            case R.id.album:
                popupWindow.dismiss();
                // At most one image can be picked; null is passed as the crop options.
                getTakePhoto().onPickMultipleWithCrop(1, null);
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Created once and wrapped by TakePhotoInvocationHandler so that permission-needing calls pass
     * through invoke() first; compression is set again on every call, not only at creation.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        takePhoto.onEnableCompress(compressConfig, true);
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is pending; the call is kept so it can be handed back
        // once the user answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Gives TakePhoto the user's answer together with the call held back in invoke().
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto receives the camera or album result before super does.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uploads the picked or taken image (its compressed copy when there is one) as the new avatar.
     */
    @Override
    public void takeSuccess(TResult result) {
        TImage image = result.getImage();
        if (image == null) {
            return;
        }
        // The compressed copy is used only when compression ran and left a path; otherwise the
        // original file is uploaded.
        String path = image.isCompressed() && !TextUtils.isEmpty(image.getCompressPath()) ? image.getCompressPath() : image.getOriginalPath();
        // A missing file ends the flow with no toast and no upload.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        Map<String, File> fileMap = new HashMap<>();
        // One entry, keyed by the file's own name.
        fileMap.put(new File(path).getName(), new File(path));
        showProgressDialog(tag);
        // Success continues in the uploadResultData observer, which saves the returned URL as the
        // avatar.
        modifyViewModel.uploadAvatar(tag, 1, fileMap);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        AppUtils.showToast(msg);
    }

    /**
     * A cancelled pick needs nothing, because the popup was already dismissed when the camera or
     * album was chosen.
     */
    @Override
    public void takeCancel() {
    }
}
