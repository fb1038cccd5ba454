/*
 * Web page screen that adds a JavaScript bridge and image upload to the base web activity. Pages
 * call the AndroidJs bridge to fetch the login token, navigate or report a login; the token is
 * injected only into pages whose URL starts with the app's base URL. When a page requests a file,
 * the upload callback is stored, PageState is reset and a camera/album popup appears. TakePhoto
 * results are copied into the image directory and posted to the handler as what 4, where
 * dispatchMessage hands the first file to the stored callback. Failure, cancel and the cancel
 * button answer the callback with null.
 */
package com.dravavik.mall.mvvm.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.bean.massage.ShareContent;
import com.dravavik.mall.data.model.update.UpdateFlag;
import com.dravavik.mall.model.seckill.UpdateStatus;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.vm.PersonalViewModel;
import com.dravavik.mall.data.http.HttpCall;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DateUtils;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.PageState;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.widget.ControllablePopupWindow;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WebActivity extends BaseWebActivity implements
        TakePhoto.TakeResultListener,
        InvokeListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Pending single-Uri chooser callback. It is nulled after one delivery or a null answer.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending array chooser callback; dispatchMessage checks it before uploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageLollipop;
    private TakePhoto takePhoto;
    /**
     * Kept while TakePhoto waits on a runtime permission, then handed to PermissionManager in
     * onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private ControllablePopupWindow selectImageMenu;
    private TextView cameraButton;
    private TextView albumButton;
    private TextView cancelButton;
    private PersonalViewModel personalViewModel;
    private ShareContent dataSource;
    private JsInterface jsInterface;
    /**
     * Only this one permission is requested, and onPermissionsGranted compares against index 0.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Exposed to page scripts as AndroidJs. Its methods run off the UI thread, so WebView work is
     * posted with runOnUiThread.
     */
    public class JsInterface {
        JsInterface() {}

        @JavascriptInterface
        public void getToken() {
            try {
                String token = (String) SpUtils.get(AppConstants.customerTokenKey, "");
                // With no stored token the login screen opens with request code 11, and
                // onActivityResult injects the token on return.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 11);
                    return;
                }
                // The token is passed in single quotes as the string argument of the page's
                // getToken function.
                final String url = "javascript:getToken(" + "'" + token + "'" + ")";
                // Checked on the UI thread, where webView.getUrl must be read, and at run time, so
                // a page navigated away from in the meantime gets nothing.
                runOnUiThread(() -> {if (!isOwnPage()) {
                    return;
                } else if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(url, value -> {
                    });
                } else {
                    webView.loadUrl(url);
                }});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareInfo(String params) {
        }

        @JavascriptInterface
        public void pushIntoVC(String params) {
            // Empty params are ignored; anything else is passed unchanged to AppUtils.navigate.
            if (TextUtils.isEmpty(params)) return;
            AppUtils.navigate(WebActivity.this, params);
        }

        @JavascriptInterface
        public void shareWithPlatType(String shareType) {
        }

        @JavascriptInterface
        public void loginSuccess(String data) {
            if (TextUtils.isEmpty(data)) return;
            try {
                // Expects JSON with a "token" field. Bad JSON or a missing field throws
                // JSONException before anything is stored, so state stays unchanged.
                JSONObject jsonObject = new JSONObject(data);
                String token = jsonObject.getString("token");
                SpUtils.put(AppConstants.customerTokenKey, token);
                AppApplication.getInstance().setLoggedIn(true);
                // Broadcasts an UpdateFlag with a random id over RxBus, then closes this screen.
                RxBus.getInstance().post(new UpdateFlag(UUID.randomUUID().toString(), true));
                WebActivity.this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Calls the page's getShareSuc on the UI thread. It has no JavascriptInterface annotation,
         * so only Java code can invoke it.
         */
        void notifyShareSuccess() {
            runOnUiThread(() -> {
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript("javascript:getShareSuc()", value -> {

                    });
                } else {
                    webView.loadUrl("javascript:getShareSuc()");
                }
            });
        }
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Bound through TakePhotoInvocationHandler with this activity as InvokeListener.
            // Results come back through takeSuccess, takeFail and takeCancel.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Compression settings are applied again on every call, not only at creation.
        takePhoto.onEnableCompress(compressConfig, true);
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the login screen opened by getToken. The token is re-read and injected only
        // if login stored one and the page is still an own page.
        if (requestCode == 11) {
            String token = (String)SpUtils.get(AppConstants.customerTokenKey, "");
            if (!TextUtils.isEmpty(token) && isOwnPage()) {
                try {
                    String url = "javascript:getToken(" + "'" + token + "'" + ")";
                    runOnUiThread(() -> {if (Build.VERSION.SDK_INT >= 19) {
                        webView.evaluateJavascript(url, value -> {
                        });
                    } else {
                        webView.loadUrl(url);
                    }});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every result, code 11 included, is also forwarded to TakePhoto so that camera and album
        // returns are processed.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /** Only a page of the shop's own server is handed the login token. */
    private boolean isOwnPage() {
        String pageUrl = webView.getUrl();
        // Prefix match against HttpCall.BASE_URL; a null URL, when nothing is loaded, counts as
        // foreign.
        return pageUrl != null && pageUrl.startsWith(HttpCall.BASE_URL);
    }

    private String createImageFile() {
        // A compact timestamp plus a random UUID, so two files made in the same second still get
        // different names. The directory is created on demand.
        String fileName = DateUtils.compactDateTimeFormat.format(new Date()) + "-" + UUID.randomUUID().toString() + ".jpg";
        File file = new File(AppConstants.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return AppConstants.imageDir + "/" + fileName;
    }

    /**
     * Answers each pending chooser callback with null and drops it, which releases the page's file
     * input.
     */
    private void clearPendingCallbacks() {
        if (uploadMessageLollipop != null) {
            uploadMessageLollipop.onReceiveValue(null);
            uploadMessageLollipop = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        try {
            TImage image = result.getImage();
            // A camera shot sits at the URI given to onPickFromCapture. When compressed, the
            // smaller copy is written back over that path before it is posted.
            if (image.getFromType() == TImage.FromType.CAMERA) {
                if (image.isCompressed()) {
                    String compressPath = image.getCompressPath();
                    if (!TextUtils.isEmpty(compressPath)) {
                        FileUtils.copyFile(new File(compressPath), new File(image.getOriginalPath()));
                    }
                }
                // what 4 is the code dispatchMessage handles as a picked image path.
                Message msg = Message.obtain(handler, 4, image.getOriginalPath());
                handler.sendMessage(msg);
            } else {
                // Album picks are copied, using the compressed version when one exists, into new
                // files made by createImageFile. An item whose chosen source path is empty is
                // skipped and nothing is posted for it.
                List<TImage> images = result.getImages();
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        TImage it = images.get(i);
                        String outputPath = createImageFile();
                        if (it.isCompressed()) {
                            String compressPath = it.getCompressPath();
                            if (!TextUtils.isEmpty(compressPath)) {
                                FileUtils.copyFile(new File(compressPath), new File(outputPath));
                                Message msg = Message.obtain(handler, 4, outputPath);
                                handler.sendMessage(msg);
                            }
                        } else {
                            String originalPath = it.getOriginalPath();
                            if (!TextUtils.isEmpty(originalPath)) {
                                FileUtils.copyFile(new File(originalPath), new File(outputPath));
                                Message msg = Message.obtain(handler, 4, outputPath);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any copy failure answers the chooser with null.
            e.printStackTrace();
            clearPendingCallbacks();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        clearPendingCallbacks();
    }

    @Override
    public void takeCancel() {
        clearPendingCallbacks();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is in flight; the param is kept so the call can resume
        // once the result arrives.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.camera:
                // Storage permission is requested first with code 1008. The photo action runs only
                // on a later tap once it is granted.
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1008, storagePermissions);
                } else {
                    dismissPopup();
                    // 只允许选择一张图片
                    if (PageState.items.size() < 1) {
                        Uri uri = Uri.fromFile(new File(createImageFile()));
                        // takePhoto is non-null here because initView calls getTakePhoto.
                        takePhoto.onPickFromCapture(uri);
                    } else {
                        AppUtils.showToast(getString(R.string.only_add_most) + "1" + getString(R.string.picture));
                    }
                }
                break;
            case R.id.album:
                if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1008, storagePermissions);
                } else {
                    dismissPopup();
                    // 只允许选择一张图片
                    if (PageState.items.size() < 1) {
                        // The limit 1 minus items.size() is 1 when nothing has been picked yet.
                        takePhoto.onPickMultipleWithCrop(1 - PageState.items.size(), null);
                    } else {
                        AppUtils.showToast(getString(R.string.only_add_most) + "1" + getString(R.string.picture));
                    }
                }
                break;
            case R.id.cancel:
                // Cancel answers the chooser with null before closing the popup.
                clearPendingCallbacks();
                dismissPopup();
                break;
            case R.id.retry:
                // Reloads url only when online, hiding emptyView and showing the web view again.
                if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
                    AppUtils.showToast(R.string.no_net_error);
                } else {
                    emptyView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PageState is static, so it is cleared here to avoid carrying picks into later screens.
        PageState.reset();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Shows a hint when the granted list for request 1008 lacks the storage permission.
        if (requestCode == 1008) {
            boolean flag = false;
            for (int i = 0, size = perms.size(); i < size; i++) {
                if (TextUtils.equals(storagePermissions[0], perms.get(i))) {
                    flag = true;
                }
            }
            if (!flag) {
                AppUtils.showToast(this.getResources().getString(R.string.tip_permission_storage));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanently denied permission opens the settings dialog; other denials do nothing
        // here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build().show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On a bargain page, isBargain is inherited, an UpdateStatus event with a random id is
        // posted on every pause.
        if (isBargain) {
            RxBus.getInstance().post(new UpdateStatus(UUID.randomUUID().toString(), true));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        // The image-source popup is built once at width screenWidth. Its buttons close it through
        // dismissPopup.
        selectImageMenu = AppUtils.createCustomPopupWindow(this, R.layout.layout_add_evaluation_bottom_select_image, screenWidth, 0);
        selectImageMenu.setAnimationStyle(R.style.CameraMenuPopAnim);
        selectImageMenu.setDismissable(false);
        //允许点击
        selectImageMenu.setTouchable(true);
        // Creates TakePhoto early so onClick can use the field directly.
        getTakePhoto();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        // Created before super.initData so it exists if addJsInterface runs during it;
        // addJsInterface skips a null bridge.
        jsInterface = new JsInterface();
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Looks up the popup buttons. initEvent, which attaches their listeners, must run after
        // this.
        View contentView = selectImageMenu.getContentView();
        cameraButton = contentView.findViewById(R.id.camera);
        albumButton = contentView.findViewById(R.id.album);
        cancelButton = contentView.findViewById(R.id.cancel);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Restores full opacity when the popup closes, undoing the 0.7 dim set in showPopup.
        selectImageMenu.setOnDismissListener(() -> WebActivity.this.onAlphaChanged(1f));

        // Each settings emission shows a message dialog for this screen's tag.
        personalViewModel.settings.observe(this, settings -> WebActivity.this.showMessageDialog(WebActivity.this.tag));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_share, menu);
        View view = menu.findItem(R.id.share).getActionView();
        ImageView menuShare = view.findViewById(R.id.menuShare);
        // The share icon is shown and clickable only when showShareMenu is set.
        if (showShareMenu) {
            menuShare.setVisibility(View.VISIBLE);
            menuShare.setOnClickListener(this);
        } else {
            menuShare.setVisibility(View.GONE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    void showPopup() {
        if (selectImageMenu == null) {
            return;
        }
        // Dims the screen to 0.7 before showing the popup at the bottom centre of
        // contentContainer.
        onAlphaChanged(0.7f);
        selectImageMenu.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    void dismissPopup() {
        if (selectImageMenu != null && selectImageMenu.isShowing()) {
            // Closes only a popup that is showing, so repeated calls do nothing.
            selectImageMenu.dismissNow();
        }
    }

    @Override
    protected void setUploadCallbacks(ValueCallback<Uri[]> valueCallback) {
        // Stores the chooser callback, clears earlier picks and opens the image-source popup; the
        // single-Uri overload below does the same.
        super.setUploadCallbacks(valueCallback);
        uploadMessageLollipop = valueCallback;
        PageState.reset();
        showPopup();
    }

    @Override
    protected void setUploadCallback(ValueCallback<Uri> valueCallback) {
        super.setUploadCallback(valueCallback);
        uploadMessage = valueCallback;
        PageState.reset();
        showPopup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to EasyPermissions for request 1008 and to TakePhoto's PermissionManager with
        // the saved invokeParam.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    @Override
    protected void addJsInterface() {
        if (webView != null && jsInterface != null) {
            // Exposed to page scripts as window.AndroidJs.
            webView.addJavascriptInterface(jsInterface, "AndroidJs");
        }
    }

    @Override
    protected void dispatchMessage(BaseActivity activity, Message msg) {
        super.dispatchMessage(activity, msg);
        // Each message appends its path to PageState.items and advances pageIndex. Only items[0]
        // is delivered, and the callbacks are nulled after use. So in a multi-pick the first
        // message delivers and later ones find no callback.
        if (msg.what == 4) {
            //拍照和从相册挑选都会走到这里，多选时只处理第一张图片
            String path = (String) msg.obj;
            if (TextUtils.isEmpty(path)) return;
            PageState.items.add(path);
            PageState.pageIndex += 1;
            if (PageState.items.size() >= 1) {
                // Runs once. A missing file delivers nothing and leaves the callback pending, and
                // break stops after the first existing file.
                for (int i = 0; i < 1; i++) {
                    String pathString = PageState.items.get(i);
                    File file = new File(pathString);
                    if (file.exists()) {
                        try {
                            // The array callback is checked first, and each callback is nulled
                            // after use so that it is answered once.
                            if (uploadMessageLollipop != null) {
                                uploadMessageLollipop.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                                uploadMessageLollipop = null;
                            } else if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(Uri.fromFile(file));
                                uploadMessage = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            clearPendingCallbacks();
                        }
                        break;
                    }
                }
            }
        }
    }


}
