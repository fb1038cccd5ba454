/*
 * Static helpers for the mall app: prices and numbers turned into styled SpannableStrings, screen
 * navigation driven by JSON with login gating, popup and adapter builders, device and network
 * queries, and string maskers. Prices flow through a chain of buildPriceSpan overloads, each
 * filling one default, down to buildPriceSpanFromValue. That method reads the currency symbol from
 * SpUtils and formats through formatPrice or formatTwoDecimals. Navigation goes from navigate,
 * which turns a JSON string with targetClass and params into an action Intent, to dispatchIntent,
 * which may reroute to a login or income screen or add session values to a web url. The class's
 * one static field is the lazily created DecimalFormat that formatPrice uses.
 */
package com.dravavik.mall.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.event.user.OrderGoods;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.mvvm.v.extension.IncomeActivity;
import com.dravavik.mall.mvvm.v.extension.KnowIncomeActivity;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
import com.dravavik.mall.mvvm.v.personal.login.LoginBuyActivity;
import com.dravavik.mall.widget.ControllablePopupWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.umeng.commonsdk.statistics.AnalyticsConstants;
import com.umeng.commonsdk.statistics.common.MLog;

import io.reactivex.BackpressureStrategy;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so no instance is ever needed.
 */
public class AppUtils {

    /**
     * Created on first use by getDecimalFormat and then reused by every formatPrice call, so its
     * pattern and rounding mode are shared by all callers.
     */
    private static DecimalFormat decimalFormat;

