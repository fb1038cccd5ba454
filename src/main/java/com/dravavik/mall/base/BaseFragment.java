/*
 * Base fragment that builds each page's view, shows and dismisses dialogs, and tracks Rx
 * subscriptions and page analytics. onCreateView inflates a detached top bar, records screen size
 * and asks the subclass for its content view. It then reads arguments, subscribes to tagged RxBus
 * events and calls initContentView, initViews and loadData in that order. Dialog requests are
 * packed into a Bundle and posted as Messages to a Handler. dispatchMessage then routes them to a
 * DialogManager that exists only from onActivityCreated. Subscriptions passed to addDisposable
 * live until onDestroy, while streams using bindLifecycle end at DESTROY_VIEW.
 */
package com.dravavik.mall.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravavik.mall.R;
import com.dravavik.mall.model.TaggedItem;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.LifecycleProvider;
import com.dravavik.mall.util.LogUtil;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.dialogs.manager.DialogManager;
import com.dravavik.mall.util.dialogFragment.base.DialogBaseFragment;
import com.dravavik.mall.util.dialogFragment.dialog.ProgressDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Predicate;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public abstract class BaseFragment extends RxFragment implements LifecycleProvider {

    protected ViewGroup container;
    public String pageName = "BaseFragment";
    public int screenWidth;
    public int screenHeight;
    private DialogManager dialogHelper;
    /**
     * Built with the fragment, so every posted dialog message reaches dispatchMessage later, not
     * during the call that posts it.
     */
    protected MessageHandler handler = new MessageHandler(this);
    protected View topBarView;

    /**
     * Set in onCreateView to the top_bar_height dimension plus the status bar height, and read
     * only by adjustToolbarPadding.
     */
    private int topBarHeight;
    /**
     * Read from the "toolBarNeedPadding" argument only after createContentView returns, so a
     * setToolbar call made inside createContentView sees false.
     */
    private boolean toolBarNeedPadding = false;
    protected Toolbar toolbar;

    private io.reactivex.disposables.CompositeDisposable disposables;

    protected boolean isLoading;
    protected boolean isHidden;
    /**
     * Becomes true only after loadData returns in onCreateView, so it is still false while
     * initContentView, initViews and loadData run.
     */
    protected boolean viewCreated;
    protected boolean isDataLoaded;
    protected boolean pageStarted;
    protected boolean userVisible;
    /**
     * Set only when the host is a BaseActivity and cleared in onDetach. setToolbar,
     * setTitleAndColor, adjustToolbarPadding and onCreateView all dereference it.
     */
    public BaseActivity activity;

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Ends streams at DESTROY_VIEW rather than onDestroy, so a subscription made in
        // onCreateView ends before the view is recreated.
        return bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY_VIEW);
    }

    protected void setPageNameFromClass() {
        pageName = this.getClass().getSimpleName();
    }

    protected void reportPageStart() {
        MobclickAgent.onPageStart(pageName);
    }

    protected void reportPageEnd() {
        MobclickAgent.onPageEnd(pageName);
    }

    public static class MessageHandler extends Handler {
        /**
         * Holds the fragment weakly, so a queued message does not keep the fragment reachable.
         * Once the fragment is collected, its messages are dropped.
         */
        private WeakReference<BaseFragment> fragmentRef;

        private MessageHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.dispatchMessage(fragment, msg);
            }
        }
    }

    protected void dispatchMessage(
            BaseFragment fragment,
            Message msg
    ) {
        // Codes: 2 dismisses, 1 shows a progress dialog, 5 shows a notice. Other codes do nothing,
        // and each case needs a non-empty "dialogTag".
        Bundle bundle = msg.getData();
        switch (msg.what) {
            // 普通对话框
            case 2: {
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("dialogTag"))) {
                    // A missing "dialogType" falls back to REQUEST_RETRY.
                    fragment.dialogHelper.dismissProgressDialog(bundle.getInt("dialogType", DialogBaseFragment.REQUEST_RETRY), bundle.getString("dialogTag"));
                }
            }
            break;
            // 进度对话框
            case 1: {
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("dialogTag"))) {
                    ProgressDialog.ProgressDialogBuilder builder = new ProgressDialog.ProgressDialogBuilder();
                    // "dialogCancelable" wins over "cancelable", which defaults to true.
                    // showProgressDialogFull writes only "cancelable", so its flag takes effect. A
                    // missing "message" becomes an empty string, and the "progressBgColor" int is
                    // applied as the drawable level.
                    dialogHelper.show(builder.setDrawable((Drawable) msg.obj)
                            .setMessageVisible(bundle.getBoolean("showMessage", true))
                            .setDrawableLevel(bundle.getInt("progressBgColor", 0))
                            .setMessage(bundle.getString("message", ""))
                            .setTag(bundle.getString("dialogTag"))
                            .setCancelable(bundle.getBoolean("dialogCancelable", bundle.getBoolean("cancelable", true)))
                            .setCanceledOnTouchOutside(bundle.getBoolean("dialogCanTouchOutSide", false))
                            .build(), null);
                }
            }
            break;
            // 带提示文字的对话框
            case 5: {
                // This case also needs a non-empty "notice" string.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("dialogTag")) && !TextUtils.isEmpty(bundle.getString("notice"))) {
                    fragment.dialogHelper.showNoticeDialog(bundle.getInt("dialogType", DialogBaseFragment.REQUEST_RETRY), bundle.getString("dialogTag"), bundle.getString("notice"));
                }
            }
            break;
        }
    }

    protected void setTitle(String title) {
        setTitleAndColor(R.color.white, title);
    }

    protected void setTitleRes(int titleId) {
        // Goes through setTopBar, where an id of 0 yields an empty title instead of a resource
        // lookup.
        setTopBar(R.color.white, titleId);
    }

    protected void setNavigationIconRes(int imageId) {
        // Also sets the top_bar_background colour and an empty title.
        setToolbar(R.color.top_bar_background, "", imageId);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // dialogHelper is created in onActivityCreated, so there is no dialog state before that has run.
        if (dialogHelper != null) {
            dialogHelper.dialogState.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores dialog state from savedInstanceState. getDialog, dismissDialog and every
        // message case dereference dialogHelper, so they need this to have run.
        dialogHelper = new DialogManager(getChildFragmentManager(), savedInstanceState);
        dialogHelper.attach(this);
    }

    public DialogBaseFragment.DialogCallback getDialog() {
        return dialogHelper.dialogState.getCallback();
    }

    public void dismissDialog() {
        // Only clears the callback held by dialogState; onDestroyView calls this after release().
        dialogHelper.dialogState.setCallback(null);
    }

    public void dismissProgressDialog(int dialogType, String dialogTag) {
        Bundle bundle = new Bundle();
        bundle.putInt("dialogType", dialogType);
        bundle.putString("dialogTag", dialogTag);
        // The message targets handler with code 2, so the dismissal happens asynchronously on the
        // handler's looper.
        Message msg = Message.obtain(handler, 2);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void showDefaultDialog(String dialogTag) {
        // Posts the same code-2 message as dismissProgressDialog, using REQUEST_RETRY as the type.
        dismissProgressDialog(DialogBaseFragment.REQUEST_RETRY, dialogTag);
    }


    public void showProgressDialog(String progressTag) {
        // Delegates through showProgressDialogWithIcon to showProgressDialogFull with showMessage
        // false, no drawable and cancelable true.
        showProgressDialogWithIcon(progressTag, false, null);
    }

    public void showProgressDialogSimple(String progressTag, boolean showMessage) {
        showProgressDialogWithIcon(progressTag, showMessage, null);
    }

    public void showProgressDialogWithIcon(String progressTag, boolean showMessage, Drawable drawable) {
        showProgressDialogFull(progressTag, showMessage, drawable, true);
    }

    public void showProgressDialogFull(String progressTag, boolean showMessage, Drawable drawable, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("dialogTag", progressTag);
        // Stores a resolved colour int, not a resource id; dispatchMessage uses it as the drawable
        // level.
        bundle.putInt("progressBgColor", getResources().getColor(R.color.white));
        bundle.putBoolean("showMessage", showMessage);
        bundle.putBoolean("cancelable", cancelable);
        Message msg = new Message();
        msg.setTarget(handler);
        // Code 1 selects the progress-dialog case, and the Drawable travels in obj because it
        // cannot go into the Bundle.
        msg.what = 1;
        msg.obj = drawable;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // For any other host, activity stays null.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // A null disposable is ignored rather than added.
        if (disposable == null) {
            return;
        }
        // Created lazily, and replaced whenever isDisposed() returns true.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void disposeRequests() {
        if (disposables != null) {
            // clear disposes every member but leaves the composite usable, so later addDisposable
            // calls reuse it.
            disposables.clear();
        }
    }

    public void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables != null) {
            // CompositeDisposable.remove also disposes the removed item; it is a no-op before the
            // first addDisposable.
            disposables.remove(disposable);
        }
    }

    /**
     * 初始化Toolbar
     */
    protected void setToolbar(
            @ColorRes int colorBg,
            String toolBarTitle,
            @DrawableRes int navigationIcon
    ) {
        // Needs topBarView from onCreateView. It returns silently when the top bar layout has no
        // toolBar_fragment view, leaving toolbar null.
        toolbar = topBarView.findViewById(R.id.toolBar_fragment);
        if (toolbar == null) return;
        toolbar.setBackgroundResource(colorBg);
        if (!TextUtils.isEmpty(toolBarTitle)) {
            toolbar.setTitle(toolBarTitle);
        } else {
            toolbar.setTitle("");
        }
        // -1 means keep the current icon; any other value, 0 included, is passed to
        // setNavigationIcon.
        if (navigationIcon != -1) {
            toolbar.setNavigationIcon(navigationIcon);
        }
        activity.getSupportActionBar();
        setHasOptionsMenu(true);
        // Each setToolbar call with the flag set adds the status bar height to the top padding
        // again.
        if (toolBarNeedPadding) {
            adjustToolbarPadding();
        }
    }

    protected void inflateMenu(@MenuRes int menuRes) {
        setupMenu(menuRes, null, null);
    }

    protected void setupMenu(
            @MenuRes int menuRes,
            View.OnClickListener backListener,
            Toolbar.OnMenuItemClickListener menuItemListener
    ) {
        // Does nothing until setToolbar has found a toolbar.
        if (toolbar == null) return;
        toolbar.inflateMenu(menuRes);
        if (backListener != null) {
            toolbar.setNavigationOnClickListener(backListener);
        }
        if (menuItemListener != null) {
            toolbar.setOnMenuItemClickListener(menuItemListener);
        }
    }

    private void adjustToolbarPadding() {
        if (toolbar != null) {
            // Height becomes bar plus status bar, and the top padding grows by the status bar. For
            // example, with a 144px bar and a 72px status bar, height is 216 and the padding gains
            // 72, keeping the items below the status bar.
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = this.topBarHeight;
            toolbar.setLayoutParams(params);
            toolbar.setPadding(toolbar.getPaddingStart(),
                    toolbar.getPaddingTop() + AppUtils.getStatusBarHeight(activity),
                    toolbar.getPaddingEnd(),
                    toolbar.getPaddingBottom()
            );
        } else {
            LogUtil.logErrorDefaultTag("mToolbar is null!");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container_, Bundle savedInstanceState) {
        // Runs before the analytics screen report, so a name set earlier through setPageName is
        // replaced by the class's simple name.
        setPageNameFromClass();
        // Inflated against a throwaway LinearLayout so its layout params resolve without attaching
        // it; subclasses place it with addTopBar.
        topBarView = LayoutInflater.from(activity).inflate(R.layout.layout_top_bar_fragment, new LinearLayout(getActivity()), false);
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, pageName, null);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        View content = createContentView(inflater, container_);
        Bundle arg = getArguments();
        if (arg != null) {
            toolBarNeedPadding = arg.getBoolean("toolBarNeedPadding");
        }
        topBarHeight = (int) (getResources().getDimension(R.dimen.top_bar_height) + AppUtils.getStatusBarHeight(activity));
        // Null when the content view has no R.id.container.
        container = content.findViewById(R.id.container);

        // 收到带标签的事件时弹出对应的对话框
        addDisposable(RxBus.getInstance()
                .observeType(TaggedItem.class)
                .filter((Predicate<TaggedItem>) item -> {
                    return !(item == null || TextUtils.isEmpty(item.getTag()));
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<TaggedItem>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(TaggedItem taggedItem) {
                        // Posts the code-2 dismiss message using the event's tag.
                        showDefaultDialog(taggedItem.getTag());
                    }
                }));
        initContentView(content);
        initViews();
        loadData();
        viewCreated = true;
        return content;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the hook runs, so subclasses can read userVisible inside
        // onUserVisibilityChanged.
        this.userVisible = isVisibleToUser;
        onUserVisibilityChanged(isVisibleToUser);
    }

    protected void onUserVisibilityChanged(boolean isVisibleToUser) {

    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initContentView(View view);

    protected abstract void initViews();

    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        // Paired with reportPageEnd in onPause, so each resume opens a page span that the next
        // pause closes.
        reportPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageEnd();
    }


    @Override
    public void onDestroyView() {
        // dialogHelper is still null if the view is torn down before onActivityCreated ran.
        if (dialogHelper != null) {
            dialogHelper.release();
            dismissDialog();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after DESTROY_VIEW, so disposables added through addDisposable outlive the view
        // until the fragment itself is destroyed.
        disposeRequests();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }


    protected void addTopBar(ViewGroup parent) {
        addTopBarTo(parent, topBarView);
    }

    protected void addTopBarTo(ViewGroup parent, View topBar) {
        // A null top bar is ignored, and parents other than the three layout types below get
        // nothing added.
        if (topBar == null) return;
        if (parent instanceof LinearLayout) {
            // Index 0 makes the top bar the first child, so it sits above the content.
            parent.addView(topBar, 0);
        } else if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins left, right and top to the view with id container, not to the parent.
            layoutParams.leftToLeft = R.id.container;
            layoutParams.rightToRight = R.id.container;
            layoutParams.topToTop = R.id.container;
            parent.addView(topBar, layoutParams);
        }
        else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Overlays the top edge of the FrameLayout's other children.
            layoutParams.gravity = Gravity.TOP;
            parent.addView(topBar, layoutParams);
        }
    }

    protected void setTopBar(@ColorRes int colorId, @StringRes int nameId) {
        String name = "";
        // An id of 0 gives an empty title instead of a resource lookup.
        if (nameId != 0) {
            name = getResources().getString(nameId);
        }
        setTitleAndColor(colorId, name);
    }

    protected void setTitleAndColor(@ColorRes int colorId, String name) {
        // Looks inside topBarView. A colorId of 0 keeps the TextView's current colour.
        TextView tv = topBarView.findViewById(R.id.toolbarTitle_fragment);
        if (tv == null) return;
        tv.setText(name);
        if (colorId != 0) {
            tv.setTextColor(activity.getResources().getColor(colorId));
        }
    }
}
