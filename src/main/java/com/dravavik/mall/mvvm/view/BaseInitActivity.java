/*
 * Runs the app's launch screen: it logs a start event, captures a deep-link or push route, obtains
 * storage and phone-state permissions, then asks GuardViewModel for startup info before moving on.
 * initView reads the inbound AppLink host or the "push" extra and either navigates at once or
 * parks the route, depending on whether routing is ready. initData, onActivityResult and
 * onPermissionsGranted all lead to loadGuardAndEnter once both permissions are held, while denials
 * loop back through requestStoragePermissions or the settings dialog. The startAppInfo observer
 * set in initEvent records device and login state, then opens IntroduceActivity or MainActivity
 * and finishes this screen.
 */
package com.dravavik.mall.mvvm.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import bolts.AppLinks;

import com.facebook.appevents.AppEventsLogger;
import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.AppConfig;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.data.model.update.DeviceInfo;
import com.dravavik.mall.mvvm.vm.GuardViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.DeviceId;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.network.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import ui.statusbar.util.rom.StatusBarCompat;

public class BaseInitActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

   /**
    * Storage first, phone second: onPermissionsGranted and onPermissionsDenied index this array as
    * [0] for storage and [1] for phone, so the order must not change.
    */
   private String[] allPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
   private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
   private String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
   /**
    * These flags accumulate across onPermissionsGranted calls, and startup continues only once
    * both are true.
    */
   private boolean storagePermissionGranted;
   private boolean phonePermissionGranted;

   /**
    * Created at the end of initView; loadGuardAndEnter and the initEvent observer both dereference
    * it, so it must exist before either runs.
    */
   private GuardViewModel guardViewModel;

   @Override
   protected void initView() {

      logStartEvent();

      //解析AppLink参数跳转
      Uri deepLinkData = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
      // Only the host part of the target URL carries the route, written as "key=value&key=value"
      // pairs that parseUriParams splits.
      if (deepLinkData != null) {
         String host = deepLinkData.getHost();
         if (!TextUtils.isEmpty(host)) {
            parseUriParams(host);
         }
      }

      //解析推送参数跳转
      Intent intent = getIntent();
      // A push launch carries its route as a string extra under "push", which is passed straight
      // to AppUtils.navigate rather than parsed here.
      if (intent != null && intent.getExtras() != null) {
         String params = (String) intent.getExtras().get("push");
         if (!TextUtils.isEmpty(params)) {
            EventTracker.getInstance().logOpenedFromPush();
            // When routing is ready, the push route is followed and this screen closes; otherwise
            // the raw string is saved under "pushParams" instead of navigating.
            if (AppApplication.getInstance().isRouteReady()) {
               AppUtils.navigate(this, params, null);
               finish();
            } else {
               SpUtils.put("pushParams", params);
            }
         }
      }
      guardViewModel = ViewModelProviders.of(this).get(GuardViewModel.class);
   }

   @Override
   protected void initListener() {

   }

   @Override
   protected void initData() {
      transparentStatusBar = true;
      // The device id is initialised only after both permissions are granted; otherwise the
      // request flow resumes startup from onPermissionsGranted or onActivityResult.
      if (EasyPermissions.hasPermissions(this, allPermissions)) {
         DeviceId.getInstance().initDeviceId(this);
         loadGuardAndEnter(DeviceId.getDeviceId());
      } else {
         requestStoragePermissions();
      }
   }

   @Override
   protected void initEvent() {
      // Receives the result of guardViewModel.startApp; a null value still leads to the next
      // screen, just without updating the stored device id or login state.
      guardViewModel.startAppInfo.observe(this, r -> {
         if (r.getValue() != null) {
            DeviceInfo deviceInfo = r.getValue();
            SpUtils.put(AppConstants.deviceIdKey, deviceInfo.getDeviceId());
            // Only "1" and "0" change the login flag; any other value leaves it as it was.
            if (deviceInfo.getIsLogin().equals("1")) {
               AppApplication.getInstance().setLoggedIn(true);
            } else if (deviceInfo.getIsLogin().equals("0")) {
               AppApplication.getInstance().setLoggedIn(false);
            }
         }
         // The introduction comes first until the user has finished it once (first start).
         boolean firstStart = (int) SpUtils.get("first_login", 0) == 0;
         startActivity(new Intent(BaseInitActivity.this, firstStart ? IntroduceActivity.class : MainActivity.class));
         finish();
      });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 16061 is EasyPermissions' default AppSettingsDialog request code, so this branch runs when
      // the user returns from the settings screen opened in onPermissionsDenied, and it re-checks
      // rather than trusting the result code.
      if (requestCode == 16061) {
         if (EasyPermissions.hasPermissions(this, allPermissions)) {
            DeviceId.getInstance().initDeviceId(this);
            loadGuardAndEnter(DeviceId.getDeviceId());
         } else {
            requestStoragePermissions();
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      //如果当前Activity不是任务的根，则直接结束
      if (!isTaskRoot()) {
         finish();
      }
   }

   //将结果转发给EasyPermissions
   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // EasyPermissions then splits the result and calls onPermissionsGranted and
      // onPermissionsDenied on this activity.
      EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
   }

   /**
    * 解析上层传过来的 Uri 参数
    *
    * @param params 解析前字符串
    */
   private void parseUriParams(String params) {
      if (TextUtils.isEmpty(params)) {
         return;
      }

      // Example: host "targetClass=Detail&id=7" becomes {targetClass=Detail, id=7}, which
      // routeByParams turns into a route.
      HashMap<String, String> maps = new HashMap<>();
      String[] array = params.split("&");
      if (array.length > 0) {
         for (String str : array) {
            if (!TextUtils.isEmpty(str)) {
               String[] p = str.split("=");
               // Segments without '=' or with an empty value are dropped; for "a=b=c" only "b" is
               // kept, and a repeated key keeps its last value.
               if (p.length >= 2) {
                  String objectKey = p[0];
                  String objectValue = p[1];
                  maps.put(objectKey, objectValue);
               }
            }
         }
      }
      // 路由跳转
      routeByParams(maps);
   }

   public void routeByParams(Map<String, String> maps) {

      // A route needs targetClass; without it nothing is logged and nothing is navigated.
      if (maps.size() <= 0 || !maps.containsKey("targetClass")) {
         return;
      }

      // Only the keys listed below are copied into "params"; e.g. {targetClass=Detail, id=7,
      // foo=1} gives targetClass "Detail" with params {id: "7"}, and foo is ignored.
      JSONObject object = new JSONObject();
      JSONObject params = new JSONObject();
      try {
         if (maps.containsKey("url")) {
            params.put("url", maps.get("url"));
         }
         if (maps.containsKey("isLogin")) {
            params.put("isLogin", maps.get("isLogin"));
         }
         if (maps.containsKey("saleId")) {
            params.put("saleId", maps.get("saleId"));
         }
         if (maps.containsKey("subjectId")) {
            params.put("subjectId", maps.get("subjectId"));
         }
         if (maps.containsKey("name")) {
            params.put("name", maps.get("name"));
         }
         if (maps.containsKey("id")) {
            params.put("id", maps.get("id"));
         }
         if (maps.containsKey("selectIndex")) {
            params.put("selectIndex", maps.get("selectIndex"));
         }

         if (maps.containsKey("targetClass")) {
            object.put("targetClass", maps.get("targetClass"));
         }
         object.put("params", params);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      String asString = object.toString();
      EventTracker.getInstance().logDynamicLinks(asString);

      // If routing is not ready yet, the same JSON is handed to the application as a pending
      // route, and this screen stays to finish startup.
      if (AppApplication.getInstance().isRouteReady()) {
         AppUtils.navigate(BaseInitActivity.this, object.toString(), null);
         finish();
      } else {
         AppApplication.getInstance().setPendingRoute(asString);
      }
   }

   @Override
   public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
      // 1011 is the request code used by every call in requestStoragePermissions.
      if (requestCode == 1011) {
         int permissionCount = perms.size();
         for (int i = 0; i < permissionCount; i++) {
            String value = perms.get(i);
            if (TextUtils.equals(allPermissions[0], value)) {
               storagePermissionGranted = true;
            }
            if (TextUtils.equals(allPermissions[1], value)) {
               phonePermissionGranted = true;
            }
         }
      }
      // This is checked outside the requestCode test, so it uses flags set by earlier calls as
      // well.
      if (storagePermissionGranted && phonePermissionGranted) {
         DeviceId.getInstance().initDeviceId(this);
         loadGuardAndEnter(DeviceId.getDeviceId());
      }
   }

   @Override
   public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
      if (requestCode == 1011) {

         // A permanently denied permission can no longer be requested in-app, so the settings
         // dialog is shown instead; storage takes priority when choosing the rationale text.
         boolean storageRejected = EasyPermissions.permissionPermanentlyDenied(this, allPermissions[0]);
         boolean phoneRejected = EasyPermissions.permissionPermanentlyDenied(this, allPermissions[1]);

         int rationalId = 0;
         if (storageRejected) {
            rationalId = R.string.rational_need_permission_storage;
         } else if (phoneRejected) {
            rationalId = R.string.rational_need_permission_phone;
         }

         // rationalId stays 0 when neither permission is permanently denied, so both are requested
         // again; otherwise the settings dialog's return comes back through onActivityResult with
         // 16061.
         if (rationalId != 0) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.rational_title)
                    .setRationale(rationalId)
                    .build()
                    .show();
         } else {
            requestStoragePermissions();
         }
      }
   }

   public void loadGuardAndEnter(String uuid) {
      // An empty id triggers one more initialisation attempt, and the value is stored under
      // deviceUuidKey either way.
      if (TextUtils.isEmpty(uuid)) {
         DeviceId.getInstance().initDeviceId(this);
         uuid = DeviceId.getDeviceId();
      }
      SpUtils.put(AppConstants.deviceUuidKey, uuid);

      // Offline launches skip the startup request and go straight to MainActivity, so the
      // startAppInfo observer never runs and login state is not refreshed.
      if (!NetworkUtils.isNetworkAvailable(BaseInitActivity.this)) {
         AppUtils.showToast(getResources().getString(R.string.no_net_error));
         startActivity(new Intent(BaseInitActivity.this, MainActivity.class));
         finish();
         return;
      }
      // The result arrives asynchronously through guardViewModel.startAppInfo, which is handled in
      // initEvent.
      guardViewModel.startApp(tag);
   }

   //上报启动事件
   public void logStartEvent() {
      // Logged through the Facebook app events logger on every initView, before any route is
      // parsed.
      AppEventsLogger.newLogger(getApplicationContext()).logEvent("sentFriendRequest");
   }

   void requestStoragePermissions() {
      // Each branch requests the full allPermissions set with code 1011 and differs only in
      // rationale text: both missing gives the combined text, only phone missing gives the phone
      // text, and every other case gives the storage text.
      if (!EasyPermissions.hasPermissions(this, storagePermissions) && !EasyPermissions.hasPermissions(this, phonePermissions)) {
         EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage_and_phone), 1011, allPermissions);
      } else if (EasyPermissions.hasPermissions(this, storagePermissions) && !EasyPermissions.hasPermissions(this, phonePermissions)) {
         EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_phone), 1011, allPermissions);
      } else {
         EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1011, allPermissions);
      }
   }

   @Override
   protected void applyStatusBar(Window window, ViewGroup decorView, ViewGroup contentView, boolean showStatusBar) {
      // Without the helper, only pre-M devices are adjusted: if the ROM-specific dark mode call
      // fails, a translucent black bar of status-bar height is added, and on API 21+ the window
      // colour is also set unless the content is a DrawerLayout.
      if (AppConfig.useStatusBarHelper) {
         statusBarHelper.setup(showStatusBar, this, contentView instanceof DrawerLayout);
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         if (!StatusBarCompat.setDarkMode(window, showStatusBar)) {
            if ((Build.VERSION.SDK_INT >= 19) && showStatusBar) {
               if (!(contentView instanceof DrawerLayout) && Build.VERSION.SDK_INT >= 21) {
                  window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
               }
               View statusBarView = createStatusBarView(this, AppUtils.getStatusBarHeight(this), true, statusBarAlpha);
               decorView.addView(statusBarView);
            }
         }
      }
   }
}
