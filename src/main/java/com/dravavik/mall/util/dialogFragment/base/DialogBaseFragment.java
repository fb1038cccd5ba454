/*
 * Base for dialog fragments whose settings travel in the fragment arguments Bundle. A subclass
 * builder collects theme, message, size flags, gravity and cancel flags and writes them with
 * putArguments. The subclass's onCreateDialog reads them back with restoreFromBundle and builds
 * contentView in initView, then delegates to onCreateDialog here, which applies the settings to a
 * new Dialog window. On first resume a DialogCallback is taken from the host (the parent
 * BaseFragment, else the BaseActivity) and handed to attachCallback. When the view is destroyed,
 * that same host is told to dismissDialog.
 */
package com.dravavik.mall.util.dialogFragment.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.base.BaseFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Dialog 基类
 */
public abstract class DialogBaseFragment extends DialogFragment {
    /**
     * Kept in source only, so nothing can read this marker at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogMarker {}

    public static final int STYLE_NORMAL = 0; //普通dialog
    public static final int STYLE_FULLSCREEN = 1; //全屏dialog
    public static final int REQUEST_RETRY = 10;//连续请求
    /**
     * Derived from REQUEST_RETRY, so it equals 11.
     */
    public static final int REQUEST_SETTINGS = REQUEST_RETRY + 1;//设定

    /**
     * These keys are shared by putArguments and restoreFromBundle; a key renamed in one place and
     * not the other silently reads back 0, false or null.
     */
    private static final String KEY_THEME = "dialog_theme";//弹出对话框样式
    private static final String KEY_MESSAGE = "dialog_message";
    private static final String KEY_CANCELABLE = "dialog_cancelable";
    private static final String KEY_TOUCH_OUTSIDE = "dialog_touch_outside";
    private static final String KEY_WIDTH = "dialog_width";
    private static final String KEY_HEIGHT = "dialog_height";
    private static final String KEY_WINDOW_GRAVITY = "dialog_window_gravity";

    /**
     * Subclass builders prepend these prefixes to the caller's tag in build().
     */
    public static final String TAG_PREFIX_PROGRESS = "PROGRESS_";
    public static final String TAG_PREFIX_NO_NET = "NO_NET_";
    /**
     * Set by a subclass initView before onCreateDialog here runs; when it is null the window keeps
     * no custom content.
     */
    protected View contentView;
    protected String message;
    private int theme;
    /**
     * Width and height act only as flags: zero means WRAP_CONTENT and any other value means
     * MATCH_PARENT, so the number is never used as a size.
     */
    private int width;
    private int height;
    private int windowGravity;
    private boolean cancelable;//取消性
    private boolean canceledOnTouchOutside;//外部取消
    /**
     * Makes the callback lookup in onResume run only once per instance, not on every resume.
     */
    private boolean loaded;// 装载
    private String dialogTag;
    protected BaseActivity activity;
    /**
     * Filled in onCreateDialog from the dialog window's display, so it holds zeros until a dialog
     * has been created.
     */
    public DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 给Dialog Activity挂载回调方法
     *
     * @param callback 回调选项
     */
    protected void attachCallback(DialogCallback callback) {

    }

