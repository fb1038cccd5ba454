/*
 * Applies the language saved in SpUtils to a Context and reports the system and current languages.
 * applyLocale reads the saved language and country, defaulting to zh and CN. On Android N and
 * later it sets the process-wide default locales and returns a new configuration context. Before N
 * it updates the given Resources in place and returns the same context. attachLocale only
 * delegates to applyLocale.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {
    public static Context applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // 读取保存的语言
        Locale targetLocale = loadSavedLocale();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(targetLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            Locale.setDefault(targetLocale);
            // Resources in the new locale come from the returned context, so callers must use the
            // return value.
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = targetLocale;
            resources.updateConfiguration(configuration, dm);
        }

        return context;
    }

    /**
     * 加载保存的语言和国家代码
     */
    private static Locale loadSavedLocale() {
        // 默认值，只有在没有保存过的语言时才使用
        String language = (String) SpUtils.get("currentChoiceOfLanguage","zh");
        String countryCode = (String) SpUtils.get("currentChoiceOfCountryCode","CN");

        return new Locale(language, countryCode);
    }

    public static String getSystemLanguage() {
        // Reads the system-wide configuration, so the app's own locale override does not change
        // the result.
        Locale sysLocale = Resources.getSystem().getConfiguration().locale;
        return sysLocale.getLanguage(); // en, zh, etc.
    }

    public static Context attachLocale(Context base) {
        return applyLocale(base);
    }

    /**
     * On N and later this reads the default LocaleList, which applyLocale replaces with the saved
     * locale.
     */
    public static String getCurrentLanguage() {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? LocaleList.getDefault().get(0)
                : Locale.getDefault();
        return locale.getLanguage();
    }
}
