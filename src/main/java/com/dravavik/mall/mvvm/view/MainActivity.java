/*
 * Hosts four tab fragments (home, classify, cart, personal) under a bottom navigation bar,
 * switching tabs by hiding and showing fragments found by tag, so each fragment stays attached
 * once it is created. initListener binds the views, initData builds the home fragment, the cart
 * badge and the sign-in tip, and initEvent wires the view model observers and RxBus subscriptions.
 * initData dereferences views that initListener assigns, so initListener must run first. Cart
 * counts and profile results flow from the two view models into the badge, the login flags and the
 * tip's visibility. Update checks wait for storage permission, and leaving the app takes two back
 * presses.
 */
package com.dravavik.mall.mvvm.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.appevents.AppEventsLogger;
import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.event.user.CartUpdateStatus;
import com.dravavik.mall.data.model.update.VersionInfo;
import com.dravavik.mall.bean.massage.CustomerProfile;
import com.dravavik.mall.bean.massage.UpdateInfo;
import com.dravavik.mall.f.a.callback.ErrorCallback;
import com.dravavik.mall.mvvm.view.cart.CartFragmentNew;
import com.dravavik.mall.mvvm.v.classify.ClassifyFragment;
import com.dravavik.mall.mvvm.v.home.HomeFragment;
import com.dravavik.mall.mvvm.v.personal.PersonalFragment;
import com.dravavik.mall.mvvm.vm.CartViewModel;
import com.dravavik.mall.mvvm.vm.ModifyPersonalInfoViewModel;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.FlagStore;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;
import com.dravavik.mall.util.UpdateManager;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ErrorCallback, EasyPermissions.PermissionCallbacks, HomeFragment.CountdownCallback {
    protected ImageView line;
    protected BottomNavigationItemView homeTab;
    protected BottomNavigationItemView classifyTab;
    protected BottomNavigationItemView cartTab;
    protected BottomNavigationItemView personalTab;
    protected ConstraintLayout notLoginTipLayout;
    protected BottomNavigationView bottomNavigation;
    /**
     * One Bundle object is handed to the initial home fragment and to each classify, cart and
     * personal selection, so a change to it is seen by every fragment that holds it.
     */
    protected Bundle fragmentArguments;
    protected FragmentManager fragmentManager;
    private QBadgeView cartBadge;
    private CartViewModel cartViewModel;
    private ModifyPersonalInfoViewModel personalInfoViewModel;
    private UpdateManager updateManager;

    public static final String HOME_FRAGMENT_TAG = "HomeFragment";
    public static final String CLASSIFY_FRAGMENT_TAG = "ClassifyFragment";
    public static final String CART_FRAGMENT_TAG = "CartFragment";
    public static final String PERSONAL_FRAGMENT_TAG = "PersonalFragment";

    /**
     * The fragment and tag shown now; onNavigationItemSelected hides currentFragment when another
     * tab is chosen, and updateCartTipVisibility reads currentTag to keep the tip off the cart
     * tab.
     */
    private Fragment currentFragment;
    private String currentTag;

    private GestureDetector gestureDetector;

    /**
     * Tag that was current when the latest single tap on the classify tab ended; onDoubleTap looks
     * up its fragment.
     */
    private String lastTappedTag;

    /**
     * A single Timer serves the whole activity. Each first back press cancels the pending reset
     * task and schedules a new one, and onDestroy cancels the timer.
     */
    private Timer timer = new Timer();
    private ExitTimerTask exitTask = new ExitTimerTask();

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending reset, so the flag is cleared here instead.
        // Otherwise a true flag left in FlagStore could make a later first back press exit at
        // once.
        timer.cancel();
        FlagStore.setBackPressedOnce(false);
        super.onDestroy();
    }


    /**
     * Code elsewhere in the class reads only index 0 of this array, so any added entry would not
     * be checked in the grant and denial handlers.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds the payload that EventTracker logs when the cart tab is chosen, for example
     * {"targetClass":"CartFragment"}.
     */
    private JsonObject buildCartParams() {
        JsonObject params = new JsonObject();
        params.addProperty("targetClass", CART_FRAGMENT_TAG);
        return params;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        // Both view models are scoped to this activity through ViewModelProviders, so their
        // LiveData survives configuration changes.
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        personalInfoViewModel = ViewModelProviders.of(this).get(ModifyPersonalInfoViewModel.class);
        // Only the classify tab's touch listener, set in initData, feeds events to this detector.
        this.gestureDetector = new GestureDetector(this, new GestureTapListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // Paired with setRouteReady(false), which runs just before the app exits in onBackPressed.
        AppApplication.getInstance().setRouteReady(true);
        fragmentArguments = new Bundle();
        fragmentArguments.putBoolean("toolBarNeedPadding", true);

        transparentStatusBar = true;
        statusBarColor = R.color.transparent;
        fitToolbar = true;

        // A null tint list draws the menu icons in their own drawable colours instead of the
        // selected and unselected tint.
        bottomNavigation.setItemIconTintList(null);
        // The menu view's children are the item views in menu order, so indexes 0 to 3 are read as
        // home, classify, cart and personal. A different menu order would bind the wrong tabs.
        BottomNavigationMenuView navigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);

        cartBadge = new QBadgeView(this);
        cartBadge.setBadgeTextSize(10, true);
        cartBadge.setShowShadow(false);
        cartBadge.setBadgeBackgroundColor(getResources().getColor(R.color.top_bar_background));
        // The last argument marks the offsets as dp, which moves the badge 24 dp horizontally from
        // its gravity corner.
        cartBadge.setGravityOffset(24, 0, true);

        if (navigationMenuView != null) {
            homeTab = (BottomNavigationItemView) navigationMenuView.getChildAt(0);
            classifyTab = (BottomNavigationItemView) navigationMenuView.getChildAt(1);
            cartTab = (BottomNavigationItemView) navigationMenuView.getChildAt(2);
            personalTab = (BottomNavigationItemView) navigationMenuView.getChildAt(3);


            if (classifyTab != null) {
                // The detector returns true only when onDoubleTap consumes the tap. Other events
                // fall through to the tab's normal click handling, which selects the tab.
                classifyTab.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
            }

            if (cartTab != null) {
                // The badge is drawn over the cart tab; the cartKey observer and
                // setCartBadgeNumber change its number.
                cartBadge.bindTarget(cartTab);
            }
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Home is added directly as the first tab. The other tabs are created on first selection
        // in onNavigationItemSelected and found by tag after that.
        Fragment fragment = new HomeFragment();
        ((HomeFragment) fragment).setCountdownCallback(MainActivity.this);
        fragment.setArguments(fragmentArguments);
        currentTag = HOME_FRAGMENT_TAG;
        fragmentTransaction.add(R.id.fragment, fragment, currentTag);
        currentFragment = fragment;
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // accepting that the transaction may be lost.
        fragmentTransaction.commitAllowingStateLoss();

        // Requests the cart count; the result arrives through the cartKey observer set up in
        // initEvent.
        cartViewModel.loadCartKey(tag + "_getSaleCount");

        // The result arrives in updateResultData, whose observer sets the login state and the tip.
        personalInfoViewModel.updatePersonalInfo(tag);

        if (personalTab != null) {
            // Once laid out, place the sign-in tip above the personal tab icon
            personalTab.post(() -> {
                ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                int height = notLoginTipLayout.getMeasuredHeight();
                int width = notLoginTipLayout.getMeasuredWidth();
                // This bias is the fallback used when the icon cannot be read. Measured sizes are
                // only valid after layout, which is why this block runs inside post. With
                // screenHeight 2000, a tip 100 high and a bar 150 high, the bias is
                // (2000-100-150)/(2000-100) = 1750/1900 ≈ 0.92, which puts the tip's bottom at the
                // bar's top.
                float verticalBias = ((float) (screenHeight - height - bottomNavigation.getMeasuredHeight())) / (screenHeight - height);

                params.leftToLeft = R.id.container;
                params.rightToRight = R.id.container;
                params.topToTop = R.id.container;

                params.bottomToBottom = R.id.container;
                float horizontalBias = (float) 0.95;
                ImageView icon = null;
                try {
                    // Reads BottomNavigationItemView's private icon field by reflection. If the
                    // field is absent or unreadable, the exception is printed, icon stays null and
                    // the fallback biases are used.
                    Field field = personalTab.getClass().getDeclaredField("icon");
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object object = field.get(personalTab);
                    if (object instanceof ImageView) {
                        icon = (ImageView) object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (icon != null) {
                    int iconWidth = icon.getMeasuredWidth();
                    int[] location = new int[2];
                    icon.getLocationOnScreen(location);
                    // The tip's left edge goes at the icon centre minus 67/102 of the tip width,
                    // divided by the free width. For an icon at x 800 that is 60 wide, a tip 204
                    // wide and a screen 1080 wide: (800 - 134 + 30) / 876 ≈ 0.79. The integer
                    // division truncates before the float cast.
                    horizontalBias = ((float) (location[0] - width * 67 / 102 + iconWidth / 2)) / (screenWidth - width);
                    // Puts the tip's bottom 4 dp below the icon's top. The icon's on-screen y is
                    // measured against contentContainer's height rather than the screen height.
                    verticalBias = (float) (location[1] - height + AppUtils.dpToPx(this, 4)) / (contentContainer.getMeasuredHeight() - height);
                }

                params.horizontalBias = horizontalBias;
                params.verticalBias = verticalBias;
                notLoginTipLayout.setLayoutParams(params);
                // Runs after the layout params are set, so this call never shows the tip at its
                // unplaced position.
                updateCartTipVisibility();
            });
        }

        // A route stored before this activity was ready is opened once, then cleared so a later
        // initData does not replay it.
        if (!TextUtils.isEmpty(AppApplication.getInstance().getPendingRoute())) {
            AppUtils.navigate(this, AppApplication.getInstance().getPendingRoute(), null);
            AppApplication.getInstance().setPendingRoute(null);
        }
    }


    @Override
    protected void initListener() {
        // initData and MainCartActivity use bottomNavigation, line and notLoginTipLayout, so these
        // lookups must happen before either of them.
        line = findViewById(R.id.line);
        bottomNavigation = findViewById(R.id.navigation);
        notLoginTipLayout = findViewById(R.id.notLoginTipCl);

        TextView contentTip = findViewById(R.id.contentTip);
        String price = "100";
        // A fixed amount of 100, prefixed with the currency symbol by buildPriceWithSymbol, fills
        // the placeholder in signInToEarn.
        contentTip.setText(String.format(Locale.getDefault(), getResources().getString(R.string.signInToEarn), AppUtils.buildPriceWithSymbol(price)));
    }

    @Override
    protected void initEvent() {
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        cartViewModel.cartKey.observe(this, s -> {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
            // missing or bad count gives a badge number of 0.
            String num = s.getValue();
            int numInt = 0;
            try {
                numInt = Integer.parseInt(num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            cartBadge.setBadgeNumber(numInt);
        });

        // An Integer result of -1 marks the user logged out and blanks the stored token. A
        // CustomerProfile marks them logged in and stores their id and virtual flag. Any non-null
        // result then asks for a fresh cart count and recomputes the tip.
        personalInfoViewModel.updateResultData.observe(this, r -> {
            if (r != null) {
                Object data = r.getValue();
                if (data instanceof Integer) {
                    int code = (int) data;
                    if (code == -1) {
                        AppApplication.getInstance().setLoggedIn(false);
                        SpUtils.put(AppConstants.customerTokenKey, "");
                    }
                } else if (data instanceof CustomerProfile) {
                    AppApplication.getInstance().setLoggedIn(true);
                    CustomerProfile info = (CustomerProfile) data;
                    // The app-ready flag takes the profile's isOpen value, so each profile load
                    // can switch it either way.
                    AppApplication.getInstance().setAppReady(info.isOpen());

                    SpUtils.put(AppConstants.customerIdKey, String.valueOf(info.getId()));
                    SpUtils.put(AppConstants.isVirtualKey, info.getIsVirtual());
                }

                // The subscriber below picks up this event and reloads the cart count. The random
                // UUID gives each event its own id.
                RxBus.getInstance().post(new CartUpdateStatus(UUID.randomUUID().toString(), true));

                updateCartTipVisibility();
            }
        });

        // Only CartUpdateStatus events whose isNeedUpdate is true get through. They are handled on
        // the main thread, and each one triggers a new cart count request.
        addDisposable(
                RxBus.getInstance()
                        .observeType(CartUpdateStatus.class)
                        .filter(CartUpdateStatus::isNeedUpdate)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindLifecycle())
                        .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<CartUpdateStatus>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(CartUpdateStatus updateStatus) {
                                cartViewModel.loadCartKey(tag + "_getSaleCount");
                            }

                        })
        );

        // An UpdateInfo flagged for update refetches the profile. The profile observer then posts
        // CartUpdateStatus, so the cart count is reloaded as well.
        addDisposable(
                RxBus.getInstance().observeType(UpdateInfo.class)
                        .filter(UpdateInfo::isNeedUpdate)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindLifecycle())
                        .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<UpdateInfo>() {
                            @Override
                            public void onNext(UpdateInfo updateInfo) {
                                personalInfoViewModel.updatePersonalInfo(tag);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from this request, the update check runs only if storage access is now
        // granted; otherwise access is requested again. updateManager is created here if
        // checkUpdateWithPermission has not run in this instance.
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, storagePermissions)) {
                if (updateManager == null) {
                    updateManager = new UpdateManager(this);
                }
                updateManager.checkUpdate(null, false);
            } else {
                requestStoragePermission();
            }
        }
        // Request 1010 only continues to the install permission step when it returns RESULT_OK and
        // an earlier check has already created updateManager.
        if ((resultCode == RESULT_OK) && (requestCode == 1010)) {

            if (updateManager != null) {
                updateManager.checkInstallPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag, shows a toast and schedules a reset after 2000 ms. A
        // second press before the reset runs exits the app.
        if (!FlagStore.isBackPressedOnce()) {
            FlagStore.setBackPressedOnce(true);
            AppUtils.showToast(getResources().getString(R.string.exit));
            if (timer != null) {
                if (exitTask != null) {
                    // A cancelled TimerTask cannot be scheduled again, so the old task is
                    // cancelled and a new instance is scheduled, which keeps only one reset
                    // pending.
                    exitTask.cancel();
                }
                exitTask = new ExitTimerTask();
                timer.schedule(exitTask, 2000);
            }

        } else {
            AppApplication.getInstance().setRouteReady(false);
            AppApplication.exitApp();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;
        // firstClick is true when the chosen fragment was added in this transaction. In that case
        // the old fragment is already hidden and no show call is needed.
        boolean firstClick = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (item.getItemId()) {
            case R.id.navigation_home: {
                setStatusBarStyle(R.color.transparent, true, true);
                currentTag = HOME_FRAGMENT_TAG;
                fragment = fragmentManager.findFragmentByTag(currentTag);
                if (fragment == null) {
                    fragment = new HomeFragment();
                    ((HomeFragment) fragment).setCountdownCallback(this);

                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    transaction.add(R.id.fragment, fragment, currentTag);
                    firstClick = true;
                }
                break;
            }
            case R.id.navigation_classify: {
                setStatusBarStyle(R.color.white, true, true);
                currentTag = CLASSIFY_FRAGMENT_TAG;
                fragment = fragmentManager.findFragmentByTag(currentTag);
                if (fragment == null) {
                    fragment = new ClassifyFragment();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    transaction.add(R.id.fragment, fragment, currentTag);
                    firstClick = true;
                }
                // Arguments are set on each selection, including on fragments that were found by
                // tag rather than created.
                fragment.setArguments(fragmentArguments);
                break;
            }
            case R.id.navigation_cart: {
                setStatusBarStyle(R.color.white, true, true);
                currentTag = CART_FRAGMENT_TAG;
                fragment = fragmentManager.findFragmentByTag(currentTag);
                if (fragment == null) {
                    fragment = new CartFragmentNew();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }

                    transaction.add(R.id.fragment, fragment, currentTag);
                    firstClick = true;
                }

                // Logged on every cart selection, reselection included.
                EventTracker.getInstance().logGoodsPushCart(buildCartParams().toString());
                fragment.setArguments(fragmentArguments);
                break;
            }
            case R.id.navigation_personal: {
                setStatusBarStyle(R.color.top_bar_background, true, false);
                currentTag = PERSONAL_FRAGMENT_TAG;

                JsonObject params = new JsonObject();
                // Unlike the cart event, this payload carries this activity's tag, not the
                // fragment tag.
                params.addProperty("targetClass", tag);
                EventTracker.getInstance().logPlayerCenter(params.toString());

                fragment = fragmentManager.findFragmentByTag(currentTag);
                if (fragment == null) {
                    fragment = new PersonalFragment();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    transaction.add(R.id.fragment, fragment, currentTag);
                    firstClick = true;
                }
                fragment.setArguments(fragmentArguments);
            }

        }
        // Menu and user visibility hints move from the old fragment to the new one only when the
        // tab actually changes. Reselecting the current tab adds nothing to the transaction.
        if (currentFragment != fragment) {
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);

                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }
                // For a fragment that was found by tag, the hide and show happen here, because the
                // switch above only hides when it adds a fragment.
                if (!firstClick) {
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }
                    transaction.show(fragment);
                }
            }
        }

        updateCartTipVisibility();

        // An unmatched item id leaves fragment null. currentFragment then becomes null, and the
        // next selection hides nothing.
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onThemeChanged(int tabIndex) {
        super.onThemeChanged(tabIndex);
        try {
            switch (tabIndex) {
                default:
                    homeTab.performClick();
                    break;
                case 1:
                    classifyTab.performClick();
                    break;
                case 2:
                    cartTab.performClick();
                    break;
                case 3:
                    personalTab.performClick();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the badge from outside this class. The call is ignored until initData has created
     * the badge.
     */
    public void setCartBadgeNumber(int number) {
        if (cartBadge != null) {
            cartBadge.setBadgeNumber(number);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns 0 when showTab is absent, so any extras bundle without that key
                // selects home.
                onThemeChanged(bundle.getInt("showTab"));
            }
        }
    }

    /**
     * Left empty without calling super, so the base class's restore of saved view state does not
     * run.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    /**
     * Assigns updateManager. The update check runs only once storage access
     * is granted.
     */
    public void checkUpdateWithPermission() {
        // Each call creates a new manager, replacing any earlier one. onActivityResult and
        // onPermissionsGranted reuse this one, or create their own if none exists.
        updateManager = new UpdateManager(this);
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            updateManager.checkUpdate(null, false);
        } else {
            requestStoragePermission();
        }
    }

    protected void refreshPersonalTab() {
        // Runs on every resume through onResume and reports an app activation to the Facebook SDK
        // before refreshing the personal tab.
        AppEventsLogger.activateApp(AppApplication.getInstance());

        Fragment fragment = fragmentManager.findFragmentByTag(PERSONAL_FRAGMENT_TAG);
        if (fragment instanceof PersonalFragment) {
            // The personal fragment refreshes only if it has been created and is the visible tab.
            if (!fragment.isHidden()) {
                ((PersonalFragment) fragment).refreshPersonalInfo();
            }
        }
    }

    /**
     * Does nothing when the permission is already granted. Otherwise it asks with request code
     * 1008, which the grant and denial callbacks match on.
     */
    void requestStoragePermission() {
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rational_need_permission_storage), 1008, storagePermissions);
        }
    }

    protected void updateCartTipVisibility() {
        String isVirtual = (String) SpUtils.get(AppConstants.isVirtualKey, "");
        boolean isLogin = AppApplication.getInstance().isLoggedIn();
        // The tip shows off the cart tab in two cases: a logged-in user whose stored isVirtual is
        // "1", or a logged-out user while the personal tab exists and the bar is visible. For
        // example, a logged-out user on home with the bar showing gets true, and the cart tab
        // always gets false.
        boolean showCartTipOptions = (isLogin && TextUtils.equals(isVirtual, "1") && !TextUtils.equals(currentTag, CART_FRAGMENT_TAG))
                || (!isLogin && personalTab != null && bottomNavigation.getVisibility() == View.VISIBLE && !TextUtils.equals(currentTag, CART_FRAGMENT_TAG));
        if (showCartTipOptions) {
            notLoginTipLayout.setVisibility(View.VISIBLE);
        } else {
            notLoginTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending push route in SpUtils is opened once and then blanked, so a later resume does
        // not open it again.
        String pushParams = (String) SpUtils.get("pushParams", "");
        if (!TextUtils.isEmpty(pushParams)) {
            AppUtils.navigate(this, pushParams);
            SpUtils.put("pushParams", "");
        }

        refreshPersonalTab();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1008) {
            boolean hasPermission = false;
            int size = perms.size();
            // Checks only that the storage permission is among those granted in this result; other
            // permissions in the list are ignored.
            for (int i = 0; i < size; i++) {
                String item = perms.get(i);
                if (TextUtils.equals(storagePermissions[0], item)) {
                    hasPermission = true;
                }
            }

            if (hasPermission) {
                if (updateManager == null) {
                    updateManager = new UpdateManager(this);
                }
                updateManager.checkUpdate(null, false);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1008) {
            int resId = 0;
            // Only a permanent denial opens the app settings dialog. A plain denial goes straight
            // back to requestStoragePermission and asks again.
            if (EasyPermissions.permissionPermanentlyDenied(this, storagePermissions[0])) {
                resId = R.string.rational_need_permission_storage;
            }

            if (resId != 0) {
                new AppSettingsDialog.Builder(this)
                        .setTitle(R.string.rational_title)
                        .setRationale(resId)
                        .build()
                        .show();
            } else {
                requestStoragePermission();
            }
        }
    }



    /**
     * intervalRange emits the values 1 to time, the first at once and then one each second. For
     * time 3 it emits 1 at 0 s, 2 at 1 s and 3 at 2 s, and posts when it reaches 3. For time 0 it
     * emits nothing and posts nothing.
     */
    @Override
    public void onTick(long time) {
        // Emit once per second and post an event when the last tick is reached
        addDisposable(
                io.reactivex.Flowable.intervalRange(1L, time, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).compose(bindLifecycle()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long beat) {
                        // beat is a Long and time a long, so == unboxes beat and compares the
                        // values.
                        if (time == beat) {
                            RxBus.getInstance().post(new VersionInfo(UUID.randomUUID().toString(), true));
                        }
                    }
                }, (Throwable throwable) -> {
                })
        );
    }

    // Resets the "press back again to exit" flag
    public class ExitTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, not the main thread.
            FlagStore.setBackPressedOnce(false);
        }
    }

    // Double tap on the classify tab is forwarded to the classify fragment
    class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // onSingleTapUp fires on the first tap before the tab click switches tabs. So
            // onDoubleTap acts only when classify was already the current tab before the double
            // tap began.
            lastTappedTag = currentTag;
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!TextUtils.isEmpty(lastTappedTag)) {
                Fragment fragment = fragmentManager.findFragmentByTag(lastTappedTag);
                if (fragment instanceof ClassifyFragment) {
                    ((ClassifyFragment) fragment).disposeRequests();
                    return true;
                }
            }

            return false;
        }
    }
}
