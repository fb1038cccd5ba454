/*
 * An accessibility service that records the class name from each window-state-change event in a
 * static field, and listens only to this app's package. onServiceConnected publishes the instance
 * and sets the event filter, and onDestroy clears it, so getInstance returns null while the
 * service is not bound. isAccessibilityEnabled is a static check that needs no running instance.
 */
package com.dravavik.mall.util;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

public class DetectService extends AccessibilityService {

    public static String TAG = DetectService.class.getSimpleName();

    private static DetectService instance;

    public static DetectService getInstance() {
        return instance;
    }

    /**
     * Static and shared. It is null until the first event and keeps its last value after the
     * service is destroyed.
     */
    public static String currentClassName;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            currentClassName = event.getClassName().toString();
        }
    }

    @Override
    public void onInterrupt() {
        // 中断(Interrupt)的回调
    }

    @Override
    protected void onServiceConnected() {
        //在系统成功的绑定到该服务的时候会被调用
        instance = this;
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        // Only this event type is delivered, which matches the check in onAccessibilityEvent.
        config.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        // 反馈的类型 -1 全部反馈
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        config.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;

        //唯一标识应用的方式
        config.packageNames = new String[]{ "com.dravavik.mall" };
        // Events of the same type that arrive within 100 ms of each other are merged into one.
        config.notificationTimeout = 100;
        setServiceInfo(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // Stays 0 when the setting is missing, and the error is only logged, so the method returns
        // false.
        int result = 0;
        try {
            result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.logError(TAG, e.getMessage());
        }

        if (result == 1) {
            String service = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (service != null) {
                // A case-insensitive substring match of this package name against the system's
                // list of enabled accessibility services.
                return service.toLowerCase().contains(context.getPackageName().toLowerCase());
            }
        }
        return false;
    }

}
