/*
 * Sets up the app process at start: wires the analytics and attribution SDKs, resolves storage
 * folders, builds the shared HTTP client and seeds first-launch locale preferences. Routes from
 * deferred deep links and install attribution arrive as key/value maps. dispatchRoute turns each
 * map into a JSON object holding targetClass and params. It navigates at once when routeReady is
 * set; otherwise it parks the JSON in pendingRoute for other code to read. Login, readiness and
 * route flags live in fields that other code reads and sets through the accessors, and a static
 * list of registered activities lets exitApp finish them before ending the process.
 */
package com.dravavik.mall.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.AppUtils2.Tls12SocketFactory;
import com.dravavik.mall.util.FileUtils;
import com.dravavik.mall.util.LogUtil;
import com.dravavik.mall.util.SpUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends MultiDexApplication {
    public static final String TAG = "AppApplication";
    public static int versionCode;
    public static String versionName;
    /**
     * Set from outside through setLoggedIn; isLoginRequired combines it with the stored
     * isVirtualKey value.
     */
    private boolean loggedIn;
    private boolean appReady;
    /**
     * Decides dispatchRoute's path: true navigates immediately, false stores the route JSON in
     * pendingRoute.
     */
    private boolean routeReady;
    /**
     * Latest parked route JSON. Each parked route replaces the previous one, and only
     * setPendingRoute changes it otherwise.
     */
    private String pendingRoute;
    /**
     * Filled by registerActivity and walked by exitApp; nothing in this class removes entries.
     */
    public static List<Activity> activities = new LinkedList<>();
    private String externalStoragePath;
    private String appFilesPath;
    private String appCachePath;
    private String storageRoot;
    /**
     * Assigned at the start of onCreate, so getInstance returns null before that.
     */
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * finish is called on each registered non-null activity. System.exit(0) sits in finally, so
     * the process ends even if finishing one of them throws.
     */
    public static void exitApp() {
        try {
            for (final Activity activity : AppApplication.activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    public String getAppCachePath() {
        return appCachePath;
    }

    @Override
    protected void attachBaseContext(Context base) {
        SpUtils.init(base);
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getStorageRoot() {
        return storageRoot;
    }

    public String getPendingRoute() {
        return pendingRoute;
    }

    /**
     * The first launch stores these defaults; later launches keep what is stored (the user's choice
     * of region and language).
     */
    public void initLocaleDefaults() {
        // The currency code key serves as the first-launch marker. Once it holds any value, none
        // of the keys below are written again, even if some of them are missing.
        if (SpUtils.get(AppConstants.currencyCodeKey, null) != null) return;
        SpUtils.put(AppConstants.currencyCodeKey, "13");           //货币
        SpUtils.put(AppConstants.countryNameKey, "台湾");          //地区名称
        SpUtils.put(AppConstants.stateKey, "台湾");                //国家
        SpUtils.put(AppConstants.countryCodeKey, "001");           //国家代码
        SpUtils.put(AppConstants.currencySymbolKey, "NT$");        //货币符号
        SpUtils.put(AppConstants.languageIdKey, "2");              //默认语言的id
        SpUtils.put(AppConstants.languageNameKey, "繁体中文");         //默认语言
        SpUtils.put(AppConstants.phoneAreaCodeKey, "+886");        //手机号对应的区号
    }

    public void initHttpClient() {
        // The shared client handed to Analytics uses 20-second connect, write and read timeouts
        // and retries on connection failure. enableTls12 may add TLS 1.2 settings before build.
        Analytics.setHttpClient(enableTls12(new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)).build());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initStoragePaths() {
        // Internal files and cache dirs are the defaults, each with a trailing separator. External
        // dirs replace them only when storage is mounted and the call returns a dir.
        appFilesPath = getFilesDir().getAbsolutePath().concat(File.separator);
        appCachePath = getCacheDir().getAbsolutePath().concat(File.separator);

        String state = null;
        try {
            // If reading the state throws, state stays null and the scan branch below runs as if
            // storage were unmounted.
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, state)) {
            // Mounted case: storageRoot becomes the external storage root. The app files and cache
            // paths switch to the app's external dirs only when those calls return non-null.
            storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);

            File appFiles = getExternalFilesDir("");
            if (appFiles != null) {
                appFilesPath = appFiles.getAbsolutePath().concat(File.separator);
            }

            File appCache = getExternalCacheDir();
            if (appCache != null) {
                appCachePath = appCache.getAbsolutePath().concat(File.separator);
            }

        } else {
            // Unmounted case: /mnt/ is probed first, then /emmc/. The first writable candidate
            // ends the method with storageRoot set.
            String[] paths = {"/mnt/", "/emmc/", };
            File rootDir;
            for (String s : paths) {
                // A writable base dir wins outright, before any of its children are looked at.
                if (FileUtils.isWritableDir(s)) {
                    externalStoragePath = s;
                    storageRoot = externalStoragePath;
                    return;
                }
                rootDir = new File(s);
                if (rootDir.isDirectory()) {
                    File[] children = rootDir.listFiles();
                    // listFiles returns null when the dir cannot be listed; that candidate is then
                    // skipped.
                    if (children == null) {
                        continue;
                    }
                    for (File f : children) {
                        // Otherwise the first visible, writable child directory is taken and given
                        // a trailing separator if it lacks one, e.g. /mnt/sdcard becomes
                        // /mnt/sdcard/.
                        if (f != null && f.isDirectory() && !f.isHidden() &&
                                FileUtils.isWritableDir(f.getPath())) {
                            externalStoragePath = f.getPath();
                            if (!externalStoragePath.endsWith(File.separator)) {
                                externalStoragePath = externalStoragePath + File.separator;
                            }
                            storageRoot = externalStoragePath;
                            return;
                        }
                    }
                }
            }

            // Reached only when no candidate was writable. It falls back to a path kept from an
            // earlier call, if any, and otherwise to the app files path.
            if (!TextUtils.isEmpty(externalStoragePath)) {
                storageRoot = externalStoragePath;
            } else {
                storageRoot = appFilesPath;
            }
        }
    }

    public boolean isAppReady() {
        return appReady;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isRouteReady() {
        return routeReady;
    }

    public boolean isLoginRequired() {
        // A missing key defaults to "", which alone does not require login. For example, loggedIn
        // true with a stored "1" still returns true.
        final String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "");
        return !loggedIn || "1".equals(isVirtual);
    }

    @SuppressLint("ShowToast")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.setEnabled(false);
        instance = this;
        // 初始化 Facebook SDK: EventTracker's logger below needs it set up first.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The Firebase instance is handed to EventTracker, which dispatchRoute later uses to log
        // every route.
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        EventTracker.getInstance().setFirebaseAnalytics(firebaseAnalytics);
        // From here on ActivityStackManager receives lifecycle callbacks for every activity.
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());

        // 初始化友盟基础组件库
        UMConfigure.init(this, 1, null);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        //选用MANUAL页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        //采集并自动上传 Crash
        MobclickAgent.setCatchUncaughtExceptions(true);

        // Version fields are assigned only here, so static readers see 0 and null before onCreate
        // runs.
        versionCode = 43;
        versionName = "4.0.3";
        // Order: storage paths, then the HTTP client, then locale defaults; SpUtils is already set
        // up by attachBaseContext.
        initStoragePaths();
        initHttpClient();
        initLocaleDefaults();

        // 为广告追踪监控相关的统计数据
        AppEventsLogger.activateApp(this);
        // 打开日志
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setIsDebugEnabled(false);
        //获取延迟深层链接
        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
            if (appLinkData != null && appLinkData.getTargetUri() != null) {
                String targetURI = appLinkData.getTargetUri().getHost();
                if (!TextUtils.isEmpty(targetURI)) {
                    parseDeepLink(targetURI);
                }
            }
        });

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            //安装归因数据回调，仅在首次启动时处理
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> params) {
                // Install attribution routes only when is_first_launch is "true". It then stores
                // isFirst as false, which lets later app-open attributions be routed.
                final String is_first_launch = params.get("is_first_launch");
                if (TextUtils.equals(is_first_launch, "true")) {
                    dispatchRoute(params);
                    SpUtils.put("isFirst", false);
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            //是app已经是初次安装，然后再次打开app的时候的处理方法。
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // isFirst defaults to true, so app-open attribution is ignored until an install
                // callback has stored false.
                final boolean isFirst = (boolean) SpUtils.get("isFirst", true);
                if (!isFirst) {
                    dispatchRoute(conversionData);
                }
            }
            @Override
            public void onAttributionFailure(String s) {

            }
        };
        AppsFlyerLib.getInstance().setDebugLog(true);
        // The listener is passed to init before startTracking, so it is in place when attribution
        // results arrive.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, AppApplication.this);
        AppsFlyerLib.getInstance().startTracking(AppApplication.this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
    }

    public String getAppFilesPath() {
        return appFilesPath;
    }

    public void setAppReady(boolean appReady) {
        this.appReady = appReady;
    }

    public void setRouteReady(boolean routeReady) {
        this.routeReady = routeReady;
    }

    public void setPendingRoute(String pendingRoute) {
        this.pendingRoute = pendingRoute;
    }

    //跳转导航
    private void parseDeepLink(String targetURI) {
        // Example: "targetClass=Home&id=5" gives {targetClass=Home, id=5}. Pieces without '=' are
        // dropped, "a=b=c" keeps only a=b, and a repeated key keeps its last value.
        if (TextUtils.isEmpty(targetURI)) return;
        String[] split = targetURI.split("&");
        Map<String, String> mMap = new HashMap<>();
        if (split.length > 0) {
            String[] split2 = null;
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    split2 = s.split("=");
                    if (split2.length >= 2) {
                        //将组装成键值对
                        mMap.put(split2[0], split2[1]);
                    }
                }
            }
        }
        // An empty map is passed on too; dispatchRoute ignores any map without targetClass.
        dispatchRoute(mMap);
    }

    public void dispatchRoute(Map<String, String> mMap) {
        // Maps lacking targetClass are dropped silently. Only the seven listed keys are copied
        // into params, as strings; other entries, such as is_first_launch from attribution data,
        // are ignored.
        if (mMap.size() > 0 && mMap.containsKey("targetClass")) {
            JSONObject jsonWrapper = new JSONObject();
            JSONObject jsonParams = new JSONObject();
            try {
                if (mMap.containsKey("url")) {
                    jsonParams.put("url", mMap.get("url"));                 //链接地址
                }
                if (mMap.containsKey("isLogin")) {
                    jsonParams.put("isLogin", mMap.get("isLogin"));         //是否需要登录
                }
                if (mMap.containsKey("saleId")) {
                    jsonParams.put("saleId", mMap.get("saleId"));           //限时抢购Tab的 ID
                }
                if (mMap.containsKey("subjectId")) {
                    jsonParams.put("subjectId", mMap.get("subjectId"));     //专题Id
                }
                if (mMap.containsKey("name")) {
                    jsonParams.put("name", mMap.get("name"));               //顶部标题
                }
                if (mMap.containsKey("id")) {                               //目标分类id
                    jsonParams.put("id", mMap.get("id"));
                }
                if (mMap.containsKey("selectIndex")) {
                    jsonParams.put("selectIndex", mMap.get("selectIndex"));//分类Tab的下标
                }
                if (mMap.containsKey("targetClass")) {
                    jsonWrapper.put("targetClass", mMap.get("targetClass"));//目标类名
                }
                // Result shape is {"targetClass":..., "params":{...}}; params is included even
                // when empty.
                jsonWrapper.put("params", jsonParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String pendingRoute = jsonWrapper.toString();
            //Firebase - 深层链接
            EventTracker.getInstance().logDynamicLinks(pendingRoute);
            // Before routeReady the JSON is parked, and a later route replaces an earlier one that
            // was never read.
            if (routeReady) {
                AppUtils.navigate(this, jsonWrapper.toString(), null, true);
            } else {
                this.pendingRoute = pendingRoute;
            }
        }
    }

    public static void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        // Lollipop and later get the builder back untouched; older devices get a TLS 1.2 socket
        // factory and explicit connection specs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null key managers, trust managers and random source mean the platform defaults
                // are used.
                sc.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // Specs are tried in order: modern TLS limited to version 1.2, then the compatible
                // set, then cleartext for plain http URLs.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                // On any failure the error is logged and the builder is returned as configured so
                // far, so the client still builds.
                LogUtil.logError("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return builder;
    }

}
