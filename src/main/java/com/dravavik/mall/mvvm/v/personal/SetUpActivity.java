/*
 * Settings screen whose rows lead to system notification settings, a help web page, cache
 * measuring and clearing, logout, feedback and an about page. Cache handling runs in two steps
 * that share the size fields and the clearCacheRequested flag. refreshCacheSize measures folders
 * on an I/O thread, and when the flag is set its completion offers a confirm dialog whose positive
 * button runs clearCache. Both steps need WRITE_EXTERNAL_STORAGE. A missing grant is requested
 * under code 1008, and the EasyPermissions callbacks start the measurement once it is granted.
 * Logout goes through guardViewModel, whose logoutResult observer clears the stored login state
 * and closes the screen on success.
 */
package com.dravavik.mall.mvvm.v.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.ShareContent;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.personal.login.ForgetPasswordActivity;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SetUpActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private TextView notificationItem, problemItem, shareItem, logoutButton, feedbackItem, aboutAppItem, cacheSizeText;
    private LinearLayout clearCacheLayout;
    /**
     * Byte counts written by refreshCacheSize on the I/O thread and read in its onComplete on the
     * main thread. If a getDirSize call throws, the fields not yet reached keep their previous
     * values (0 on the first run), so one total can mix old and new figures.
     */
    private long totalCacheSize, imageCacheSize, dataCacheSize, otherCacheSize;
    private AlertDialog clearCacheDialog;
    /**
     * Set true only by a tap on the clear-cache row and false only in initData. While it is true,
     * every completed refreshCacheSize ends with the confirm dialog, including those started from
     * onActivityResult or onPermissionsGranted.
     */
    private boolean clearCacheRequested;
    private String loginType;
    private PersonalViewModel personalViewModel;
    private GuardViewModel guardViewModel;

    //存储权限
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 清除本地图片、安装包目录以及 Glide 缓存
     */
    private void clearCache() {
        // The same key passed to showProgressDialog here is passed to showMessageDialog in both onError and
        // onComplete, so every exit closes what this call opened.
        showProgressDialog(tag);

        // Runs on an I/O thread. Each folder is created if absent, so clearDirectory is always
        // given an existing path.
        addDisposable(AppUtils.createFromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File imageDir = new File(AppConstants.imageDir);
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }

                File apkDir = new File(AppConstants.apkDir);
                if (!apkDir.exists()) {
                    apkDir.mkdirs();
                }

                // An exception from the Glide cache folders is printed and skipped, so the image
                // and apk folders below are still cleared.
                try {
                    File diskCacheDir = new File(getCacheDir() + File.separator + "image_manager_disk_cache");
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    File externalCacheDir = new File(getExternalCacheDir() + File.separator + "image_manager_disk_cache");
                    if (!externalCacheDir.exists()) {
                        externalCacheDir.mkdirs();
                    }

                    FileUtils.clearDirectory(diskCacheDir, false);
                    FileUtils.clearDirectory(externalCacheDir, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FileUtils.clearDirectory(imageDir, false);
                FileUtils.clearDirectory(apkDir, false);
                // onNext ignores this value; only completion or error drives the UI.
                return true;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle())
                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any exception escaping the callable lands here, and the size label keeps
                        // its old text.
                        showMessageDialog(tag);
                        AppUtils.showToast(R.string.del_failed);
                    }

                    @Override
                    public void onComplete() {
                        showMessageDialog(tag);
                        // onComplete runs on the main thread because of observeOn. So
                        // clearDiskCache moves Glide's disk clearing to a new thread, while
                        // clearMemoryCache clears memory right here.
                        clearDiskCache(SetUpActivity.this);
                        clearMemoryCache(SetUpActivity.this);
                        AppUtils.showToast(R.string.cleared_cache);
                        // The label is set straight to 0.00M, formatted with the device locale,
                        // rather than measured again.
                        cacheSizeText.setText(String.format(Locale.getDefault(), "%1$.2fM", 0f));
                    }
                }));
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", "2");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The view models are scoped to this activity and must exist before initEvent observes them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.item_set_up);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
    }

    /**
     * Depends on initListener having set cacheSizeText before the measurement completes. With the
     * grant already held, it measures without the confirm dialog; otherwise the grant of request
     * 1008 leads to onPermissionsGranted, which measures.
     */
    @Override
    protected void initData() {
        attachTopBar(contentContainer, topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.set_up);

        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            clearCacheRequested = false;
            refreshCacheSize();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1008, storagePermissions);
        }
    }

    /**
     * Only looks up views. initEvent attaches listeners to these fields, so they must be assigned
     * first.
     */
    @Override
    protected void initListener() {
        notificationItem = (TextView) findViewById(R.id.set_up_ListRv);
        problemItem = (TextView) findViewById(R.id.problem);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_ClearCache);
        shareItem = (TextView) findViewById(R.id.share);
        logoutButton = (TextView) findViewById(R.id.loginOut);
        cacheSizeText = (TextView) findViewById(R.id.cacheSize);
        feedbackItem = (TextView) findViewById(R.id.feedback);
        aboutAppItem = (TextView) findViewById(R.id.aboutApp);
    }

    @Override
    protected void initEvent() {
        notificationItem.setOnClickListener(this);
        problemItem.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutAppItem.setOnClickListener(this);

        // When no one is logged in the button is hidden, so the loginOut case in onClick can only
        // fire with an active session.
        if (!AppApplication.getInstance().isLoggedIn())
            logoutButton.setVisibility(View.GONE);

        // The observed value is never read; each emission only calls showMessageDialog(tag).
        personalViewModel.settings.observe(this, new Observer<ModelResult<ShareContent>>() {
            @Override
            public void onChanged(@Nullable ModelResult<ShareContent> shareContentModelResult) {
                showMessageDialog(tag);
            }
        });

        // This receives the result of guardViewModel.logout started by either logout
        // dialog. The key "tag + logOut" matches the showProgressDialog call made there.
        guardViewModel.logoutResult.observe(this, modelResult -> {

            showMessageDialog("" + tag + "logOut");
            if (modelResult != null) {
                // Only a non-null true value counts as success. It clears the logged-in flag, the
                // stored token and the virtual-account marker, then posts UpdateInfo with a fresh
                // random UUID and closes the screen.
                if (modelResult.getValue() != null && modelResult.getValue()) {
                    AppApplication.getInstance().setLoggedIn(false);
                    SpUtils.put(AppConstants.customerTokenKey, "");
                    SpUtils.put(AppConstants.isVirtualKey, "");
                    RxBus.getInstance().post(new UpdateInfo(UUID.randomUUID().toString(), true));
                    finish();
                } else {
                    // A false or null value shows the message taken from getError().
                    AppUtils.showToast(modelResult.getError().getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 16061 the storage grant is checked again, and the folders are measured
        // only if it is now held. The flag is left as it was.
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                refreshCacheSize();
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_up_ListRv:
                try {
                    Intent intent = new Intent();
                    // The package and uid go into the same intent under two sets of keys, the
                    // android.provider extras and app_package/app_uid.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", this.getApplicationInfo().uid);
                    intent.putExtra("app_package", this.getPackageName());
                    intent.putExtra("app_uid", this.getApplicationInfo().uid);
                    this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                    this.startActivity(intent);
                }
                break;
            case R.id.problem:
                // The help page address is HttpCall.BASE_URL followed by app/questions.html,
                // opened in WebActivity through openWebPage.
                openWebPage(HttpCall.BASE_URL + "app/questions.html");
                break;
            case R.id.ll_ClearCache:
                // The flag is set before refreshCacheSize so that its completion shows the confirm
                // dialog. Without the grant only request 1008 is sent, and the flag keeps its
                // previous value.
                if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                    clearCacheRequested = true;
                    refreshCacheSize();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1008, storagePermissions);
                }
                break;
            case R.id.loginOut:
                // A stored value of "1" picks the custom dialog with a registration option. Any
                // other value, including the "" default, uses the standard confirm dialog.
                loginType = (String) SpUtils.get(AppConstants.isVirtualKey, "");
                if ("1".equals(loginType)) {
                    showVirtualLogoutDialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.login_out_tip));
                    builder.setTitle(R.string.dlg_no_net_title);
                    builder.setPositiveButton(
                            R.string.dlg_no_net_ok,
                            (dialog, which) -> {
                                // The showProgressDialog key must stay "tag + logOut" to match the
                                // showMessageDialog call in the logoutResult observer.
                                showProgressDialog("" + tag + "logOut");
                                // Uses the same progress key and logout call as the left button of
                                // showVirtualLogoutDialog; the outcome arrives in the logoutResult
                                // observer.
                                guardViewModel.logout(tag);
                                JsonObject param = new JsonObject();
                                param.addProperty("targetClass", tag);
                                // The event payload is a one-field JSON object; with tag "X" it is
                                // {"targetClass":"X"}.
                                EventTracker.getInstance().logMineLogout(param.toString());
                                dialog.dismiss();
                            });
                    builder.setNegativeButton(R.string.dlg_no_net_cancel1, (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.show();
                }
                break;
            case R.id.aboutApp:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FunctionalFeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above, asks for write and read storage under code 123 on every creation.
        // Those results go through onRequestPermissionsResult, but both EasyPermissions callbacks
        // act only on code 1008.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissionList, 123);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void showVirtualLogoutDialog() {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        // Back presses and outside touches do not close the dialog, so it ends only through one of
        // its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_order_cancel, null);
        TextView textViewTitle = view.findViewById(R.id.title);
        TextView textViewDesc = view.findViewById(R.id.desc);
        TextView textViewLeft = view.findViewById(R.id.left);
        TextView textViewRight = view.findViewById(R.id.right);

        textViewTitle.setText(getString(R.string.tip));
        textViewDesc.setText(getString(R.string.login_out_tip_unregister));

        textViewLeft.setText(R.string.i_want_quit);
        textViewRight.setText(R.string.membership);

        textViewLeft.setOnClickListener(view1 -> {
            // Performs the same logout as the positive button of the standard dialog in onClick.
            showProgressDialog("" + tag + "logOut");
            guardViewModel.logout(tag);
            JsonObject param = new JsonObject();
            param.addProperty("targetClass", tag);
            EventTracker.getInstance().logMineLogout(param.toString());
            dialog.dismiss();
        });

        textViewRight.setOnClickListener(view12 -> {
            // Opens ForgetPasswordActivity with type "3" and logs a register event instead of
            // logging out.
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "3");
            intent.putExtras(bundle);
            startActivity(intent);

            JsonObject param = new JsonObject();
            param.addProperty("targetClass", tag);
            EventTracker.getInstance().logNormalRegister(param.toString());
            dialog.dismiss();
        });

        // The window background and the custom view are applied after show(), and the custom view
        // replaces the dialog's own content.
        dialog.show();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);

        Display d = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 72% of screenWidth, truncated; a screenWidth of 1080 gives 777.6, stored as
        // 777.
        params.width = (int) ((double) this.screenWidth * 0.72);
        params.height = -2;
        window.setAttributes(params);
        window.setGravity(17);
    }

    /**
     * Opens a progress dialog keyed by tag, which one of the two showMessageDialog(tag) calls
     * below pairs with on either exit. It measures the image, apk and AppConstants.cacheDir
     * folders, creating any that are missing.
     */
    public void refreshCacheSize() {
        showProgressDialog(tag);

        addDisposable(AppUtils.createFromCallable(() -> {
            File imageDir = new File(AppConstants.imageDir);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            File apkDir = new File(AppConstants.apkDir);
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }

            File cacheDir = new File(AppConstants.cacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            try {
                imageCacheSize = FileUtils.getDirSize(imageDir);
                dataCacheSize = FileUtils.getDirSize(apkDir);
                otherCacheSize = FileUtils.getDirSize(cacheDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: folders of 3 MiB, 1 MiB and 1 MiB give 3145728 + 1048576 + 1048576 =
            // 5242880 bytes.
            totalCacheSize = imageCacheSize + dataCacheSize + otherCacheSize;
            return true;
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle())
                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showMessageDialog(tag);
                    }

                    @Override
                    public void onComplete() {
                        showMessageDialog(tag);
                        // Float division keeps the fraction; 5242880 / 1024 / 1024 = 5.0, shown as
                        // 5.00M.
                        cacheSizeText.setText(String.format(Locale.getDefault(), "%1$.2fM", totalCacheSize * 1f / 1024f / 1024f));
                        if (clearCacheRequested) {
                            // Each completed run with the flag set builds a new dialog and stores
                            // it, so the negative button dismisses the most recently shown one.
                            clearCacheDialog = new AlertDialog.Builder(SetUpActivity.this)
                                    .setTitle(R.string.rational_title)
                                    .setMessage(R.string.whether_to_clear_the_cache)
                                    .setPositiveButton(R.string.eliminate, (dialog, which) -> {
                                        // clearCache opens its own progress dialog and resets the
                                        // label when it completes.
                                        clearCache();
                                    })
                                    .setNegativeButton(R.string.cart_cancel, (dialog, which) -> {
                                        if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
                                            clearCacheDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }));
    }

    public void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request 1008 is handled. The folders are measured if the granted list contains
        // storagePermissions[0]; clearCacheRequested keeps its value.
        if (requestCode == 1008) {
            boolean hasPermission = false;
            for (int i = 0, n = perms.size(); i < n; i++) {
                String perm = perms.get(i);
                if (TextUtils.equals(this.storagePermissions[0], perm)) {
                    hasPermission = true;
                }
            }

            if (hasPermission) {
                refreshCacheSize();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows a toast when the write permission is among those denied, and the app-settings
        // dialog when it is permanently denied. The permanence check sits inside the loop, so an
        // empty list shows neither.
        if (requestCode == 1008) {
            int toastRes = 0;
            int settingRes = 0;

            for (int i = 0, n = perms.size(); i < n; i++) {
                String perm = perms.get(i);
                if (TextUtils.equals(this.storagePermissions[0], perm)) {
                    toastRes = R.string.tip_permission_storage;
                }

                if (EasyPermissions.permissionPermanentlyDenied(this, this.storagePermissions[0])) {
                    settingRes = R.string.rational_need_permission_storage;
                }
            }

            if (toastRes != 0) {
                AppUtils.showToast(toastRes);
            }

            if (settingRes != 0) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(R.string.rational_title)
                        .setRationale(settingRes)
                        .build()
                        .show();
            }
        }
    }

    /**
     * On the main thread the clearing is done on a new thread. The try only catches exceptions
     * thrown on the calling thread, not inside the spawned one.
     */
    public void clearDiskCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { // 不能在主线程执行
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When called off the main thread, nothing is cleared.
     */
    public void clearMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { // 只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
