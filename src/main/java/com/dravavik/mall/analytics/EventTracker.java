/*
 * Fans named user-action events out to up to four analytics backends (AppsFlyer, Firebase
 * Analytics, the Facebook AppEventsLogger and MobclickAgent) through one lazily created singleton.
 * Every log method first checks AppUtils.isFeatureEnabled() and returns without sending anything
 * when it is true. It then builds its own payload, usually one string under "content", and passes
 * it to some subset of the backends. The Facebook logger is created in the private constructor.
 * The FirebaseAnalytics instance is shared state injected later through setFirebaseAnalytics, so
 * that setter has to run before any method that logs to Firebase.
 */
package com.dravavik.mall.analytics;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Callers reach the single instance through getInstance(); the private constructor means no other
 * code can create one, and nothing in this class ever replaces or clears the instance once it is
 * built.
 */
public class EventTracker {
    /**
     * Volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference before the constructor's write to
     * facebookLogger became visible to it.
     */
    private static volatile EventTracker instance;
    /**
     * Null until setFirebaseAnalytics is called. Almost every log method dereferences it without a
     * check, so logging before injection throws a NullPointerException from the Firebase step.
     * Only logReEngage tests it and then skips every backend.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Built once from the application context and reused for every Facebook event; several methods
     * pass it the very Bundle already given to Firebase.
     */
    private AppEventsLogger facebookLogger;
    /**
     * Runs only on the first getInstance call. It needs AppApplication.getInstance() to already
     * return the running application, so the tracker must not be requested before the Application
     * object exists.
     */
    private EventTracker() {
        // Facebook Analytics Logger 初期化
        facebookLogger = AppEventsLogger.newLogger(
                AppApplication.getInstance().getApplicationContext()
        );
    }

