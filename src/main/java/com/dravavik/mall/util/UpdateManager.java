/*
 * Runs the in-app update flow. checkUpdate asks the server for the latest and minimum versions,
 * stores them in fields and posts a message to UpdateHandler, which compares them with the
 * installed version and may show an update dialog. From that dialog the user is sent to the Play
 * Store app when it is installed; otherwise the APK is downloaded with a progress dialog and then
 * installed, after a permission check on Android 8.0 and later. Network callbacks mostly hand
 * results to the UI through these fields and message codes, which are handled on the Looper of the
 * thread that built the manager.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;
import com.dravavik.mall.api2.ApiRegistry;
import com.dravavik.mall.model.VersionItem;
import com.dravavik.mall.f.a.callback.ErrorCallback;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.DownloadCallback;
import com.dravavik.mall.util.ResponseCallback;
import com.dravavik.mall.util.DownloadTask;
import com.dravavik.mall.util.network.NetworkUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @title 检查更新类
 */


public class UpdateManager {
    private static final String TAG = "UpdateManager";

    /**
     * Message codes handled by UpdateHandler. The literal 1001, sent by the update button, shows a
     * connection error toast.
     */
    private static final int MSG_CHECK_RESULT = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_COMPLETE = 2;
    private final String apkName = "Geego.apk";
    private final String apkPath = AppConstants.apkDir + File.separator + apkName;
    /**
     * Set by the check-result handler when the installed version is at or below forceVersion. It
     * hides the close button, and a cancelled download then re-runs the check.
     */
    private boolean forceUpdate;//是否强制更新，没有操作的按钮
    private Context context;
    private UpdateHandler handler;
    private boolean manualCheck = false;            // 是否是手动请求更新
    private boolean userCancelled = false;          // 是否是用户主动取消下载
    private ProgressBar progressBar;
    /**
     * The last download progress as an int. The download callback writes it, and MSG_PROGRESS
     * applies it to progressBar.
     */
    private int progress;
    private AlertDialog dialog;
    private String downloadUrl = "";                // 最新版本下载链接
    /**
     * Defaults of "0" mean a response without these fields marks the installed version as neither
     * forced nor outdated, because any non-zero version compares above 0.
     */
    private String forceVersion = "0";              // 最低版本
    private String latestVersion = "0";             // 最新版本
    private String updateInfo = "";                 // 版本更新信息
    private DownloadTask downloadTask;
    private boolean downloadCancelled;
    private CompositeDisposable disposable;
    private AppApplication appApplication;
    private ErrorCallback callback;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public UpdateManager(Context context) {
        this.appApplication = AppApplication.getInstance();
        this.context = context;
        // The implicit no-argument Handler constructor binds to the current thread's Looper, so
        // the manager must be built on a thread that has one, usually the main thread.
        this.handler = new UpdateHandler(this);
        this.downloadCancelled = false;
    }

    /**
     * Static, and holding the manager only weakly, so queued messages do not keep the manager and
     * its context alive. A message that arrives after the manager was collected is dropped.
     */
    public static class UpdateHandler extends Handler {

        private WeakReference<UpdateManager> managerRef;

