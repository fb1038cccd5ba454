package com.dravavik.mall.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.InitActivity;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user does: from the launcher, screen by screen. The screens the app starts
 * are kept on a stack as Android keeps them (the one below pauses and stops, a finished one is
 * destroyed and hands its result back to the screen that asked for it), and taps and typing go to
 * what the top screen, its dialogs and popups show.
 */
public final class Ui {
    private static final List<Screen> stack = new ArrayList<>();

    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        Activity caller;
        boolean resumed;
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    private Ui() {
    }

    /** A fresh start: the stand-in back at its seed, the launcher's permissions granted, launcher → main screen. */
    public static MainActivity launch() {
        Backend.server().reset();
        stack.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Screen init = new Screen();
        init.controller = Robolectric.buildActivity(InitActivity.class).setup();
        init.requestCode = -1;
        init.resumed = true;
        stack.add(init);
        return (MainActivity) open();
    }

    /** Launches, then logs in with phone (without its +886 prefix) and password through Me → Log in. */
    public static MainActivity logIn(String phone, String password) {
        MainActivity main = launch();
        tab(R.id.navigation_personal);
        tap("Log in / Register");
        open();
        type(R.id.et_bindPhoneNumber_input_phone, phone);
        type(R.id.password, password);
        tap(R.id.login);
        Backend.waitFor(() -> top() == main);
        return main;
    }

    /** Amy, the seed's member with coins and wallet money. */
    public static MainActivity logIn() {
        return logIn("900000001", "123456");
    }

    public static void tab(int itemId) {
        BottomNavigationView tabs = top().findViewById(R.id.navigation);
        tabs.setSelectedItemId(itemId);
        idle();
    }

    /** The top screen, once finished screens are gone. */
    public static Activity top() {
        settle();
        return stack.get(stack.size() - 1).activity();
    }

    /** The intent of the last screen the app started (waits for one), taken off the record: for screens of other apps. */
    public static Intent started() {
        ShadowActivity.IntentForResult started = Backend.waitFor(() -> shadowOf(top()).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started.intent;
    }

    /** Opens the screen the app started last (waits for one) on top of the current one. */
    public static Activity open() {
        ShadowActivity.IntentForResult started = Backend.waitFor(() -> shadowOf(top()).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Screen caller = stack.get(stack.size() - 1);
        Screen screen = new Screen();
        screen.intent = started.intent;
        screen.requestCode = started.requestCode;
        screen.caller = caller.activity();
        if (caller.resumed) {
            caller.controller.pause();
            caller.resumed = false;
        }
        screen.controller = Robolectric.buildActivity(screenClass(started.intent), started.intent).setup();
        screen.resumed = true;
        stack.add(screen);
        if (!caller.stopped) {
            caller.controller.stop();
            caller.stopped = true;
        }
        idle();
        return top();
    }

    /** Opens the started screen and checks it is the given one. */
    public static <T extends Activity> T open(Class<T> expected) {
        Activity activity = open();
        if (!expected.isInstance(activity)) {
            throw new AssertionError("opened " + activity.getClass().getName() + ", not " + expected.getName());
        }
        return expected.cast(activity);
    }

    public static void back() {
        top().onBackPressed();
        idle();
    }

    public static void tap(int id) {
        View view = find(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing happens on a tap of " + view);
        }
        idle();
    }

    /** Taps the shown text (its view, or the nearest clickable view around it). */
    public static void tap(String text) {
        View view = Backend.waitFor(() -> withText(text));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static void type(int id, String text) {
        ((TextView) find(id)).setText(text);
        idle();
    }

    /** Waits until the screen shows each text. */
    public static void see(String... texts) {
        for (String text : texts) {
            try {
                Backend.waitFor(() -> withText(text));
            } catch (AssertionError e) {
                throw new AssertionError("not shown: \"" + text + "\" among " + texts(), e);
            }
        }
    }

    /** Waits until the screen shows a text that contains the part. */
    public static String seePart(String part) {
        try {
            return Backend.waitFor(() -> {
                for (String text : texts()) {
                    if (text.contains(part)) {
                        return text;
                    }
                }
                return null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no text with \"" + part + "\" among " + texts(), e);
        }
    }

    /** Waits for a toast with that text. */
    public static void toast(String text) {
        try {
            Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** The texts the top screen, and the dialogs and popups over it, show. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    public static <T extends View> T find(int id) {
        List<View> windows = windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View view = windows.get(k).findViewById(id);
            if (view != null && view.isShown()) {
                @SuppressWarnings("unchecked")
                T found = (T) view;
                return found;
            }
        }
        throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " shown");
    }

    public static void idle() {
        Backend.waitFor(() -> true);
    }

    private static View withText(String text) {
        List<View> windows = windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View view = withText(windows.get(k), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The top screen's window and the windows (dialogs, popups) opened after it. */
    private static List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>(roots);
        int from = shown.indexOf(decor);
        return from < 0 ? shown : new ArrayList<>(shown.subList(from, shown.size()));
    }

    private static Class<? extends Activity> screenClass(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("no screen of the app answers " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Finished screens go: each hands its result to the screen that asked, and the one below comes back. */
    private static void settle() {
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen screen = stack.get(k);
            if (!screen.activity().isFinishing() || stack.size() == 1) {
                continue;
            }
            boolean wasTop = k == stack.size() - 1;
            stack.remove(k);
            if (screen.resumed) {
                screen.controller.pause();
            }
            if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isDestroyed()) {
                shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(screen.activity()).getResultCode(),
                        shadowOf(screen.activity()).getResultIntent());
            }
            if (wasTop) {
                Screen below = stack.get(stack.size() - 1);
                if (!below.resumed) {
                    if (below.stopped) {
                        below.controller.restart();
                        below.stopped = false;
                    }
                    below.controller.resume();
                    below.resumed = true;
                }
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        }
    }

    /**
     * Starts the launcher again over the screens that run (the user left the app and comes back),
     * from the app icon (null) or with a notification's intent; the stand-in keeps its state.
     * Opens the screen the launcher starts.
     */
    public static Activity relaunch(Intent intent) {
        if (!stack.isEmpty() && stack.get(0).activity().getApplication() != RuntimeEnvironment.getApplication()) {
            stack.clear(); // an earlier test's screens: the app does not run yet
        }
        Screen left = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (left != null && left.resumed) {
            left.controller.pause();
            left.resumed = false;
        }
        if (left != null && !left.stopped) {
            left.controller.stop();
            left.stopped = true;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Screen init = new Screen();
        init.controller = Robolectric.buildActivity(InitActivity.class, intent).create();
        init.requestCode = -1;
        // a launcher that finishes at once (it hands a notification's target to the running app) never shows
        init.resumed = !init.activity().isFinishing();
        init.stopped = !init.resumed;
        if (init.resumed) {
            init.controller.start().postCreate(null).resume().visible();
        }
        stack.add(init);
        return open();
    }
}