    /**
     * The unsynchronized first null test keeps later calls lock-free. The second test inside the
     * lock stops two threads that both saw null from each building a tracker with its own Facebook
     * logger.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Sends "jxactivity" with the parameter under "content" to all four backends. AppsFlyer is
     * called first here. So if firebaseAnalytics is still null, the AppsFlyer event has already
     * gone out before the Firebase call throws.
     */
    public void logJxActivity(String param) {
        // The gate shared by every log method: when the flag reports true, no backend is touched
        // and the parameter is ignored, including null.
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "jxactivity";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("content", param);
        // This passes the Application object itself as the context. The trackAppsFlyerEvent helper
        // passes getApplicationContext() instead.
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        // One Bundle serves both Firebase and Facebook, so the two always receive identical keys
        // and values for this event.
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * Same four-backend, AppsFlyer-first sequence as logJxActivity, under the event name
     * "af_dynamic_links" with the parameter as "content".
     */
    public void logDynamicLinks(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_dynamic_links";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("content", param);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * The phone string goes to Firebase and Facebook under "phone" and to MobclickAgent as the
     * label of a "Login" event. AppsFlyer gets it under "af_search_string" in an event named
     * "af_login". AppsFlyer comes last, so a null firebaseAnalytics prevents it from being sent.
     */
    public void logLogin(String phone) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "Login";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, phone);
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_search_string", phone);
        // The AppsFlyer event name is the literal "af_login", not eventName, so this backend and
        // the other three record one login under different names.
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), "af_login", params);
    }

    /**
     * The common template: Firebase and Facebook get "content", MobclickAgent gets the parameter
     * as its label, then trackAppsFlyerEvent sends the same name and content to AppsFlyer. Most
     * single-string methods below follow this order.
     */
    public void logLoginRegister(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "LoginRegister";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        // Runs last, so AppsFlyer only hears about the event when the Firebase and Facebook calls
        // above completed without throwing.
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Follows the logLoginRegister template for "MineBannerAdv": one "content" string to Firebase
     * and Facebook, the label to MobclickAgent, then AppsFlyer through the helper.
     */
    public void logMineBannerAdv(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MineBannerAdv";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Same template as logMineBannerAdv, with the event name "MineHistoryList".
     */
    public void logMineHistoryList(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MineHistoryList";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Records the event as "MineLoginOut" rather than using the method's own name, so reports list
     * it under that string on all four backends.
     */
    public void logMineLogout(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MineLoginOut";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Reaches Firebase, Facebook and MobclickAgent only. There is no trackAppsFlyerEvent call, so
     * AppsFlyer never receives "MineService".
     */
    public void logMineService(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MineService";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * Template method for "MobileLogin", covering all four backends with AppsFlyer last.
     */
    public void logMobileLogin(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MobileLogin";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "MyCoupon"; the parameter is both the "content" value and the
     * MobclickAgent label.
     */
    public void logMyCoupon(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MyCoupon";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "MyEarnings", covering all four backends with AppsFlyer last.
     */
    public void logMyEarnings(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "MyEarnings";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "NoPayment", covering all four backends with AppsFlyer last.
     */
    public void logNoPayment(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "NoPayment";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Like the template but without the AppsFlyer step, so "NormalRegister" reaches only Firebase,
     * Facebook and MobclickAgent.
     */
    public void logNormalRegister(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "NormalRegister";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * Template method for "OrderAddAddress", covering all four backends with AppsFlyer last.
     */
    public void logOrderAddAddress(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "OrderAddAddress";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method that reports the event under the name "PI".
     */
    public void logPi(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "PI";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "PayCreditCardWin", covering all four backends with AppsFlyer last.
     */
    public void logPayCreditCardWin(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "PayCreditCardWin";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "PlayerCenter", covering all four backends with AppsFlyer last.
     */
    public void logPlayerCenter(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "PlayerCenter";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "PushOrders", covering all four backends with AppsFlyer last.
     */
    public void logPushOrders(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "PushOrders";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Sends the literal event name "puzzlie" to all four backends. AppsFlyer is called inline
     * first, as in logJxActivity, rather than through the helper.
     */
    public void logPuzzle(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "puzzlie";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("content", param);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * Uses the key "af_registration_method" for AppsFlyer, Firebase and Facebook alike.
     * MobclickAgent gets the same string as its label. AppsFlyer goes first.
     */
    public void logAfCompleteRegistration(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_complete_registration";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_registration_method", param);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("af_registration_method", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * AppsFlyer only, with the parameter under "af_description". This method never touches
     * firebaseAnalytics, so it works even before setFirebaseAnalytics has been called.
     */
    public void logAfShare(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_share";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_description", param);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance().getApplicationContext(), eventName, params);
    }

    /**
     * Template method for "ShareGoods", covering all four backends with AppsFlyer last.
     */
    public void logShareGoods(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ShareGoods";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Firebase only: "sign_up" with the parameter under "method". Facebook, MobclickAgent and
     * AppsFlyer are not told.
     */
    public void logSignUp(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "sign_up";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("method", param);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Sends "af_submit_orders" to all four backends with the parameter under "saleId" for
     * AppsFlyer, Firebase and Facebook, and as the MobclickAgent label. AppsFlyer goes first.
     */
    public void logSubmitOrders(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_submit_orders";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("saleId", param);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("saleId", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * Template method for "SubmitOrderLogin", covering all four backends with AppsFlyer last.
     */
    public void logSubmitOrderLogin(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "SubmitOrderLogin";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "SubmitOrderTourist", covering all four backends with AppsFlyer last.
     */
    public void logSubmitOrderTourist(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "SubmitOrderTourist";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Supplies the shared Firebase instance that most log methods need. Passing null later makes
     * those methods throw again and makes logReEngage silently send nothing.
     */
    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    /**
     * Template method for "TouristBuy", covering all four backends with AppsFlyer last.
     */
    public void logTouristBuy(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "TouristBuy";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Firebase only, using the library's standard SELECT_CONTENT event and its ITEM_ID, ITEM_NAME
     * and CONTENT_TYPE keys. Each argument is stored as given, without a null check.
     */
    public void logSelectContent(String itemId, String itemName, String contentType) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = FirebaseAnalytics.Event.SELECT_CONTENT;
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType); // 内容类型
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Firebase only: the standard VIEW_ITEM_LIST event with the single parameter stored as
     * ITEM_CATEGORY.
     */
    public void logViewItemList(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = FirebaseAnalytics.Event.VIEW_ITEM_LIST;
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, param); // 分类
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Returns whatever setFirebaseAnalytics last stored, which is null before the first injection.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * Template method for "Wallet", covering all four backends with AppsFlyer last.
     */
    public void logWallet(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "Wallet";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Firebase only, under the literal name "share". The share type goes under the standard
     * CONTENT_TYPE key and the id under ITEM_ID.
     */
    public void logShareItem(String type, String itemId) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "share";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type); // 分享类型
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Template method for "WebDidFinish", covering all four backends with AppsFlyer last.
     */
    public void logWebDidFinish(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "WebDidFinish";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "CheckAll", covering all four backends with AppsFlyer last.
     */
    public void logCheckAll(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "CheckAll";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "CheckOut", covering all four backends with AppsFlyer last.
     */
    public void logCheckOut(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "CheckOut";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "ClickAddCart", covering all four backends with AppsFlyer last.
     */
    public void logClickAddCart(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ClickAddCart";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "ClickBuyNow", covering all four backends with AppsFlyer last.
     */
    public void logClickBuyNow(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ClickBuyNow";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "CollectList", covering all four backends with AppsFlyer last.
     */
    public void logCollectList(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "CollectList";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "FirstTimeAdv", covering all four backends with AppsFlyer last.
     */
    public void logFirstTimeAdv(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "FirstTimeAdv";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "ForgetPassword", covering all four backends with AppsFlyer last.
     */
    public void logForgetPassword(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ForgetPassword";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Builds a Gson object with the single property "targetClass" and sends nothing. It also skips
     * the feature-flag check, so it returns a result even when logging is switched off. For
     * "Main", the result serialises as {"targetClass":"Main"}.
     */
    public JsonObject buildTargetClassParams(String targetClass) {
        JsonObject params = new JsonObject();
        params.addProperty("targetClass", targetClass);
        return params;
    }

    /**
     * Template method for "getValidCode", covering all four backends with AppsFlyer last.
     */
    public void logGetValidCode(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "getValidCode";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Sends "af_add_to_cart" to Firebase, Facebook and MobclickAgent only. Within this class,
     * AppsFlyer receives an event of that name only from logAddToCartDetails.
     */
    public void logAfAddToCart(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_add_to_cart";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
    }

    /**
     * Template method except that MobclickAgent is called without a label. The parameter therefore
     * reaches only Firebase, Facebook and AppsFlyer.
     */
    public void logGoodsDetailService(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "GoodsDetailService";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "GoodsEvaluation", covering all four backends with AppsFlyer last.
     */
    public void logGoodsEvaluation(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "GoodsEvaluation";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Like logGoodsDetailService: MobclickAgent gets "GoodsPushCart" with no label, while the
     * other three backends receive the "content" string.
     */
    public void logGoodsPushCart(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "GoodsPushCart";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "GoodsSku", covering all four backends with AppsFlyer last.
     */
    public void logGoodsSku(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "GoodsSku";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "HomeBannerAdv", covering all four backends with AppsFlyer last.
     */
    public void logHomeBannerAdv(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "HomeBannerAdv";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "HomeBannerAdv2", kept as a separate event name from logHomeBannerAdv on
     * every backend.
     */
    public void logHomeBannerAdv2(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "HomeBannerAdv2";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "HomeClass", covering all four backends with AppsFlyer last.
     */
    public void logHomeClass(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "HomeClass";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "HomeGroupPurchase", covering all four backends with AppsFlyer last.
     */
    public void logHomeGroupPurchase(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "HomeGroupPurchase";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "HomeNewUserAdv", covering all four backends with AppsFlyer last.
     */
    public void logHomeNewUserAdv(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "HomeNewUserAdv";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "IPayment", covering all four backends with AppsFlyer last.
     */
    public void logIPayment(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "IPayment";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Template method for "Invitation", covering all four backends with AppsFlyer last.
     */
    public void logInvitation(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "Invitation";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * Firebase only, under "ecommerce_purchase". The three numeric values are stored as separate
     * doubles and are not combined. For example, value 59.9, shipping 5.0 and tax 0.0 arrive as
     * three distinct parameters, not as a total of 64.9.
     */
    public void logEcommercePurchase(String coupon, String currency, double shipping, double tax, String transactionId, double value) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ecommerce_purchase";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.COUPON, coupon); // 折扣券
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency); // 币种
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, shipping); // 运费
        bundle.putDouble(FirebaseAnalytics.Param.TAX, tax); // 税
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId); // 订单
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value); // 货物总价
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Template method for "Bargain", covering all four backends with AppsFlyer last.
     */
    public void logBargain(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "Bargain";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * MobclickAgent receives "ChangeAdr" without a label. The parameter reaches only Firebase,
     * Facebook and AppsFlyer.
     */
    public void logChangeAdr(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ChangeAdr";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * The two strings are split across backends: label is used only as the MobclickAgent label,
     * while param is the "content" value for Firebase, Facebook and AppsFlyer.
     */
    public void logCartMoveToCollect(String label, String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "CartMoveToCollect";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, label);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * MobclickAgent receives "ChangeWallet" without a label. The parameter reaches only Firebase,
     * Facebook and AppsFlyer.
     */
    public void logChangeWallet(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "ChangeWallet";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * AppsFlyer gets both the product id and the content type. Firebase, Facebook and
     * MobclickAgent receive only the product id, so contentType reaches AppsFlyer alone.
     */
    public void logRemoveFromCart(String productId, String contentType) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "remove_from_cart";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_content_id", productId);
        params.put("af_content_type", contentType);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", productId);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, productId);
    }

    /**
     * Firebase only, and with a null parameter bundle, so "add_payment_info" carries no
     * attributes.
     */
    public void logAddPaymentInfo() {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "add_payment_info";
        // Firebase
        firebaseAnalytics.logEvent(eventName, null);
    }

    /**
     * Facebook only. It uses the logEvent overload that takes a separate numeric value to sum, so
     * the amount travels outside the bundle while id, type and currency travel inside it. It never
     * reads firebaseAnalytics.
     */
    public void logFbAddToCart(String content_id, String content_type, String currency, double value) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "fb_mobile_add_to_cart";
        // Facebook
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", content_id);
        bundle.putString("fb_content_type", content_type);
        bundle.putString("fb_currency", currency);
        facebookLogger.logEvent(eventName, value, bundle);
    }

    /**
     * All four backends receive "af_opened_from_push_notification" with no parameters, and
     * MobclickAgent gets an empty label. AppsFlyer goes first and there is no null check on
     * firebaseAnalytics, unlike logReEngage.
     */
    public void logOpenedFromPush() {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_opened_from_push_notification";
        // Appsflyer
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance().getApplicationContext(), eventName, null);
        // Firebase
        firebaseAnalytics.logEvent(eventName, null);
        // Facebook
        facebookLogger.logEvent(eventName, null);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, "");
    }

    // 辅助方法：Appsflyer 事件
    private void trackAppsFlyerEvent(String param, String eventName) {
        // Called by the template methods after their other backends. It wraps the parameter under
        // "content" and passes the application context to AppsFlyer. It does not check the feature
        // flag itself; it relies on each caller having already returned early.
        Map<String, Object> params = new HashMap<>();
        params.put("content", param);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance().getApplicationContext(), eventName, params);
    }

    /**
     * Template method for "AddCreditCard", covering all four backends with AppsFlyer last.
     */
    public void logAddCreditCard(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "AddCreditCard";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, param);
        trackAppsFlyerEvent(param, eventName);
    }

    // Facebook
    public void logFbPurchase(int num, String type, String content_id, String currency, double value) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        // Facebook-only purchase: item count, content type, id and currency go into the bundle.
        // The currency string is also parsed below to type the purchase amount.
        Bundle bundle = new Bundle();
        bundle.putInt("fb_num_items", num);
        bundle.putString("fb_content_type", type);
        bundle.putString("fb_content_id", content_id);
        bundle.putString("fb_currency", currency);
        // BigDecimal.valueOf works through Double.toString, so 19.9 becomes exactly 19.9 rather
        // than its long binary expansion. Currency.getInstance accepts only known ISO 4217 codes
        // such as "USD". An unknown code throws IllegalArgumentException and null throws
        // NullPointerException, both propagating to the caller.
        facebookLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currency), bundle);
    }

    /**
     * The only method that checks for a missing Firebase instance. When it is unset, the whole
     * event is dropped, including the AppsFlyer, Facebook and MobclickAgent calls that do not need
     * it.
     */
    public void logReEngage() {
        if (firebaseAnalytics == null) {
            return;
        }
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_re_engage";
        // Appsflyer
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance().getApplicationContext(), eventName, null);
        // Firebase
        firebaseAnalytics.logEvent(eventName, null);
        // Facebook
        facebookLogger.logEvent(eventName, null);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, "");
    }

    /**
     * Same label/param split as logCartMoveToCollect, under the event name "CartEdit".
     */
    public void logCartEdit(String label, String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "CartEdit";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, label);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * MobclickAgent receives "AddBtnCreditCard" without a label. Firebase, Facebook and AppsFlyer
     * get the "content" string.
     */
    public void logAddBtnCreditCard(String param) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "AddBtnCreditCard";
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("content", param);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName);
        trackAppsFlyerEvent(param, eventName);
    }

    /**
     * AppsFlyer only: six string values keyed with the af_ prefix in one "af_add_to_cart" event.
     * Because Firebase is not involved, it works before setFirebaseAnalytics has been called.
     */
    public void logAddToCartDetails(String price, String content_type, String content_id, String content, String currency, String quantity) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_price", price);
        params.put("af_content_type", content_type);
        params.put("af_content_id", content_id);
        params.put("af_content", content);
        params.put("af_currency", currency);
        params.put("af_quantity", quantity);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance().getApplicationContext(), "af_add_to_cart", params);
    }

    /**
     * One search is reported three ways: AppsFlyer gets the term and the raw array, Firebase gets
     * only the result count, and MobclickAgent gets both as strings. AppsFlyer is sent first, so a
     * failure in the later steps does not stop it.
     */
    public void logSearch(String searchString, String[] contentList) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_search";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_search_string", searchString);
        // The String[] itself is stored in the map, so AppsFlyer receives an array object, not a
        // joined string.
        params.put("af_content_list", contentList);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        // Only the array's length is stored, as text. For example, {"a","b","c"} gives "3". A null
        // array throws a NullPointerException here, after AppsFlyer has already been called.
        bundle.putString("search_term", String.valueOf(contentList.length));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);
        // 友盟
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("af_search_string", searchString);
        // Arrays.toString joins the elements in brackets, so {"a","b","c"} becomes "[a, b, c]",
        // and a null array becomes the text "null".
        params1.put("af_content_list", Arrays.toString(contentList));
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), " af_search", params1);
    }

    /**
     * The same four string fields go to every backend. AppsFlyer and MobclickAgent get their own
     * maps, while Firebase and Facebook share one Bundle.
     */
    public void logAddToWishlist(String price, String content_id, String content_type, String currency) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_add_to_wishlist";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_price", price);
        params.put("af_content_id", content_id);
        params.put("af_content_type", content_type);
        params.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("af_price", price);
        bundle.putString("af_content_id", content_id);
        bundle.putString("af_content_type", content_type);
        bundle.putString("af_currency", currency);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("af_price", price);
        params1.put("af_content_id", content_id);
        params1.put("af_content_type", content_type);
        params1.put("af_currency", currency);
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), " af_add_to_wishlist", params1);
    }

    /**
     * AppsFlyer keeps the id and quantity arrays as arrays. Firebase, Facebook and MobclickAgent
     * get them flattened with Arrays.toString. For example, quantity {2, 1} becomes "[2, 1]".
     * Positions in the two arrays are not checked against each other.
     */
    public void logInitiatedCheckout(String price, String[] content_ids, String currency, int quantity[]) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_initiated_checkout";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_price", price);
        params.put("af_content_id", content_ids);
        params.put("af_currency", currency);
        params.put("af_quantity", quantity);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("af_price", price);
        bundle.putString("af_content_id", Arrays.toString(content_ids));
        // Converted to a string because the Bundle holds only String values here. A null array
        // becomes "null" rather than throwing.
        bundle.putString("af_quantity", Arrays.toString(quantity));
        bundle.putString("af_currency", currency);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("af_price", price);
        params1.put("af_content_id", Arrays.toString(content_ids));
        params1.put("af_quantity", Arrays.toString(quantity));
        params1.put("af_currency", currency);
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), "af_initiated_checkout", params1);
    }

    /**
     * Same layout as logInitiatedCheckout, plus receipt and order ids as plain strings. The arrays
     * stay raw for AppsFlyer and are flattened with Arrays.toString for the other three backends.
     */
    public void logPurchaseDetails(String price, String[] content_ids, String currency, int quantity[], String receipt_id, String order_id) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_purchase";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_price", price);
        params.put("af_content_id", content_ids);
        params.put("af_currency", currency);
        params.put("af_quantity", quantity);
        params.put("af_receipt_id", receipt_id);
        params.put("af_order_id", order_id);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("af_price", price);
        bundle.putString("af_content_id", Arrays.toString(content_ids));
        bundle.putString("af_currency", currency);
        bundle.putString("af_quantity", Arrays.toString(quantity));
        bundle.putString("af_receipt_id", receipt_id);
        bundle.putString("af_order_id", order_id);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("af_price", price);
        params1.put("af_content_id", Arrays.toString(content_ids));
        params1.put("af_currency", currency);
        params1.put("af_quantity", Arrays.toString(quantity));
        params1.put("af_receipt_id", receipt_id);
        params1.put("af_order_id", order_id);
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), "af_purchase", params1);
    }

    /**
     * Sends amount, payment type and order id to all four backends. The order id uses the key
     * "af_order_id" everywhere, while amount and pay_type use plain keys. Values are passed as
     * given, with no parsing of the amount.
     */
    public void logCompletedPurchase(String amount, String order_id, String pay_type) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "completed_purchase";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("pay_type", pay_type); // 支付方式
        params.put("af_order_id", order_id);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount); //支付金额
        bundle.putString("af_order_id", order_id); //订单号
        bundle.putString("pay_type", pay_type); //支付方式
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("amount", amount);
        params1.put("af_order_id", order_id);
        params1.put("pay_type", pay_type);
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, params1);
    }

    /**
     * Five string fields describe one viewed item and go to all four backends. AppsFlyer is called
     * first, then Firebase and Facebook share one Bundle, then MobclickAgent gets a separate map
     * with the same keys.
     */
    public void logContentView(String price, String content_type, String content_id, String currency, String content) {
        if (AppUtils.isFeatureEnabled()) {
            return;
        }
        String eventName = "af_content_view";
        // Appsflyer
        Map<String, Object> params = new HashMap<>();
        params.put("af_price", price);
        params.put("af_content_type", content_type);
        params.put("af_content_id", content_id);
        params.put("af_currency", currency);
        params.put("af_content", content);
        AppsFlyerLib.getInstance().trackEvent(AppApplication.getInstance(), eventName, params);
        // Firebase
        Bundle bundle = new Bundle();
        bundle.putString("af_price", price);
        bundle.putString("af_content_id", content_id);
        bundle.putString("af_content_type", content_type);
        bundle.putString("af_currency", currency);
        bundle.putString("af_content", content);
        firebaseAnalytics.logEvent(eventName, bundle);
        // Facebook
        facebookLogger.logEvent(eventName, bundle);
        // 友盟
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("af_price", price);
        params1.put("af_content_id", content_id);
        params1.put("af_content_type", content_type);
        params1.put("af_currency", currency);
        params1.put("af_content", content);
        MobclickAgent.onEvent(AppApplication.getInstance().getApplicationContext(), eventName, params1);
    }
}
