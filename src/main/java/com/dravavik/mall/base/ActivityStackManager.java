/*
 * Tracks live activities in one static stack fed by the lifecycle callbacks: onActivityCreated
 * pushes an activity and onActivityDestroyed removes it, so the last element is the most recently
 * created activity still alive. The finishing helpers match activities by the part of the class
 * name after the last dot. A counter of started activities flips a foreground flag and logs, and a
 * climb from zero to one also reports a re-engagement event.
 */
package com.dravavik.mall.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 管理Activity的栈管理类
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Activity栈
     */
    private static Stack<Activity> activityStack;

    /**
     * Eager singleton: the private constructor runs when the class loads, so the static stack
     * exists before any static method touches it.
     */
    private static ActivityStackManager instance = new ActivityStackManager();

    private ActivityStackManager() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
    }

    /**
     * 得到单例
     */
    public static ActivityStackManager getInstance() {
        return instance;
    }

    /**
     * Finish所有的Activity
     */
    public void finishAllActivities() {
        // finish() only requests closing; each activity leaves the stack later through
        // onActivityDestroyed.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
    }

    // 获取当前最顶端的Activity(也就是当前正在运行的)
    public Activity getTopActivity() {
        // The last element is the most recently created activity still on the stack; returns null
        // when the stack is empty.
        if (activityStack.size() > 0) {
            return activityStack.lastElement();
        }
        return null;
    }

    // 结束指定的Activity
    public static void finishActivity(Class c) {
        // Both names are cut after the last dot, e.g. a class ending in ".ui.HomeActivity" becomes
        // "HomeActivity", so activities in different packages with the same simple name match.
        // Only the first match from the bottom of the stack is finished.
        String cname = c.getName();
        if (cname.contains(".")) {
            cname = cname.substring(cname.lastIndexOf(".") + 1);
        }
        for (int i = 0; i < activityStack.size(); i++) {
            Activity at = activityStack.get(i);
            String propername = at.getLocalClassName();
            if (propername.contains(".")) {
                propername = propername.substring(propername.lastIndexOf(".") + 1);
            }
            if (propername.equals(cname)) {
                at.finish();
                break;
            }
        }
    }

    // 向栈中添加元素
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (1, foreground), B starts before A stops (2), A stops (1), so no
        // foreground change is reported during the switch.
        startedCount++;
        if (startedCount == 1) {
            isForeground = true;
            LogUtil.logError(ActivityStackManager.class.getSimpleName(), "回到前台");
            EventTracker.getInstance().logReEngage();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Using <= 0 also covers a count that has dropped below zero.
        if (startedCount <= 0) {
            isForeground = false;
            LogUtil.logError(ActivityStackManager.class.getSimpleName(), "app background");
        }
    }

    private int startedCount;
    private boolean isForeground;
    private String tag = "LIFECYCLE_CALLBACK";

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static void finishOtherActivities(Class c) {
        String cname = c.getName();
        if (cname.contains(".")) {
            cname = cname.substring(cname.lastIndexOf(".") + 1);
        }
        // Iterates over a copy, so changes to the live stack during the loop do not affect it.
        List<Activity> finishActivitys = new ArrayList<>(activityStack);

        for (int i = 0; i < finishActivitys.size(); i++) {
            Activity at = finishActivitys.get(i);
            String propername = at.getLocalClassName();
            if (propername.contains(".")) {
                propername = propername.substring(propername.lastIndexOf(".") + 1);
            }
            if (!propername.equals(cname)) {
                at.finish();
            }
        }
    }

    /**
     * Only empties the stack; the popped activities are not finished.
     */
    public void clearStack() {
        if (activityStack == null) {
            return;
        }
        while (!activityStack.isEmpty()) {
            activityStack.pop();
        }
    }
}
