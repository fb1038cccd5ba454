package com.dravavik.mall.util;

import com.dravavik.mall.base.AppApplication;

/**
 * Settings keys (SpUtils) and the app's directories. Where two names stand for one setting they
 * have one value: what ChangeCountryAreaActivity and ChangeAreaActivity write under the upper-case
 * names is what the rest of the app reads under the key names, the log-in screens' phone prefix is
 * the one the start and the bind screen use, and LocaleUtils reads the language
 * and country code under their literal keys.
 */
public final class AppConstants {

    public static final String customerTokenKey = "customerTokenKey";
    public static final String customerIdKey = "customerIdKey";
    public static final String isVirtualKey = "isVirtualKey";
    public static final String stateKey = "stateKey";
    public static final String phoneKey = "phoneKey";
    public static final String countryCodeKey = "countryCodeKey";
    public static final String countryNameKey = "countryNameKey";
    public static final String currencyCodeKey = "currencyCodeKey";
    public static final String currencySymbolKey = "currencySymbolKey";
    public static final String languageIdKey = "languageIdKey";
    public static final String languageNameKey = "languageNameKey";
    public static final String phoneAreaCodeKey = "phoneAreaCodeKey";
    public static final String phoneFixKey = phoneAreaCodeKey;
    public static final String deviceIdKey = "deviceIdKey";
    public static final String deviceUuidKey = "deviceUuidKey";
    public static final String searchHistoryKey = "searchHistoryKey";
    public static final String userCoinNumKey = "userCoinNumKey";
    public static final String userSignNumKey = "userSignNumKey";
    public static final String userHasSignKey = "userHasSignKey";
    public static final String KEY_GUARD_TOKEN = "keyGuardToken";

    public static final String LANGUAGE_CODE = "currentChoiceOfLanguage";
    public static final String COUNTRY_CODE = "currentChoiceOfCountryCode";
    public static final String COUNTRY_NAME = countryNameKey;
    public static final String CURRENCY_ID = currencyCodeKey;
    public static final String CURRENCY_SYMBOL = currencySymbolKey;
    public static final String LANGUAGE_ID = languageIdKey;
    public static final String LANGUAGE_NAME = languageNameKey;
    public static final String PHONE_PREFIX = phoneAreaCodeKey;

    /**
     * Under the app's cache directory (set by AppApplication.initStoragePaths, ending with a
     * separator), so the settings screen can measure and clear them.
     */
    private static final String ROOT = AppApplication.getInstance().getAppCachePath();
    public static final String imageDir = ROOT + "image";
    public static final String IMAGE_DIR = imageDir;
    public static final String apkDir = ROOT + "apk";
    public static final String cacheDir = ROOT + "cache";

    private AppConstants() {
    }
}
