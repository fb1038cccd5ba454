/*
 * Base activity that sets up shared screen state for every subclass, from window and display
 * metrics to dialogs, Rx subscriptions, toolbar and status bar styling. onCreate runs a fixed
 * sequence: it records screen size, builds the dialog manager and the inflated top bar, subscribes
 * to tagged RxBus items, calls the four abstract init hooks, and finally styles the status bar.
 * Progress and notice dialogs are never shown directly: requests are packed into a Bundle, posted
 * through a weakly-referencing Handler, and decoded in dispatchMessage. Rx disposables share one
 * lazily created container that is cleared in onDestroy along with dialogs and window-level
 * references.
 */
package com.dravavik.mall.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import ui.statusbar.util.rom.StatusBarCompat;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.mvvm.view.AlphaChangeListener;
import com.dravavik.mall.model.TaggedItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.ImageLoader;
import com.dravavik.mall.util.InputMethodLeakFix;
import com.dravavik.mall.util.LifecycleProvider;
import com.dravavik.mall.util.LocaleUtils;
import com.dravavik.mall.util.LogUtil;
import com.dravavik.mall.util.RomUtils;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;
import com.dravavik.mall.util.dialogFragment.dialog.ProgressDialog;
import com.dravavik.mall.util.dialogs.manager.DialogManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Predicate;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.LubanOptions;

