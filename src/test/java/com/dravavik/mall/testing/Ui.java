package com.dravavik.mall.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.view.InitActivity;
import com.dravavik.mall.mvvm.view.IntroduceActivity;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.AppConstants;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /**
     * A fresh start: the stand-in back at its seed, no screen open, the launcher's permissions granted,
     * launcher → main screen.
     */
    public static MainActivity launch() {
        Backend.server().reset();
        quit();
        // A start is a new process on a device: what the app and its libraries keep per process follows this test's application.
        ReflectionHelpers.callStaticMethod(AppConstants.class, "__staticInitializer__"); // see robolectric.properties
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return (MainActivity) relaunch(null);
    }

    /**
     * Starts the launcher again over the screens that run (the user left the app and comes back),
     * from the app icon (null) or with a notification's intent; the stand-in keeps its state.
     * Opens the screen the launcher starts (on a first start, past the introduction: swiped to its last
     * page, then its start button).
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
        Activity next = open();
        if (next instanceof IntroduceActivity) {
            ViewPager pages = next.findViewById(R.id.viewPager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            tap("Start");
            next = open();
        }
        return next;
    }

    /** Launches, then logs in with phone (without its +886 prefix) and password through Me → Log in. */
    public static MainActivity logIn(String phone, String password) {
        openLogIn();
        MainActivity main = (MainActivity) stack.get(stack.size() - 2).activity();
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
        // On a device a screen's first frame (which also builds its options menu) comes before the replies
        // to its first calls, which cross the network; the stand-in answers those once the screen is up.
        Backend.server().holdReplies(() -> screen.controller = Robolectric.buildActivity(screenClass(started.intent), started.intent).setup());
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

    /** The shown view with that id (waits for one). */
    public static <T extends View> T find(int id) {
        try {
            return Backend.waitFor(() -> shown(id));
        } catch (AssertionError e) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " shown", e);
        }
    }

    private static <T extends View> T shown(int id) {
        List<View> windows = windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View view = windows.get(k).findViewById(id);
            if (view != null && view.isShown()) {
                @SuppressWarnings("unchecked")
                T found = (T) view;
                return found;
            }
        }
        return null;
    }

    /** Lets the app settle, as a user waits for a screen: finished screens gone, no call on its way to the stand-in, the replies handled. */
    public static void idle() {
        settle();
        Backend.waitFor(() -> {
            Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(Analytics.class, "httpClient").dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
        Backend.waitFor(() -> true);
        settle();
    }

    /** The view that shows the text: one on the screen before one scrolled or paged off it. */
    private static View withText(String text) {
        List<View> windows = windows();
        for (boolean onScreen : new boolean[] {true, false}) {
            for (int k = windows.size() - 1; k >= 0; k--) {
                View view = withText(windows.get(k), text, onScreen);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The view under this one that shows the text; with onScreen, only one on the screen. */
    public static View withText(View view, String text, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, onScreen);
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

    /** Hands the result of a screen the app started outside itself (another app's, a library's) back to the top screen. */
    public static void answer(Intent started, Intent result) {
        shadowOf(top()).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Launches as a visitor and opens the log-in screen through Me → "Log in / Register", once the Me
     * tab has the visitor's profile answer ("not logged in", which would log out a member it reaches later).
     */
    public static Activity openLogIn() {
        launch();
        tab(R.id.navigation_personal);
        see("Refresh complete");
        tap("Log in / Register");
        return open();
    }

    /** Me → Messages → the category → the message: opens the screen that the message's route names. */
    public static <T extends Activity> T message(String category, String title, Class<T> screen) {
        tab(R.id.navigation_personal);
        for (Fragment shown : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (shown.isVisible()) {
                shown.requireView().findViewById(R.id.menuInfo).performClick(); // Me's icon; other tabs have one too
            }
        }
        open();
        tap(category);
        open();
        tap(title);
        return open(screen);
    }

    /** As the logged-in member, from the main screen: each goods (a name Home shows) into the cart with its first spec; the Cart tab then shows them. */
    public static void addToCart(String... goods) {
        for (String name : goods) {
            tab(R.id.navigation_home);
            tap(name);
            open(GoodsDetailActivity.class);
            addShownGoodsToCart();
            back();
        }
        tab(R.id.navigation_cart);
        see(goods);
    }

    /** On a goods page: the goods into the cart with its first spec. */
    public static void addShownGoodsToCart() {
        Backend.waitFor(() -> { // the spec popup is there once the goods' specs are read
            find(R.id.addCart).performClick();
            return withText("Quantity");
        });
        ShadowToast.reset();
        tap(R.id.sure);
        toast("Added to cart");
    }

    /** Buys the goods through the cart and checkout (typing a delivery address in when there is none yet); the payment screen is left on top, showing the amount. Gives the order's id. */
    public static String order(String... goods) {
        addToCart(goods);
        tap(R.id.settlement);
        open();
        seePart("Available balance");
        tap(R.id.placeOrder);
        if (texts().contains("Add now")) {
            tap("Add now");
            open();
            newAddress("Amy Lin");
            tap(R.id.placeOrder);
        }
        Activity payment = open();
        Backend.waitFor(() -> ((TextView) find(R.id.orderAmount)).length() > 0);
        return payment.getIntent().getStringExtra("orderId");
    }

    /** Fills in and saves the address form on top (the name, a phone, the first city and district the pickers offer, a street); the form then closes. */
    public static void newAddress(String name) {
        type(R.id.name, name);
        type(R.id.phone, "0900000001");
        type(R.id.inputDetailAddress, "1 Main Rd");
        tap(R.id.city);
        tap(top().getString(android.R.string.ok));
        tap(R.id.county);
        tap(top().getString(android.R.string.ok));
        ShadowToast.reset();
        tap(R.id.save);
        toast("Address saved");
    }

    /** Answers the image picker the top screen started (the album is a device) with a small file per name. */
    public static void pickPhotos(String... names) throws IOException {
        Intent pick = started();
        ClipData clip = new ClipData("photos", new String[]{"image/png"}, new ClipData.Item(photo(names[0])));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(photo(names[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(top()).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
    }

    private static Uri photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** Closes every screen still open (a screen left open goes on reacting to the app's events in later tests). */
    public static void quit() {
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen screen = stack.get(k);
            try {
                if (screen.resumed) {
                    screen.controller.pause();
                }
                if (!screen.stopped) {
                    screen.controller.stop();
                }
                screen.controller.destroy();
            } catch (RuntimeException e) {
                // a screen that a failed test left half-way: it is gone with that test's application
            }
        }
        stack.clear();
    }

    /** Waits until a banner with that id shows a page, and gives its first page (a tap on it is a tap on the banner). */
    public static View bannerPage(int bannerId) {
        return Backend.waitFor(() -> {
            for (View root : windows()) {
                View page = bannerPage(root, bannerId);
                if (page != null) {
                    return page;
                }
            }
            return null;
        });
    }

    private static View bannerPage(View view, int bannerId) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        if (view.getId() == bannerId) {
            ViewGroup pager = (ViewGroup) group.getChildAt(0);
            return pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View page = bannerPage(group.getChildAt(i), bannerId);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Waits for the page the top screen's web view loads, checks it is on the stand-in, and gives the page the stand-in serves there. */
    public static String webPage() {
        String url = Backend.waitFor(() -> {
            android.webkit.WebView web = top().getWindow().getDecorView().findViewById(R.id.wvContent);
            return web == null || !web.isShown() ? null : shadowOf(web).getLastLoadedUrl();
        });
        if (!url.startsWith(Backend.server().baseUrl())) {
            throw new AssertionError("a page off the stand-in: " + url);
        }
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new AssertionError("the stand-in serves no page at " + url, e);
        }
    }

    /** On a goods screen: taps "Buy now" once the goods' specs are in, so that the spec popup comes up. */
    public static void buyNow() {
        Backend.waitFor(() -> {
            find(R.id.buy).performClick();
            return withText("Confirm");
        });
    }

    /** Waits until the screen shows each text, in this order (lists top to bottom, rows left to right). */
    public static void seeInOrder(String... texts) {
        try {
            Backend.waitFor(() -> {
                List<String> shown = texts();
                int at = 0;
                for (String text : texts) {
                    int k = shown.subList(at, shown.size()).indexOf(text);
                    if (k < 0) {
                        return false;
                    }
                    at += k + 1;
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("not shown in order: " + String.join(", ", texts) + " among " + texts(), e);
        }
    }
}