    /**
     * 回复获取到的参数
     *
     * @param savedState 参数
     */
    protected void restoreFromBundle(Bundle savedState) {
        // A null bundle leaves every field unchanged; a key that is absent reads back as 0, false
        // or null.
        if (savedState != null) {
            theme = savedState.getInt(KEY_THEME);
            message = savedState.getString(KEY_MESSAGE);
            width = savedState.getInt(KEY_WIDTH);
            height = savedState.getInt(KEY_HEIGHT);
            cancelable = savedState.getBoolean(KEY_CANCELABLE);
            canceledOnTouchOutside = savedState.getBoolean(KEY_TOUCH_OUTSIDE);
            windowGravity = savedState.getInt(KEY_WINDOW_GRAVITY);
        }
    }

    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    public String getDialogTag() {
        return dialogTag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must come before the superclass call so that call already sees showsDialog as false.
        setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for any other host, which makes onCreateDialog fall back to a plain
        // dialog and skips the activity callback and dismiss paths.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    /**
     * 创建对话框
     *
     * @param savedInstanceState 参数
     * @return 对话框
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (activity == null) {
            // Without a BaseActivity the dialog gets none of the theme, size, gravity or cancel
            // settings.
            return super.onCreateDialog(savedInstanceState);
        }
        // theme is 0 here if restoreFromBundle never ran.
        Dialog dialog = new Dialog(activity, theme);
        Window window = dialog.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        if (contentView != null) {
            window.setContentView(contentView);
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: width 0 gives WRAP_CONTENT, while width 300 gives MATCH_PARENT rather than 300
        // pixels; height follows the same rule.
        layoutParams.width = (width == 0) ? WindowManager.LayoutParams.WRAP_CONTENT
                : WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (height != 0) ? WindowManager.LayoutParams.MATCH_PARENT
                : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(windowGravity);
        // Cancelable is set on the fragment, while touch-outside cancelling is set on the dialog
        // itself.
        setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;

    }

    @Override
    public void onDestroyView() {
        // The host is notified before super.onDestroyView, so it acts while this fragment still
        // has its view.
        if (getParentFragment() instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) getParentFragment();
            fragment.dismissDialog();
        } else {
            if (activity != null) {
                activity.dismissDialog();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            DialogCallback callback;
            if (getParentFragment() instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) getParentFragment();
                // The host's result may be null, and subclasses keep it only when it is their own
                // callback subtype.
                callback = fragment.getDialog();
            } else {
                if (activity != null) {
                    callback = activity.getDialog();
                } else {
                    callback = null;
                }
            }
            if (callback != null) {
                attachCallback(callback);
            }
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        // Committing with state loss allowed avoids an exception after the host has saved its
        // state, but such an add may not survive a restore.
        return transaction.commitAllowingStateLoss();
    }

    protected static void putArguments(Bundle args, int theme, String message,
                                       int width, int height, boolean cancelable,
                                       boolean canceledOnTouchOutside, int windowGravity) {
        // A null bundle is ignored, so the dialog then falls back to the defaults described in
        // onCreateDialog.
        if (args != null) {
            args.putInt(KEY_THEME, theme);
            args.putString(KEY_MESSAGE, message);
            args.putInt(KEY_WIDTH, width);
            args.putInt(KEY_HEIGHT, height);
            args.putBoolean(KEY_CANCELABLE, cancelable);
            args.putBoolean(KEY_TOUCH_OUTSIDE, canceledOnTouchOutside);
            args.putInt(KEY_WINDOW_GRAVITY, windowGravity);
        }
    }

    /**
     * Defaults: the app dialog theme, wrap-content size, centred, cancelable by back press but not
     * by touching outside.
     */
    public static class DialogBuilder {
        protected  int theme = R.style.AppDialogFragmentTheme;
        protected  String message = "";
        protected  String tag;
        protected  int width = 0;
        protected  int height = 0;
        protected  int gravity = Gravity.CENTER;
        protected  boolean cancelable = true;
        protected  boolean canceledOnTouchOutside = false;
        protected  Drawable drawable;
        protected boolean messageVisible = true;//显示消息？
        protected int drawableLevel;
        /**
         * The application context resolves strings, so a builder needs no Activity.
         */
        private Context appContext = AppApplication.getInstance();

        public DialogBuilder() {
            // Every builder starts with the performing_request string as its message.
            message = appContext.getResources().getString(R.string.performing_request);
        }

        public DialogBuilder setMessage(String message) {
            // A null or empty message is ignored and the previous message is kept.
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
            return this;
        }

        public DialogBuilder setHeight(int dialogHeight) {
            this.height = dialogHeight;
            return this;
        }

        public DialogBuilder setMessageRes(@StringRes int messageId) {
            // A resource that resolves to an empty string is ignored in the same way as in
            // setMessage.
            String message = appContext.getResources().getString(messageId);
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
            return this;
        }

        public DialogBuilder setTheme(@StyleRes int theme) {
            this.theme = theme;
            return this;
        }

        public DialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        public DialogBaseFragment build() {
            // The base builder returns null; each dialog builder overrides this.
            return  null;
        }

    }
    /**
     * 对话框回调方法
     */
    public interface DialogCallback {
    }

}