/**
 * Subclasses must call setContentView in initView, because onCreate looks up R.id.container and
 * later reads the first child of android.R.id.content right after the init hooks return.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements LifecycleProvider,AlphaChangeListener{
    /**
     * Replaced in onCreate with the concrete subclass's simple name, which is also reported as the
     * analytics screen name.
     */
    protected String tag = "BaseActivity";


    protected DisplayMetrics displayMetrics;


    protected int screenHeight;
    protected int screenWidth;

    /**
     * whether the status bar is laid out over the content
     */
    protected boolean transparentStatusBar = false;
    /**
     * When true, the status bar code pads the toolbar by the status bar height or tints the bar,
     * depending on API level.
     */
    protected boolean fitToolbar = true;
    /**
     * Used as the alpha channel (0 to 255) of a black overlay, not as a color; 30 gives
     * argb(30,0,0,0).
     */
    protected int statusBarAlpha = 30;
    /**
     * A color resource id that is resolved with getColor, not a color value.
     */
    protected int statusBarColor = R.color.white;

    protected Window window;
    protected WindowManager.LayoutParams windowParams;

    protected CompressConfig compressConfig;

    protected LayoutInflater inflater;

    protected View topBarView;

    protected DialogManager dialogManager;

    /**
     * base content view in container
     */
    protected ViewGroup contentContainer;
    /**
     * Created during field initialization, so it binds to the looper of the thread constructing
     * the activity, normally the main thread.
     */
    protected ActivityHandler handler = new ActivityHandler(this);
    /**
     * Stays null until the first addDisposable call; every accessor checks for null.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * whether the activity is paused
     */
    protected boolean paused;
    /**
     * Computed in onCreate as the top_bar_height dimension plus the status bar height, so the
     * toolbar can extend under a transparent status bar.
     */
    protected int toolbarHeight;
    protected AppConfig statusBarHelper;
    protected Toolbar toolbar;

    /**
     * The pattern is compiled again on every call and every matching character is replaced with
     * nothing; a null source fails inside matcher.
     */
    public static String removeEmoji(String source) throws PatternSyntaxException {
        String reg = "[\u24c2]|[\u00a9]|[\u00ae]|[\u203c]|[\u2049]|[\u20e3]|[\u2300-\u23ff]|[\u21a9-\u21aa]|[\u2194-\u2199]|[\u2122]|[\ud83e\uddc0]|[\ud83e\udd84]|[\ud83e\udd81]|[\ud83e\udd82]|[\ud83e\udd80]|[\ud83e\udd16]|[\u2139]|[\u25aa-\u25ab]|[\u25b6]|[\u25c0]|[\u25fb-\u25fe]|[\u2b00-\u2bff]|[\u2900-\u297f]|[\u3200-\u32ff]|[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27bf]|[\u3030]|[\u303d]";
        return Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE)
                .matcher(source).replaceAll("");
    }

    /**
     * True only when RomUtils reports a matching ROM and the system property equals the exact
     * string "EmotionUI_3.1".
     */
    private boolean isEmui3() {
        return RomUtils.isEmuiOrFlyme(this) && TextUtils.equals("EmotionUI_3.1",
                RomUtils.getSystemProperty(this, "ro.build.version.emui"));
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initEvent();

    protected void setupTopBar() {}

    /**
     * Decodes the Bundle-based requests posted through ActivityHandler. what=1 shows a progress
     * dialog, what=2 dismisses one, and what=5 shows a notice dialog; every case needs a non-empty
     * "dialogTag", and case 5 also needs a non-empty "notice". Other what values are ignored.
     */
    protected void dispatchMessage(BaseActivity activity, Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 1:
                // Only the show path checks isFinishing. The cancelable flag is read from
                // "dialogCancelable" first and falls back to "cancelable", the key that
                // showLoadingDialogFull writes, defaulting to true.
                if (!activity.isFinishing() && b!=null && !TextUtils.isEmpty(b.getString("dialogTag"))) {
                    activity.dialogManager.show(new ProgressDialog.ProgressDialogBuilder().setDrawable(msg.obj instanceof Drawable ? (Drawable) msg.obj : null).setMessageVisible(b.getBoolean("showMessage",true)).setDrawableLevel(b.getInt("progressBgColor",0)).setMessage(b.getString("message","")).setTag(b.getString("dialogTag")).setCancelable(b.getBoolean("dialogCancelable", b.getBoolean("cancelable",true))).setCanceledOnTouchOutside(b.getBoolean("dialogCanTouchOutSide",false)).build(), null);
                }
                break;
            case 2:
                if (b!=null && !TextUtils.isEmpty(b.getString("dialogTag"))) {
                    // dialogType defaults to REQUEST_RETRY when the sender didn't set it.
                    activity.dialogManager.dismissProgressDialog(b.getInt("dialogType", DialogBaseFragment.REQUEST_RETRY), b.getString("dialogTag"));
                }
                break;
            case 5:
                if (b!=null && !TextUtils.isEmpty(b.getString("notice")) && !TextUtils.isEmpty(b.getString("dialogTag"))) {

                    activity.dialogManager.showNoticeDialog(b.getInt("dialogType", DialogBaseFragment.REQUEST_RETRY), b.getString("dialogTag"), b.getString("notice"));
                }
                break;
        }
    }

    /**
     * Invoked from the RxBus subscription in onCreate with the tag of each received TaggedItem; it
     * posts a dismiss request of type REQUEST_RETRY for that tag.
     */
    public void showMessageDialog(String tag) {
        dismissProgressDialog(DialogBaseFragment.REQUEST_RETRY, tag);
    }

    protected void releaseResources() {
    }

    /**
     * Clears the callback held by the dialog manager's state so that it no longer references
     * callers after onDestroy.
     */
    public void dismissDialog() {
        dialogManager.dialogState.setCallback((DialogBaseFragment.DialogCallback) null);
    }

    /**
     * Sets the toolbar height to toolbarHeight and adds the status bar height to the current top
     * padding. The padding grows on each call, so a second call adds the status bar height again.
     */
    protected void adjustToolbarPadding() {
        if (toolbar != null) {
            ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
            toolbarParams.height = toolbarHeight;
            toolbar.setLayoutParams(toolbarParams);
            toolbar.setPadding(toolbar.getPaddingStart(),
                    toolbar.getPaddingTop() + AppUtils.getStatusBarHeight(this), toolbar.getPaddingEnd(),
                    toolbar.getPaddingBottom());
        }else {
            LogUtil.logErrorDefaultTag("mToolbar is null!");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindLifecycle() {
        return bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY);
    }

    protected void setTitleRes(int res) {
        setTitleText(getResources().getString(res));
    }

    /**
     * Calls setupToolbar with statusBarColor as the background, an empty title, and res as the
     * home-as-up indicator.
     */
    protected void setToolbarColor(int res) {
        this.setupToolbar(statusBarColor, "", res);
    }

    protected void setTitleText(String title) {
        setToolbarTitle(title, 0);
    }

    /**
     * The locale is applied to the base context before the activity is attached, so every resource
     * lookup uses it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.attachLocale(newBase));
    }

    /**
     * When the system font scale is not 1.0, a default Configuration is pushed into the resources
     * on each call, so text sizes ignore the user's font scale setting.
     */
    @Override
    public Resources getResources() {//disable font scaling
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0F) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Clears this activity from the context held by GestureBoostManager.
     */
    public void fixGestureBoostLeak() {
        if (!RomUtils.isEmuiOrFlyme(this)) {
            return;
        }
        try {
            Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManager = clazz.getDeclaredField("sGestureBoostManager");
            sGestureBoostManager.setAccessible(true);

            // The field is static, so the argument passed to get is ignored.
            Object manager = sGestureBoostManager.get(clazz);
            Field mContext = clazz.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object context = mContext.get(manager);
            if (context == this) {
                mContext.set(manager, null);
            }
        } catch (ClassNotFoundException e) {
            LogUtil.logErrorDefaultTag(e.getMessage());
        } catch (NoSuchFieldException e) {
            LogUtil.logErrorDefaultTag(e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.logErrorDefaultTag(e.getMessage());
        } catch (Throwable e) {
            LogUtil.logErrorDefaultTag(e.getMessage());
        }

    }

    /**
     * Returns whichever callback the dialog manager's state currently holds; it is null after
     * dismissDialog.
     */
    public DialogBaseFragment.DialogCallback getDialog() {
        return dialogManager.dialogState.getCallback();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Calling getResources here has the side effect of resetting a non-default font scale before
     * the framework handles the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (newConfig.fontScale != 1.0F) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nulling the saved fragment state before super.onCreate stops the support FragmentManager
        // from recreating fragments after process death. Dialog state is restored separately
        // through DialogManager.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

        super.onCreate(savedInstanceState);
        tag = this.getClass().getSimpleName();

        FirebaseAnalytics mFirebaseAnalytics = EventTracker.getInstance().getFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(this,tag,null);
        }

        // Registered with the application here and removed from AppApplication.activities in
        // onDestroy.
        AppApplication.registerActivity(this);

        window = getWindow();
        windowParams = window.getAttributes();

        Resources resources = getResources();
        displayMetrics = resources.getDisplayMetrics();

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Size limits are in bytes: 300 * 1024 = 307200, with 800 pixels as the largest edge.
        LubanOptions options = new LubanOptions.Builder().setMaxHeight(800).setMaxWidth(800).setMaxSize(300 * 1024).create();
        compressConfig = new CompressConfig.Builder().setMaxSize(300 * 1024).setMaxPixel(800).create();

        inflater = LayoutInflater.from(this);
        statusBarHelper = new AppConfig(this);
        // Receives the saved Bundle so it can restore the dialog state written in
        // onSaveInstanceState.
        dialogManager = new DialogManager(getSupportFragmentManager(),savedInstanceState);
        dialogManager.attach(this);
        // The throwaway LinearLayout only supplies layout params during inflation; the view stays
        // detached until addTopBar or attachTopBar adds it.
        topBarView = inflater.inflate(R.layout.layout_top_bar, new LinearLayout(this), false);
        setupTopBar();

        // On API 24 and above, reflection sets the decor view's semi-transparent status bar color
        // to fully transparent. Failures are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Field field;
            try {
                field = Class.forName("com.android.internal.policy.DecorView")
                        .getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        toolbarHeight = (int) (getResources().getDimension(R.dimen.top_bar_height) + AppUtils.getStatusBarHeight(this));
        // Listens for TaggedItem events with a non-empty tag on the main thread and dismisses the
        // dialog with that tag. The subscription is both bound to DESTROY and held in disposables.
        this.addDisposable(RxBus.getInstance().observeType(TaggedItem.class).filter((Predicate<TaggedItem>)(item) -> {
            return item!=null && !TextUtils.isEmpty(item.getTag());
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(this.bindLifecycle()).subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<TaggedItem>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(TaggedItem item) {
                showMessageDialog(item.getTag());
            }

            @Override
            public void onError(Throwable e) {

            }
        }));

        // The order matters: initView must set the content view before contentContainer is looked
        // up, and setStatusBarStyle runs last because it reads the first child of the content
        // frame.
        initView();
        contentContainer = findViewById(R.id.container);
        initListener();
        initEvent();
        initData();
        setStatusBarStyle(statusBarColor, transparentStatusBar, fitToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Window-level references to this activity are cleared first. After that come application
        // unregistering, the subclass cleanup hook, disposal of Rx work, and releasing dialogs
        // before super.onDestroy.
        fixGestureBoostLeak();
        InputMethodLeakFix.clearLastServedView(this);

        AppApplication.activities.remove(this);
        releaseResources();
        this.disposeAll();
        if (dialogManager != null) {
            dialogManager.release();
            this.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes the activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused becomes true after super.onPause and false again after super.onResume, so
        // subclasses can skip UI work while in the background.
        paused = true;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Dialog state is written to the Bundle before super so it is in the same state that
        // onCreate passes to DialogManager.
        dialogManager.dialogState.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Image memory caches are cleared each time the activity becomes invisible.
        ImageLoader.clearMemory(this);

        super.onStop();
    }


    /**
     * Remove disposable for RXJava
     *
     * @param disposable RXJava disposable object
     */
    protected void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed item. A null container, before any
        // addDisposable call, makes this a no-op.
        if (disposables != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * clear disposes every held item but leaves the container usable, so later addDisposable calls
     * reuse it.
     */
    protected void disposeAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Shows a cancelable progress dialog with no icon, with the message shown or hidden as
     * requested.
     */
    public void showLoading(String tag, boolean showMessage) {
        showLoadingDialogWithIcon(tag, showMessage, null);
    }

    /**
     * Stores the color and fit flag, then styles the status bar only on API 19 and above.
     * transparent lays content under the bar and pads the toolbar below API 23. Otherwise, API 21
     * and above sets the bar color, while API 19 to 20 pads the toolbar and, without a drawer or
     * toolbar, adds a colored view of status bar height to the decor view. applyStatusBar then
     * runs in every API 19+ case.
     */
    protected void setStatusBarStyle(int backgroundId, boolean transparent, boolean fitToolbar) {
        statusBarColor = backgroundId;
        this.fitToolbar = fitToolbar;
        Window window = getWindow();

        ViewGroup decorView = (ViewGroup) window.getDecorView();

        ViewGroup content = decorView.findViewById(android.R.id.content);

        // The content frame must already have a child here, which requires a prior setContentView.
        ViewGroup topBase = (ViewGroup) content.getChildAt(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (transparent) {
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                if (Build.VERSION.SDK_INT < 23 && fitToolbar) {
                    adjustToolbarPadding();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!isEmui3()) {
                        // The translucent flag is left set when isEmui3 is true.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    if (!(topBase instanceof DrawerLayout)) {
                        window.setStatusBarColor(getResources().getColor(backgroundId));
                    } else {
                        window.setStatusBarColor(getResources().getColor(backgroundId));
                    }
                } else {
                    adjustToolbarPadding();
                    if (!(topBase instanceof DrawerLayout) && toolbar==null) {
                        topBase.setFitsSystemWindows(true);
                        decorView.addView(
                                createStatusBarView(this, AppUtils.getStatusBarHeight(this), false, backgroundId));
                    }
                }
            }
            applyStatusBar(window, decorView, topBase, fitToolbar);
        }
    }

    /**
     * Exactly one path runs: the AppConfig helper when enabled, else the API 23+ path, else the
     * overlay fallback when StatusBarCompat.setDarkMode returns false.
     */
    protected void applyStatusBar(Window window, ViewGroup decorView, ViewGroup topBase, boolean fitToolbar) {
        if (AppConfig.useStatusBarHelper) {
            this.statusBarHelper.setup(fitToolbar, this, topBase instanceof DrawerLayout);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fitToolbar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Requests dark status bar icons and lays content under the bar, then pads the
                // toolbar so it starts below the icons.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                adjustToolbarPadding();
            }
        } else if (!StatusBarCompat.setDarkMode(window, fitToolbar)) {
            // fallback: tint the status bar with a translucent black overlay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fitToolbar) {
                if (!(topBase instanceof DrawerLayout)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
                    }
                }
                decorView.addView(createStatusBarView(this, AppUtils.getStatusBarHeight(this), true, statusBarAlpha));
            }
        }
    }

    /**
     * With alpha true, color is read as an alpha channel: 30 gives argb(30,0,0,0), a black about
     * 12 percent opaque. With alpha false, color is a resource id resolved through getColor.
     */
    protected View createStatusBarView(Activity activity, int height, boolean alpha, int color) {
        View statusView = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(alpha ? Color.argb(color
                , 0, 0, 0) : activity.getResources().getColor(color));
        return statusView;
    }

    /**
     * Null is ignored. A new container is made when none exists or when disposables.isDisposed() returns
     * true.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null || disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Same as showLoading with the message hidden.
     */
    public void showProgressDialog(String tag) {
        showLoadingDialogWithIcon(tag, false, null);
    }

    public void showLoadingDialogWithIcon(String tag, boolean showMessage, Drawable icon) {
        showLoadingDialogFull(tag, showMessage, icon, true);
    }

    /**
     * The request is posted through the handler, so the dialog appears asynchronously on the
     * handler's thread even when called from there. The white color's int value travels under
     * "progressBgColor" and is applied as the drawable level.
     */
    public void showLoadingDialogFull(String tag, boolean showMessage, Drawable drawable, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("dialogTag", tag);
        bundle.putInt("progressBgColor", this.getResources().getColor(R.color.white));
        bundle.putBoolean("showMessage", showMessage);
        bundle.putBoolean("cancelable", cancelable);
        Message msg = new Message();
        msg.obj = drawable;
        msg.setTarget(handler);
        msg.what = 1;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void dismissProgressDialog(int dialogType, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("dialogType", dialogType);
        bundle.putString("dialogTag", tag);
        // Message.obtain takes a pooled message with the handler as target and what=2, matching
        // the dismiss case in dispatchMessage.
        Message message = Message.obtain(handler, 2);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * A null view or missing input service makes this a no-op; the keyboard is hidden for the
     * view's window token.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void showKeyboard(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) Objects.requireNonNull(getSystemService(Context.INPUT_METHOD_SERVICE))).showSoftInput(editText, 0);
    }

    /**
     * Non-EditText views always give false. Bounds come from the window location, and the
     * comparisons are strict, so a point on an edge counts as outside: with left=10 and width 100,
     * x=10 and x=110 are both outside while x=11 is inside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = new int[]{0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > (float) left)
                    || !(event.getX() < (float) right)
                    || !(event.getY() > (float) top)
                    || !(event.getY() < (float) bottom);
        } else {
            return false;
        }
    }

    /**
     * Attaches the top bar inflated in onCreate, after any changes made in setupTopBar.
     */
    protected void addTopBar(ViewGroup container) {
        attachTopBar(container, topBarView);
    }

    /**
     * A LinearLayout gets the bar at index 0. A ConstraintLayout gets it constrained to the left,
     * right and top of R.id.container. A FrameLayout gets it with top gravity. Any other container
     * type is left unchanged.
     */
    protected void attachTopBar(ViewGroup container, View topBarView) {

        if (topBarView == null) {
            return;
        }
        if (container instanceof LinearLayout) {
            container.addView(topBarView, 0);
        } else if (container instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = R.id.container;
            params.rightToRight = R.id.container;
            params.topToTop = R.id.container;
            container.addView(topBarView, params);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            container.addView(topBarView, params);
        }
    }

    /**
     * The toolbar is looked up on each call; with no R.id.toolbar in the layout, nothing is set.
     * The ActionBar's own title is disabled so only the layout's title view is shown. An iconRes
     * of -1 turns the up arrow off; any other value replaces its icon.
     */
    public void setupToolbar(int backgroundId, String titleText, int iconRes) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundResource(backgroundId);
        if (!TextUtils.isEmpty(titleText)) {
            toolbar.setTitle(titleText);
        } else {
            //设置标题为空的目的:toolbar显示的时候就不会出现默认标题
            toolbar.setTitle("");
        }
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (iconRes != -1) {
            actionBar.setHomeAsUpIndicator(iconRes);
        }else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

    }

    /**
     * A colorId of 0 keeps the view's current text color.
     */
    protected void setToolbarTitle(String title, int colorId) {
        TextView titleTv = findViewById(R.id.toolbarTitle);

        if (titleTv == null) {
            return;
        }
        titleTv.setText(title);
        if (colorId != 0) {
            titleTv.setTextColor(getResources().getColor(colorId));
        }

    }

    // Whether the text carries any character style spans.
    boolean hasCharacterStyle(CharSequence cs) {
        // Only Spannable text is inspected, so a plain String always returns false.
        if (cs instanceof Spannable) {
            CharacterStyle[] spans = ((Spannable) cs).getSpans(0, cs.length(), CharacterStyle.class);
            if (spans.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the activity through a weak reference so queued dialog messages don't keep a destroyed
     * activity alive; messages arriving after it has been collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        private ActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity baseActivity = activityRef.get();
            if (baseActivity != null) {
                baseActivity.dispatchMessage(baseActivity, msg);
            }

        }
    }

    /**
     * SOURCE retention means the compiler discards this marker, so it cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {
    }

    /**
     * Sets the alpha of the whole window, where 0 is fully transparent and 1 is opaque.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * A no-op hook that subclasses may override.
     */
    public void onThemeChanged(int theme) {

    }
}