    /**
     * Pattern "#.##" prints at most two decimals and drops trailing zeros: 10.0 gives "10", 9.90
     * gives "9.9" and 3.456 gives "3.46". The rounding mode is set again on every call, so it is
     * HALF_DOWN even if a caller changed it on the returned instance.
     */
    public static DecimalFormat getDecimalFormat() {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#.##");
        }
        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        return decimalFormat;
    }

    /**
     * 保留一位小数，最小为0.1
     */
    public static String formatOneDecimal(float value) {
        // Clamps anything below 0.1, including zero and negatives, so the result is never under
        // "0.1". For example, 0.04 gives "0.1" and 2.34 gives "2.3".
        if(value<0.1){
            value = 0.1f;
        }
        // A new DecimalFormat is made per call, so the shared "#.##" instance is left untouched.
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_DOWN);
        String formattedString;
        try {
            formattedString = df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to Float's own text, such as "2.34", so the method does not throw on a
            // format failure.
            formattedString = value + "";
        }
        return formattedString;
    }

    /**
     * 保留两位小数
     */
    private static String formatTwoDecimals(float value) {
        // Pattern "0.00" always prints two decimals and at least one integer digit: 5 gives "5.00"
        // and 0.5 gives "0.50". buildPriceSpanFromValue uses it when needForceTwoDecimals is set.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_DOWN);
        String formattedString;
        try {
            formattedString = df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
            formattedString = value + "";
        }
        return formattedString;
    }

    /**
     * Collects only the regular files directly inside path; subdirectories are skipped, not
     * walked. A missing path, a plain file, or a directory whose listing comes back null all give
     * an empty, non-null list.
     */
    public static ArrayList<File> listFiles(String path) {
        File rootDir = new File(path);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return new ArrayList<>();
        }
        ArrayList<File> files = new ArrayList<>();
        File[] allFiles = rootDir.listFiles();
        if (allFiles != null && allFiles.length > 0) {
            for (File file : allFiles) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }

        return files;
    }

    /**
     * Reads the platform's navigation_bar_height dimen by name and gives 0 when the identifier
     * lookup returns 0. getDimensionPixelOffset truncates the pixel value, while
     * getStatusBarHeight uses getDimensionPixelSize, which rounds.
     */
    private static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * Same lookup for status_bar_height; gives 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Keeps a list of up to ten queries, most recent first, in SpUtils as one comma-joined string.
     * With stored "a,b,c" and text "b", the old "b" is removed, "b" goes to the front, and "b,a,c"
     * is saved. Empty or null text is ignored.
     */
    public static void saveSearchHistory(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        //取出搜索记录
        String searchHistory = (String) SpUtils.get(AppConstants.searchHistoryKey, "");

        // Guards against a null read back from SpUtils even though the default is an empty string.
        if (searchHistory == null) {
            return;
        }

        // String.split drops trailing empty pieces, so a stored value of only commas yields no
        // entries and falls to the else branch.
        String[] histories = searchHistory.split(",");
        List<String> historyList = new ArrayList<>(Arrays.asList(histories));

        //若历史记录存在，置最新
        if (historyList.size() > 0) {
            // Only the first equal entry is removed; the break ends the scan because the list has
            // just changed size.
            for (int i = 0; i < historyList.size(); i++) {
                String temp = historyList.get(i);

                if (TextUtils.equals(text, temp)) {
                    historyList.remove(i);
                    break;
                }

            }

            //置最新
            historyList.add(0, text);
            //最多存10
            if (historyList.size() > 10) {
                // A single insert can pass the cap by one, so one entry, the oldest at the end, is
                // removed.
                historyList.remove(historyList.size() - 1);
            }

            // Each entry is followed by a comma, and the next line strips the final one, so
            // "b,a,c," becomes "b,a,c".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i));
                sb.append(",");
            }
            String savedHistory = sb.toString();
            savedHistory = TextUtils.isEmpty(savedHistory) ? "" : (savedHistory.lastIndexOf(",") == savedHistory.length() - 1 ? savedHistory.substring(0, savedHistory.length() - 1) : savedHistory);
            SpUtils.put(AppConstants.searchHistoryKey, savedHistory);

        } else {
            // Reached when the split yields no entries, so the new text is stored alone.
            SpUtils.put(AppConstants.searchHistoryKey, text);
        }

    }

    /**
     * Passes the text straight to ToastHelper.
     */
    public static void showToast(String msg) {
        ToastHelper.showToast(msg);
    }

    /**
     * 判断无障碍服务是否开启
     */
    public static boolean checkAccessibilityEnabled(final Context context) {

        // Stays false whenever the dialog path is taken, so the caller gets false while the user
        // is offered the settings screen.
        boolean flag = false;

        // When DetectService reports accessibility on, the result is whether its currentClassName
        // equals the fully qualified class name of the passed context.
        if (DetectService.isAccessibilityEnabled(context)) {
            String className = DetectService.currentClassName;
            String name = context.getClass().getName();

            flag = TextUtils.equals(className, name);

        } else {
            // The dialog is built on context, so context must be able to host a dialog, such as an
            // Activity.
            new AlertDialog.Builder(context).
                    setTitle("系统提示").
                    setMessage(context.getResources().getString(R.string.app_name) + "需要手机辅助功能使用权限!").
                    setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            // NEW_TASK lets the settings screen start even when context is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            dialog.dismiss();
                        }
                    }).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }
                    }).show();
        }

        return flag;
    }

    /**
     * 判断本应用是否为最近使用的应用，无权限时提示开启 有权查看使用情况的应用
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean checkUsageStatsPermission(final Context context) {

        // Sorts by getLastTimeUsed in descending order, so index 0 after sorting is the most
        // recently used package.
        class RecentUseComparator implements Comparator<UsageStats> {

            @Override
            public int compare(UsageStats lhs, UsageStats rhs) {
                return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1 : (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
            }

        }

        boolean flag = false;
        long ts = System.currentTimeMillis();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Only the last ten seconds are queried, so the answer is whether this app was the latest
        // one used in that short window.
        List<UsageStats> usageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 1000 * 10, ts);

        // A null or empty result may mean usage access is missing. The AppOps check decides
        // whether to show the prompt, and false is returned either way.
        if (usageStats == null || usageStats.size() == 0) {

            if (!hasUsageStatsPermission(context)) {
                new AlertDialog.Builder(context).
                        setTitle("系统提示").
                        setMessage(context.getResources().getString(R.string.app_name) + "需要应用使用查看权限!").
                        setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                                dialog.dismiss();
                            }
                        }).
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        }).show();
            }

            return false;
        }

        Collections.sort(usageStats, new RecentUseComparator());

        UsageStats usageStat = usageStats.get(0);

        // Compares against this app's package name; any other package on top leaves the result
        // false.
        if (usageStat.getPackageName().equals(context.getPackageName())) {

            flag = true;

        }

        return flag;
    }

    /**
     * 跳转到应用市场（优先 Google Play）
     */
    public static void openAppMarket(Context context) {
        // Every failure, such as no activity for the market link, is caught and printed, so
        // nothing reaches the caller.
        try {
            //Google 商店包名
            final String GOOGLE_PACKAGE = "com.android.vending";
            // A non-null launch intent means the store app is installed. Reusing it keeps its
            // component set, so the VIEW intent with the market link is sent to that app.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(GOOGLE_PACKAGE);

            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            if (intent != null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                if (componentName != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取前后台运行状态
     */
    public static int getAppForegroundState(Context context) {
        // Returns 1 for foreground, 2 for background, and 0 when the service is missing or no
        // matching process or task is found.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
            if (pids != null && pids.size() != 0) {

                for (ActivityManager.RunningAppProcessInfo pid : pids) {
                    // Only processes named like the package are looked at. One in foreground or
                    // background importance decides at once; other importance levels are passed
                    // over and can end in 0.
                    if (pid.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && TextUtils.equals(pid.processName, context.getPackageName())) {
                        return 1;
                    }
                    if (pid.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND && TextUtils.equals(pid.processName, context.getPackageName())) {
                        return 2;
                    }
                }
                return 0;
            } else {
                return 0;
            }
        } else {

            // Before Lollipop the task list is used: if this package owns the top task's top
            // activity the result is 1, and if it owns any other listed task it is 2.
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> infos = activityManager.getRunningTasks(100);
            if (TextUtils.equals(infos.get(0).topActivity.getPackageName(), context.getPackageName())) {
                return 1;
            } else {
                for (ActivityManager.RunningTaskInfo info : infos) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        return 2;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Replaces the whole name with "IMG" plus the current epoch milliseconds when it contains any
     * of + | whitespace * ? % # & / = or a CJK ideograph. Otherwise the name is returned
     * unchanged.
     */
    public static String sanitizeImageName(String fileName) {
        // A nested bracket inside a Java character class forms a union, so the CJK range joins the
        // listed symbols.
        String tag = "[+|\\s*?%#&/=[\u4e00-\u9fa5]]";
        Pattern p = Pattern.compile(tag);
        Matcher m = p.matcher(fileName);
        boolean match = false;
        // One successful find is enough to set match; further finds do not change the result.
        while (m.find()) {
            match = true;
        }
        if (match) {
            fileName = "IMG" + System.currentTimeMillis();
        }

        return fileName;
    }

    /**
     * Treats null, whitespace-only text, and the literal word null in any case, such as "NULL", as
     * empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().length() == 0 || value.toLowerCase(Locale.getDefault()).equals("null");
    }

    /**
     * Uses the shared "#.##" HALF_DOWN format, so 19.9 gives "19.9" and 20.0 gives "20". On a
     * formatting exception the Float text is used instead.
     */
    public static String formatPrice(float value) {
        String formattedString;
        try {
            formattedString = getDecimalFormat().format(value);
        } catch (Exception e) {
            e.printStackTrace();
            formattedString = value + "";
        }
        return formattedString;
    }

    /**
     * Non-transparent overload, so the popup gets a white background.
     */
    public static PopupWindow createPopupWindow(Context context, int layoutId, int width, int height) {
        return createPopupWindow(context, layoutId, width, height, false);
    }

    /**
     * Shows the currency symbol with no strikethrough, no sign and no symbol shrink, and a smaller
     * decimal part, by passing through the overload chain's defaults.
     */
    public static SpannableString buildPriceWithSymbol(String price) {
        return buildPriceSpan(true, false, price);
    }

    /**
     * Fills isNegative with false. The chain below then adds canStrikethrough false,
     * useSmallFontForDecimalPart true, needForceTwoDecimals false, needPaddingRight false,
     * fontPercent 0 and changeColor 0.
     */
    public static SpannableString buildPriceSpan(boolean showSymbol, boolean highlightInt, String price) {
        return buildPriceSpan(false, showSymbol, highlightInt, price);
    }

    /**
     * className must be fully qualified, since it is compared with ComponentName.getClassName. On
     * Lollipop and later, the top task is checked only when a foreground process lists this
     * package.
     */
    public static boolean isActivityOnTop(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] pkgList = process.pkgList;
                    for (String pkg : pkgList) {
                        if (TextUtils.equals(pkg, context.getPackageName())) {
                            // getRunningTasks(1) takes only the front task, and its top activity
                            // class is compared for each matching package entry.
                            if (TextUtils.equals(activityManager.getRunningTasks(1).get(0).topActivity.getClassName(), className)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } else {
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            ComponentName cn = list.get(0).topActivity;
            return TextUtils.equals(cn.getPackageName(), context.getPackageName()) && TextUtils.equals(cn.getClassName(), className);
        }
    }

    /**
     * Resolves the string through the application instance, so it can be called without an
     * Activity context.
     */
    public static void showToast(int stringRes) {
        ToastHelper.showToast(AppApplication.getInstance().getString(stringRes));
    }

    /**
     * Fills canStrikethrough with false.
     */
    public static SpannableString buildPriceSpan(boolean isNegative, boolean showSymbol, boolean highlightInt, String price) {
        return buildPriceSpan(false, isNegative, showSymbol, highlightInt, price);
    }

    /**
     * Fills useSmallFontForDecimalPart with true.
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol, boolean highlightInt, String price) {
        return buildPriceSpan(canStrikethrough, isNegative, showSymbol, highlightInt, price, true);
    }

    /**
     * Returns "" when there is no connectivity service or no connected active network. Mobile data
     * gives the first non-loopback IPv4 address of any interface, Wi-Fi gives WifiInfo's address
     * converted by intToIp, and other network types give "".
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "";
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "";
        String ipAddress = "";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
            try {
                // Interfaces are not filtered by name, so the address comes from whichever
                // interface is enumerated first with a non-loopback IPv4 address.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }

            } catch (SocketException e) {
                // On a SocketException the method falls through to the final empty result.
                e.printStackTrace();
            }

        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ipAddress = intToIp(wifiInfo.getIpAddress());//得到IPV4地址
            }
            return ipAddress;
        }
        return "";
    }

    /**
     * Returns null for a null context, a missing telephony service, a missing READ_PHONE_STATE
     * grant, or any exception thrown by the lookups.
     */
    public static String getImei(Context context) {
        String imei = null;
        if (context == null) {
            return imei;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return imei;
            }
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // On Oreo and later, getImei is looked up by reflection. Any failure there
                        // is ignored, and getDeviceId is tried when the result is still empty.
                        Class<?> clzz = tm.getClass();
                        Method method = clzz.getMethod("getImei");
                        method.setAccessible(true);
                        Object res = method.invoke(tm);
                        if (res != null) {
                            imei = (String) res;
                        }
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = tm.getDeviceId();
                    }
                } else {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            // Failures are logged only when the analytics library's debug flag is on.
            if (AnalyticsConstants.UM_DEBUG) {
                MLog.w("No IMEI.", e);
            }
        }
        return imei;
    }

    /**
     * Fills needForceTwoDecimals with false.
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol,
                                                 boolean highlightInt, String price, boolean useSmallFontForDecimalPart) {
        return buildPriceSpan(canStrikethrough, isNegative, showSymbol, highlightInt, price, useSmallFontForDecimalPart, false);
    }

    /**
     * Fills needPaddingRight with false.
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol,
                                                 boolean highlightInt, String price, boolean useSmallFontForDecimalPart, boolean needForceTwoDecimals) {
        return buildPriceSpan(canStrikethrough, isNegative, showSymbol, highlightInt, price,
                useSmallFontForDecimalPart, needForceTwoDecimals, false);
    }

    /**
     * Fills fontPercent and changeColor with 0. A fontPercent of 0 means the default 0.6 shrink.
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol,
                                                 boolean highlightInt, String price, boolean useSmallFontForDecimalPart,
                                                 boolean needForceTwoDecimals, boolean needPaddingRight) {
        return buildPriceSpan(canStrikethrough, isNegative, showSymbol, highlightInt, price,
                useSmallFontForDecimalPart, needForceTwoDecimals, needPaddingRight, 0f, 0);
    }

    /**
     * Fills changeColor with 0, meaning no colour span is added.
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol,
                                                 boolean highlightInt, String price, boolean useSmallFontForDecimalPart,
                                                 boolean needForceTwoDecimals, boolean needPaddingRight, float fontPercent) {
        return buildPriceSpan(canStrikethrough, isNegative, showSymbol, highlightInt, price,
                useSmallFontForDecimalPart, needForceTwoDecimals, needPaddingRight, fontPercent, 0);
    }

    /**
     * Parses price and hands the value to buildPriceSpanFromValue. A null or unparsable price
     * instead returns plain text with no spans: an optional minus, the optional symbol (plus a
     * space when needPaddingRight), and "0" or "0.00". With symbol "$" and those three flags set,
     * that gives "-$ 0.00".
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol,
                                                 boolean highlightInt, String price, boolean useSmallFontForDecimalPart,
                                                 boolean needForceTwoDecimals, boolean needPaddingRight, float fontPercent, int changeColor) {
        // Read here only for the fallback text; buildPriceSpanFromValue reads it again itself.
        String currencySymbolStr = (String) SpUtils.get(AppConstants.currencySymbolKey, "");

        float value = 0f;
        try {
            value = Float.parseFloat(price);
        } catch (Exception e) {
            e.printStackTrace();

            currencySymbolStr = needPaddingRight ? currencySymbolStr + " " : currencySymbolStr;
            SpannableString spannableString = new SpannableString((isNegative ? "-" : "") + (showSymbol ? currencySymbolStr : "") +
                    ((needForceTwoDecimals) ? "0.00" : "0"));
            return spannableString;
        }

        return buildPriceSpanFromValue(canStrikethrough, isNegative, showSymbol, highlightInt, value, useSmallFontForDecimalPart, needForceTwoDecimals, needPaddingRight, fontPercent, changeColor);
    }

    /**
     * Runs callable once per subscriber, on the subscribing thread, and emits its result followed
     * by completion. BUFFER holds the single item until it is requested.
     */
    public static <T> io.reactivex.Flowable<T> createFromCallable(final Callable<T> callable) {

        return io.reactivex.Flowable.create(emitter -> {
            try {
                // Skips the call entirely when the subscriber has already cancelled.
                if (emitter != null && !emitter.isCancelled()) {
                    T t = callable.call();
                    emitter.onNext(t);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An error after cancellation is not signalled, but it is still printed and
                // logged.
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
                Log.e("Geego", "Error", e);
            }
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * Divides by display density and rounds half up by adding 0.5 before the int cast, so 15 px at
     * density 2.0 gives 7.5 + 0.5, which is 8 dp.
     */
    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Returns the versionName from this app's PackageInfo, or null if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An oval ShapeDrawable painted with the transparent system colour, so it draws nothing
     * visible.
     */
    public static Drawable createTransparentDrawable(Context context) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(context.getResources().getColor(android.R.color.transparent));
        return drawable;
    }

    private static String intToIp(int ip) {

        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * 获取 wlan0 或 eth0 网卡的 MAC 地址（小写）
     */
    public static String getMacAddress() {
        // Stays null when no interface named wlan0 or eth0 exists or when any Throwable occurs.
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements()){
                NetworkInterface networkInterface= interfaces.nextElement();

                // The first interface with either name ends the search. If it has no hardware
                // address, null is returned without trying the other name.
                if(("wlan0".equals(networkInterface.getName())||"eth0".equals(networkInterface.getName()))){
                    byte[] by=networkInterface.getHardwareAddress();

                    if(by==null||by.length==0){
                        return null;
                    }
                    StringBuilder builder=new StringBuilder();
                    for(byte b:by){
                        // Each byte becomes two hex digits and a colon, so bytes 0x0A and 0x1B
                        // give "0A:1B:". The trailing colon is then deleted and the text
                        // lowercased to "0a:1b".
                        builder.append(String.format("%02X:",b));
                    }

                    if(builder.length()>0){
                        builder.deleteCharAt(builder.length()-1);
                    }
                    macAddress=builder.toString();
                    macAddress=macAddress.toLowerCase(Locale.getDefault());
                    break;
                }
            }
        } catch (Throwable e) {
            // 获取失败时返回 null
        }

        return macAddress;
    }

    /**
     * Entry point for a float that skips parsing; it fills fontPercent and changeColor with 0.
     */
    public static SpannableString buildPriceSpan(boolean canStrikethrough, boolean isNegative, boolean showSymbol, boolean highlightInt, float value,
                                                 boolean useSmallFontForDecimalPart, boolean needForceTwoDecimals, boolean needPaddingRight) {
        return buildPriceSpanFromValue(canStrikethrough, isNegative, showSymbol, highlightInt, value, useSmallFontForDecimalPart, needForceTwoDecimals, needPaddingRight, 0f, 0);
    }

    /**
     * Builds the text [-][symbol][space]number and layers spans on it: strikethrough over
     * everything, a size span (and optional colour) on the first non-digit run before a digit, and
     * a 0.8 size span on the digits after the last dot. Each span step has its own catch, so a
     * failure in one leaves the others in place.
     */
    public static SpannableString buildPriceSpanFromValue(boolean canStrikethrough, boolean isNegative, boolean showSymbol, boolean highlightInt, float value,
                                                          boolean useSmallFontForDecimalPart, boolean needForceTwoDecimals, boolean needPaddingRight, float fontPercent, int changeColor) {
        StringBuilder builder = new StringBuilder();
        String currencySymbolStr = (String) SpUtils.get(AppConstants.currencySymbolKey, "");

        // The padding space becomes part of the symbol text, so it also falls inside the
        // highlightInt span.
        currencySymbolStr = needPaddingRight ? currencySymbolStr + " " : currencySymbolStr;
        String finalPrice = builder.append(isNegative ? "-" : "").
                append(showSymbol ? currencySymbolStr : "").
                append(needForceTwoDecimals ? formatTwoDecimals(value) : formatPrice(value)).
                toString();
        SpannableString spannableString = new SpannableString(finalPrice);
        if (canStrikethrough) {
            try {
                StrikethroughSpan span = new StrikethroughSpan();
                spannableString.setSpan(span, 0, finalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (highlightInt) {

            try {
                // Matches the first run of characters that are neither digits nor minus and are
                // followed by a digit. In "$12.5" that is "$" (0 to 1); with no symbol, "12.5"
                // matches "." (2 to 3). So the span lands on the symbol, or on the dot when no
                // symbol is shown, and not on the integer digits.
                Pattern pattern = Pattern.compile("[^-\\d]+(?=\\d+)");
                Matcher matcher = pattern.matcher(finalPrice);
                if (matcher.find()) {
                    // A fontPercent of zero or less falls back to 0.6 of the normal size.
                    RelativeSizeSpan span = new RelativeSizeSpan(fontPercent <= 0 ? 0.6f : fontPercent);
                    spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // changeColor is a colour resource id, and 0 means no colour span.
                    if (changeColor != 0) {
                        spannableString.setSpan(new ForegroundColorSpan(AppApplication.getInstance().getResources().getColor(changeColor)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(finalPrice)) {
            return spannableString;
        }

        try {
            // Uses the last dot. With no dot there is no decimal part, and the method returns with
            // the spans added so far.
            int dotIndex = finalPrice.lastIndexOf(".");
            String decimalPart = "";
            if(dotIndex!=-1){
                decimalPart = finalPrice.substring(dotIndex);
            }

            if (TextUtils.isEmpty(decimalPart)) {
                return spannableString;
            }
            if (!useSmallFontForDecimalPart) {
                return spannableString;
            }

            RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
            // The span starts after the dot, so the dot keeps full size. In "$12.50" the dot is at
            // 3, and "50" at 4 to 6 shrinks to 0.8.
            spannableString.setSpan(span, dotIndex + 1, finalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * No extras and no NEW_TASK flag.
     */
    public static void navigate(Context context, String jsonString) {
        navigate(context, jsonString, null);
    }

    /**
     * Starts intent directly when logged in. Otherwise the same intent object is retargeted to
     * LoginBuyActivity, with the original component class name and action saved under
     * "targetClassName" and "targetAction", so the caller's intent is changed. A null intent is
     * ignored, and start failures are printed.
     */
    public static void startActivityRequireLogin(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            if (AppApplication.getInstance().isLoggedIn()) {
                context.startActivity(intent);
            } else {
                ComponentName componentName = new ComponentName(context, LoginBuyActivity.class);

                Bundle bundle = intent.getExtras();
                bundle = bundle == null ? new Bundle() : bundle;
                ComponentName tempComponent = intent.getComponent();
                if (tempComponent != null) {
                    bundle.putString("targetClassName", tempComponent.getClassName());
                }
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    bundle.putString("targetAction", action);
                }
                // putExtras merges the bundle's entries into the intent, so the two added keys
                // travel with the existing extras.
                intent.putExtras(bundle);
                intent.setComponent(componentName);

                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates layoutId without a parent. A width or height of exactly 0 triggers an unspecified
     * measure, and any value of 0 or less is then replaced by the measured size. The popup is
     * focusable and touchable and ignores outside touches; isTransparent picks colour 0, fully
     * transparent, over white.
     */
    public static PopupWindow createPopupWindow(Context context, int layoutId, int width, int height, boolean isTransparent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(layoutId, null);
        if (width == 0 || height == 0) {
            convertView.measure(0, 0);
        }
        if (width <= 0) {
            width = convertView.getMeasuredWidth();
        }
        if (height <= 0) {
            height = convertView.getMeasuredHeight();
        }

        PopupWindow popupWindow = new PopupWindow(convertView, width, height, true);
        popupWindow.update();

        if (isTransparent) {
            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);
        } else {
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            popupWindow.setBackgroundDrawable(dw);
        }
        popupWindow.setTouchable(true);

        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(false);

        return popupWindow;
    }

    /**
     * Empty or null input gives "". Lengths 2 to 7 keep only the first character plus four stars,
     * so "123456" gives "1****". Other lengths keep the first five and last two characters, so
     * "12345678901" gives "12345****01".
     */
    public static String maskPhone(String mobile) {

        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.length() <= 7 && mobile.length() > 1) {
                stringBuilder.append(mobile, 0, 1);
                stringBuilder.append("****");
            } else {
                stringBuilder.append(mobile, 0, 5);
                stringBuilder.append("****");
                stringBuilder.append(mobile.substring(mobile.length() - 2));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * With height 0, the layout is inflated into a new LinearLayout with attachToRoot true.
     * inflate then returns that LinearLayout, which becomes the popup content, measured and shown
     * at WRAP_CONTENT height. Otherwise the layout's own root is used at the given height. Unlike
     * createPopupWindow, width is used as given and outside touches are allowed.
     */
    public static ControllablePopupWindow createCustomPopupWindow(Context context, int layoutId, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView;
        if (height == 0) {
            convertView = inflater.inflate(layoutId, new LinearLayout(context), true);
            convertView.measure(0, 0);
        } else {
            convertView = inflater.inflate(layoutId, null, false);
        }

        ControllablePopupWindow popupWindow = new ControllablePopupWindow(convertView, width, height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : height, true);

        popupWindow.update();

        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * Wraps each string in a one-entry map under "item_content", which SimpleAdapter binds to
     * R.id.item in the item_pull_down_list_center row layout, keeping list order.
     */
    public static SimpleAdapter createSpinnerAdapter(Context context, ArrayList<String> arrayList) {
        String[] from = {"item_content"};
        int[] to = {R.id.item};

        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put(from[0], arrayList.get(i));
            data.add(item);
        }
        return new SimpleAdapter(context, data, R.layout.item_pull_down_list_center, from, to);
    }

    /**
     * Asks AppOps whether GET_USAGE_STATS is allowed for this app's uid. Any mode other than
     * MODE_ALLOWED, including the default mode, counts as not granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasUsageStatsPermission(Context context) {
        boolean flag = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,
                    applicationInfo.packageName);
            flag = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包信息时按已授权处理
        }

        return flag;
    }

    /**
     * Flowable.error with a supplier calls throwableSupplier on each subscription and signals
     * whatever it returns.
     */
    public static <T> io.reactivex.Flowable<T> createErrorObservable(Callable<? extends Throwable> throwableSupplier) {
        return io.reactivex.Flowable.error(throwableSupplier);
    }

    /**
     * Multiplies by density and rounds half up, so 10 dp at density 3.0 gives 30 + 0.5, which
     * casts to 30 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Never returns normally. It formats message with args through String.format and throws the
     * result as an IllegalArgumentException.
     */
    public static void throwIllegalArgument(String message, Object... args) {
        throw new IllegalArgumentException(String.format(message, args));
    }

    /**
     * Copies by a Java serialization round trip, so object and everything it references must be
     * Serializable. Any failure, such as NotSerializableException or ClassNotFoundException, is
     * rethrown wrapped in RuntimeException. A null object comes back as null, and both streams are
     * closed in finally.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T object) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        ObjectOutputStream objOut = null;
        ObjectInputStream objIn = null;

        try {
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(object);
            objOut.flush();

            objIn = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            return (T) objIn.readObject();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That file ends its arguments with NUL
     * characters, and trim removes trailing ones because it strips every char at or below a space.
     * Any failure returns null.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A null context gives false. On Marshmallow and later, Context.checkSelfPermission is invoked
     * by reflection and any Throwable counts as denied; earlier versions ask PackageManager about
     * this package.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> contextCompat = Class.forName("android.content.Context");
                Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", String.class);
                int result = (Integer) checkSelfPermission.invoke(context, permission);

                return result == PackageManager.PERMISSION_GRANTED;

            } catch (Throwable e) {
                return false;
            }
        } else {
            int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Sets the toolbar background alpha to 255 times abs(dyLength) divided by abs(drag), so 50
     * over 200 gives 63. A drag of 0 gives alpha 0. mutate() keeps the change off other views that
     * share the same drawable state.
     */
    public static void setToolbarAlpha(Toolbar headerBar, float dyLength, float drag) {
        float alphaPercent = 0;
        if (drag != 0) {
            alphaPercent = Math.abs(dyLength) / Math.abs(drag);
        }
        int alpha = (int) (255 * alphaPercent);
        if (headerBar != null) {
            headerBar.getBackground().mutate().setAlpha(alpha);
        }
    }

    /**
     * Same as the four-argument form, without NEW_TASK.
     */
    public static void navigate(Context context, String jsonString, Bundle extra) {
        navigate(context, jsonString, extra, false);
    }

    /**
     * Parses jsonString, expecting an object with a non-empty "targetClass" string and an optional
     * "params" object, and starts an Intent whose action is targetClass. Any parse or start
     * failure is caught and printed. A non-null extra bundle is written into, so the caller sees
     * the added "params" and "showTab" keys.
     */
    public static void navigate(Context mContext, String jsonString, Bundle extra, boolean needNewTask) {
        try {
            // A JSON array or primitive makes getAsJsonObject throw, and the outer catch absorbs
            // it.
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

            if (jsonObject == null) {
                return;
            }

            //具体跳转到哪个页面
            String targetClass = "";
            if (jsonObject.has("targetClass")) {
                targetClass = jsonObject.get("targetClass").getAsString();
            }
            if (TextUtils.isEmpty(targetClass)) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(targetClass);
            // setFlags replaces all flags with CLEAR_TOP, so NEW_TASK is added after it to avoid
            // being lost.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (needNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            //附加参数
            Bundle bundle = extra == null ? new Bundle() : extra;

            JsonElement jsonElement = null;
            if (jsonObject.has("params")) {
                jsonElement = jsonObject.get("params");
            }

            if (jsonElement instanceof JsonObject) {
                JsonObject params = (JsonObject) jsonElement;
                // params is passed on as its JSON text under one key, not as separate extras.
                bundle.putString("params", params.toString());
                intent.putExtras(bundle);
                //targetClass == MainWkViewController and isLogin == 1
                if (TextUtils.equals(targetClass, "MainWkViewController")
                        && params.has("isLogin")
                        && TextUtils.equals("1", params.get("isLogin").getAsString())) {
                    // MainWkViewController with isLogin "1" goes through dispatchIntent, which may
                    // demand login first or add session values to its url.
                    dispatchIntent(mContext, intent);
                    return;
                }
            } else {
                intent.putExtras(bundle);
            }

            // These three targets always go through dispatchIntent, where the two member targets
            // are redirected to an income screen.
            if (TextUtils.equals(targetClass, "BargainViewController") || TextUtils.equals(targetClass, "MemberExplainVC") || TextUtils.equals(targetClass, "MemberViewController")) {
                dispatchIntent(mContext, intent);
                return;
            } else if (TextUtils.equals(targetClass, "HomeViewController")
                    || TextUtils.equals(targetClass, "GroupViewController")
                    || TextUtils.equals(targetClass, "CartViewController")
                    || TextUtils.equals(targetClass, "MineViewController")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Maps the tab target to a showTab index from 0 to 3 and then rewrites the action
                // to MainController.
                switch (targetClass) {
                    case "HomeViewController":
                        bundle.putInt("showTab", 0);
                        break;
                    case "GroupViewController":
                        bundle.putInt("showTab", 1);
                        break;
                    case "CartViewController":
                        bundle.putInt("showTab", 2);
                        break;
                    case "MineViewController":
                        bundle.putInt("showTab", 3);
                        break;
                    default:
                        break;
                }
                intent.setAction("MainController");
                // Needed again because putExtras merges the bundle's entries at call time, and
                // showTab was added after the earlier putExtras.
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
            else {
                // Any other target starts with its own name as the action. If no activity handles
                // it, the exception is swallowed by the catch.
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes intent using state in AppApplication. If login is required, it is sent to
     * LoginActivity with its target recorded. Otherwise a web target gets session query parameters
     * added to its url, the income-related targets open IncomeActivity or KnowIncomeActivity, and
     * anything else starts unchanged.
     */
    public static void dispatchIntent(Context mContext, Intent intent) {
        if (intent == null) {
            return;
        }

        ComponentName componentName = intent.getComponent();
        String action = intent.getAction();

        Bundle bundle = intent.getExtras();
        bundle = bundle == null ? new Bundle() : bundle;

        try {
            boolean isLoginRequired = AppApplication.getInstance().isLoginRequired(); //判断是否需要登陆信息
            if (isLoginRequired) {
                ComponentName componentNameTemp = new ComponentName(mContext, LoginActivity.class);
                if (componentName != null) {
                    bundle.putString("targetClassName", componentName.getClassName());
                }
                if (!TextUtils.isEmpty(action)) {
                    bundle.putString("targetAction", action);
                }
                intent.putExtras(bundle);
                // The caller's intent object is retargeted in place and keeps its action and
                // extras.
                intent.setComponent(componentNameTemp);

                mContext.startActivity(intent);
            } else {
                // && binds tighter than ||, so this is true for a WebActivity component, or for
                // the MainWkViewController action even with no component.
                boolean isWebActivity = componentName != null && TextUtils.equals(componentName.getClassName(), WebActivity.class.getName()) || TextUtils.equals(action, "MainWkViewController");

                if (isWebActivity) {
                    String params = bundle.getString("params");
                    if (params != null && !TextUtils.isEmpty(params)) {
                        JsonElement jsonElement = null;
                        try {
                            jsonElement = new JsonParser().parse(params);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (jsonElement instanceof JsonObject) {
                            JsonObject jsonObject = (JsonObject) jsonElement;
                            if (jsonObject.has("url")) {
                                JsonElement subElement = jsonObject.get("url");
                                String url = subElement.getAsString();
                                // Appends custId, _TOKEN and symbol from SpUtils plus lang=CN
                                // after a "?", so a url "page" becomes
                                // "page?custId=…&_TOKEN=…&symbol=…&lang=CN".
                                url = url + "?custId=" + SpUtils.get(AppConstants.customerIdKey, "") + "&_TOKEN=" + SpUtils.get(AppConstants.customerTokenKey, "") + "&symbol=" + SpUtils.get(AppConstants.currencySymbolKey, "") + "&lang=CN";
                                jsonObject.addProperty("url", url);
                                bundle.putString("params", jsonObject.toString());

                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                    }
                }

                // A web target without a usable url also reaches this point. The income-related
                // targets ignore the incoming intent and its extras and start a new intent:
                // IncomeActivity when isAppReady, else KnowIncomeActivity.
                if (componentName != null && TextUtils.equals(componentName.getClassName(), KnowIncomeActivity.class.getName())
                        || TextUtils.equals(action, "MemberExplainVC")
                        || TextUtils.equals(action, "MemberViewController")
                        ) {//我的收益
                    boolean isAppReady = AppApplication.getInstance().isAppReady();
                    if (isAppReady) {
                        Intent tempIntent = new Intent(mContext, IncomeActivity.class);
                        mContext.startActivity(tempIntent);
                    } else {
                        Intent tempIntent = new Intent(mContext, KnowIncomeActivity.class);
                        mContext.startActivity(tempIntent);
                    }

                } else {
                    mContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the string resource with obj in the default locale, then colours each run that
     * follows a CJK ideograph, contains no CJK ideograph and no ASCII or full-width comma, and
     * ends in digits or dots. An amount like "¥12.5" placed right after a word is one such run.
     * Returns null if the resource is missing.
     */
    public static CharSequence formatHighlightedString(int resId, Object... obj) {
        SpannableString spanText = null;
        // The trailing lookahead allows zero characters, so it never limits a match; the
        // lookbehind and the final [0-9.]+ decide the span.
        Pattern pattern = Pattern.compile("((?<=[\\u4e00-\\u9fa5])[^\\u4e00-\\u9fa5,，]*[0-9.]+(?=[\\u4e00-\\u9fa5]*))");
        try {
            String finalText = String.format(Locale.getDefault(), AppApplication.getInstance().getResources().getString(resId), obj);
            Matcher matcher = pattern.matcher(finalText);

            spanText = new SpannableString(finalText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // INCLUSIVE_EXCLUSIVE means text later inserted at a span's start would also be
                // coloured.
                spanText.setSpan(new ForegroundColorSpan(AppApplication.getInstance().getResources().getColor(R.color.top_bar_background)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return spanText;
    }

    /**
     * 银行卡掩码处理
     */
    public static String maskBankCard(String cardNumber) {

        StringBuilder stringBuilder = new StringBuilder();

        // Empty input gives "". Lengths 2 to 8 keep the first character, so "123456" gives "1 ****
        // **** ". Other lengths keep the first and last four, so "1234567812345678" gives "1234
        // **** **** 5678".
        if (!TextUtils.isEmpty(cardNumber)) {
            if (cardNumber.length() <= 8 && cardNumber.length() > 1) {
                stringBuilder.append(cardNumber, 0, 1);
                stringBuilder.append(" **** **** ");
            } else {
                stringBuilder.append(cardNumber, 0, 4);
                stringBuilder.append(" **** **** ");
                stringBuilder.append(cardNumber.substring(cardNumber.length() - 4));
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Returns a constant false; no state or input is consulted.
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Turns the non-null items into a JSON array of objects with "saleId" and "num" (from getQty),
     * so two items give [{"saleId":…,"num":2},{…}]. A null or empty list gives "", not "[]", while
     * a list of only null items gives "[]".
     */
    public static String buildCartJson(List<OrderGoods> items) {
        if (items != null && items.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < items.size(); i++) {
                OrderGoods item = items.get(i);
                if (item != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("saleId", item.getSaleId());
                    jsonObject.addProperty("num", item.getQty());
                    jsonArray.add(jsonObject);
                }
            }
            return jsonArray.toString();
        } else {
            return "";
        }
    }
}