        private UpdateHandler(UpdateManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message msg) {
            UpdateManager manager = managerRef.get();
            if (manager == null) return;
            switch (msg.what) {
                // 请求最新版本结果
                case MSG_CHECK_RESULT:
                    String versionName = AppApplication.versionName;
                    if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(manager.forceVersion) && !TextUtils.isEmpty(manager.latestVersion)) {
                        // Forced when the installed version is at or below forceVersion. For
                        // example, installed 1.2.0 and forceVersion 1.2 compare equal, because
                        // missing parts count as 0.
                        manager.forceUpdate = (compareVersions(versionName, manager.forceVersion) <= 0);
                        // 如果最新版本大于当前版本则弹出升级对话框，否则提示不需要更新
                        if (compareVersions(versionName, manager.latestVersion) < 0) {
                            SpUtils.put("app_has_new_version", true);
                            RxBus.getInstance().post(new VersionItem(UUID.randomUUID().toString(), true));

                            // app_latest_version holds the version the user last dismissed, and
                            // that version, not the installed one, is compared with latestVersion.
                            // Example: installed 1.0, latest 1.2, dismissed 1.2 compare equal, so
                            // no tip appears unless the update is forced. Once 1.3 is published,
                            // the tip shows again.
                            String currentLatestVersion = (String) SpUtils.get("app_latest_version", versionName);
                            if (TextUtils.isEmpty(currentLatestVersion)) {
                                SpUtils.put("app_latest_version", versionName);
                            } else {
                                versionName = currentLatestVersion;
                            }
                            if ((null != versionName && compareVersions(versionName, manager.latestVersion) < 0) ||
                                    manager.forceUpdate) {
                                manager.showUpdateTip();
                            }
                        } else {
                            // The up-to-date toast appears only for manual checks. Automatic
                            // checks stay silent but still store and publish the false flag.
                            if (manager.manualCheck) {
                                AppUtils.showToast(R.string.update_currentIsNewest);
                            }
                            SpUtils.put("app_has_new_version", false);
                            RxBus.getInstance().post(new VersionItem(UUID.randomUUID().toString(), false));
                        }
                    }
                    break;
                // 进度值更新
                case MSG_PROGRESS:
                    // progressBar is created in showProgressDialog, which runs before downloadApk
                    // can post this code.
                    manager.progressBar.setProgress(manager.progress);
                    break;
                // 下载完成，安装应用
                case MSG_DOWNLOAD_COMPLETE:
                    manager.dialog.dismiss();
                    // 安装应用
                    File file = manager.context.getFilesDir();
                    file.mkdirs();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断是否大于ANDROID 8.0
                        manager.checkInstallPermission();
                    } else {
                        manager.installApk();
                    }
                    break;
                // Posted by the update button when the server sent no download URL.
                case 1001:
                    AppUtils.showToast("UrlConnection Error!");
                    break;
            }
        }
    }

    /**
     * 显示版本升级对话框
     */
    private void showUpdateTip() {
        final AlertDialog updateDialog = new AlertDialog.Builder(context).create();
        Window window = updateDialog.getWindow();
        // Neither the back key nor an outside touch closes this dialog, so it closes only through
        // its own buttons.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_tip, new ConstraintLayout(context), false);
        ImageView cancelButton = view.findViewById(R.id.cancel);
        TextView versionText = view.findViewById(R.id.version);
        TextView contentText = view.findViewById(R.id.newContent);
        TextView updateButton = view.findViewById(R.id.update);

        // INVISIBLE rather than GONE hides the close button for forced updates while keeping its
        // space in the layout.
        if (forceUpdate) {
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // Breaks the update notes into lines after ASCII and full-width colons and semicolons; the
        // full-width colon is also turned into a full-width semicolon.
        contentText.setText(updateInfo.replace(":", ":\n")
                .replace("：", "；\n")
                .replace(";", ";\n")
                .replace("；", "；\n"));
        versionText.setText(latestVersion);
        updateButton.setOnClickListener(v -> {
            // Without a network, the tip stays open and only a toast is shown.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                AppUtils.showToast(R.string.no_net_error);
                return;
            }
            try {
                // Reuses the Play Store's launch intent, turned into a VIEW of this app's market
                // page. When the store app is missing, the APK is downloaded from downloadUrl
                // instead.
                Intent marketIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (marketIntent != null) {
                    marketIntent.setAction(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                } else {
                    // With no download URL, message 1001 shows an error toast and the tip dialog
                    // stays open.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        handler.sendEmptyMessage(1001);
                        return;
                    }

                    // 下载新版本
                    updateDialog.dismiss();
                    showProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        cancelButton.setOnClickListener(v -> {
            updateDialog.dismiss();
            // Records this version as dismissed, so that the check-result handler skips it until a
            // newer one appears.
            SpUtils.put("app_latest_version", latestVersion);
        });
        updateDialog.show();
        // The background, content view and layout params are applied after show(), because
        // AlertDialog installs its own content when it is first shown and would replace an earlier
        // view.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(view);
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = -1; //宽度设置为屏幕
        p.height = -2; //高度自适应内容
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Builds a non-cancelable progress dialog and starts the download at once. Dismissing the
     * dialog by any route clears pending RxJava work through dispose().
     */
    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.update_ing);
        builder.setCancelable(false);
        // 设置进度条
        LinearLayout layout = new LinearLayout(this.context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_update_download, layout, false);
        progressBar = view.findViewById(R.id.progress);
        builder.setView(view);
        // 取消按钮
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            userCancelled = true;
            // Uses the same TAG that downloadApk passes to Analytics.downloadFile.
            Analytics.cancelTag(TAG);
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(dialog -> userCancelled = true);
        dialog.setOnDismissListener(dialog -> dispose());
        dialog.show();
        downloadApk();
    }


    /*
     * 下载apk并显示进度
     */
    private void downloadApk() {
        // Saves into AppConstants.apkDir as apkName, the same file apkPath points at. Progress and
        // completion are posted to handler, which does the UI work on its own Looper.
        Analytics.downloadFile(TAG, downloadUrl, new DownloadCallback(AppConstants.apkDir, apkName) {
            @Override
            public void onProgress(float progress, long total, int id) {
                UpdateManager.this.progress = (int) progress;
                handler.sendEmptyMessage(MSG_PROGRESS);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(File response, int id) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
                dialog.dismiss();
            }

            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                // A cancelled call deletes the partial APK on the computation scheduler. Then, on
                // the main thread, it re-runs checkUpdate when the update is forced, so the
                // mandatory tip comes back.
                if (call.isCanceled()) {
                    File file = new File(apkPath);
                    if (!downloadCancelled) {
                        // 取消下载后删除未完成的文件
                        io.reactivex.disposables.Disposable disposable = AppUtils.createFromCallable(file::delete)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (forceUpdate) {
                                            checkUpdate(callback, manualCheck);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                        // Tracked so that checkUpdate, or closing the progress dialog, can clear
                        // this work.
                        addDisposable(disposable);
                    }
                } else if (dialog != null) {
                    // Any other failure closes the progress dialog, shows a toast and re-posts
                    // MSG_CHECK_RESULT. That repeats the comparison on the stored version fields
                    // and may show the tip again.
                    dialog.dismiss();
                    AppUtils.showToast("UrlConnection Error!");
                    handler.sendEmptyMessage(MSG_CHECK_RESULT);
                }
            }
        });
    }

    /**
     * 向服务器请求最新版本信息
     */
    private void requestLatestVersion() {
        // For manual checks, the caller's progress dialog is opened under the key
        // getLatestVersion, and both outcomes close it with the same key.
        if (manualCheck && callback != null) {
            callback.showProgressDialog("getLatestVersion");
        }
        ApiRegistry.versionApi.getLatestVersion("UpdateManager", "1", new ResponseCallback() {

            @Override
            public void onError(Request request, Call call, Exception e, int id) {
                if (manualCheck && callback != null) {
                    callback.dismissProgressDialog(DialogBaseFragment.REQUEST_RETRY, "getLatestVersion");
                }
            }

            @Override
            public void onResponse(JsonObject response, int id) {
                if (manualCheck && callback != null) {
                    callback.dismissProgressDialog(DialogBaseFragment.REQUEST_RETRY, "getLatestVersion");
                }
                if (response != null) {
                    // data is serialised back to text and parsed again as an object. Only code 0
                    // is processed; any other code leaves the fields untouched and posts nothing.
                    String data = response.get("data").toString();
                    int code = response.get("code").getAsInt();
                    if (code == 0) {
                        JsonParser jsonParser = new JsonParser();
                        try {
                            JsonObject data_json = jsonParser.parse(data).getAsJsonObject();
                            if (data_json == null) return;
                            // Each field is optional. A missing one keeps its value from an
                            // earlier check, or its default on the first check.
                            if (data_json.has("downUrl")) {
                                UpdateManager.this.downloadUrl = data_json.get("downUrl").getAsString();
                            }
                            if (data_json.has("forceVersion")) {
                                UpdateManager.this.forceVersion = data_json.get("forceVersion").getAsString();
                            }
                            if (data_json.has("newestVersion")) {
                                UpdateManager.this.latestVersion = data_json.get("newestVersion").getAsString();
                            }
                            if (data_json.has("updateInfo")) {
                                UpdateManager.this.updateInfo = data_json.get("updateInfo").getAsString();
                            }
                            // Posted only after all fields are set, so the handler reads one
                            // complete answer.
                            handler.sendEmptyMessage(MSG_CHECK_RESULT);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查最新版本
     *
     * @param manualCheck 是否是手动检查更新，true为手动检查更新，false为自动检查更新
     */
    public void checkUpdate(ErrorCallback callback, boolean manualCheck) {
        // Entry point of the flow. It stores the mode and callback that the request and the
        // handler read later, and clears RxJava work left from an earlier run before requesting.
        this.manualCheck = manualCheck;
        this.callback = callback;
        dispose();
        requestLatestVersion();
    }

    /**
     * 安装本地apk应用
     */
    private void installApk() {
        File file = new File(apkPath);
        // Returns silently when no downloaded APK exists at apkPath.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.dravavik.mall.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * clear() disposes the tracked work but keeps the CompositeDisposable usable, so addDisposable
     * can add to it again afterwards.
     */
    private void dispose() {
        if (this.disposable != null) this.disposable.clear();
    }

    /**
     * Compares dot-separated versions part by part as numbers, treating missing parts as 0, and
     * returns a negative, zero or positive result. For example, 1.9 against 1.10 compares 9 with
     * 10 and is negative, while 1.2 against 1.2.0 gives 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) return 0;
        // Keeps only a part's leading digits, so 3-beta reads as 3 and a part with no leading
        // digit, such as rc1, reads as 0.
        String digits = parts[i].trim().replaceFirst("^(\\d*).*", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * When installs from unknown sources are not yet allowed, the confirm button opens this app's
     * settings page for that permission with request code 1010, but only when context is a
     * BaseActivity. Either way, the APK is not installed here in that case.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断是否大于ANDROID 8.0
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.update_O_installPermission);
                builder.setTitle(R.string.tip);
                builder.setPositiveButton(R.string.cart_sure, (dialog, which) -> {
                    dialog.dismiss();
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    BaseActivity baseActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
                    if (baseActivity != null) baseActivity.startActivityForResult(intent, 1010);
                });
                builder.setNegativeButton(R.string.cart_cancel, (dialog, which) -> dialog.dismiss()).show();
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    /**
     * Ignores null, and creates the CompositeDisposable on first use.
     */
    private void addDisposable(@Nullable io.reactivex.disposables.Disposable disposable) {
        if (disposable == null) return;
        if (this.disposable == null) this.disposable = new CompositeDisposable();
        this.disposable.add(disposable);
    }
}
