/*
 * Hosts an H5 page in a WebView and connects its progress, title, errors and retry to the screen.
 * initListener looks up the views; initData reads the URL and display flags from the intent
 * extras, configures the WebView and loads the page, or shows the empty view when offline;
 * initEvent attaches the chrome and view clients. The URL comes either from a JSON "params" extra
 * or from plain "title" and "url" extras, and a title from the intent takes precedence over the
 * page's own title. Subclasses extend it through addJsInterface and the two upload hooks, which
 * are empty here.
 */
package com.dravavik.mall.mvvm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dravavik.mall.R;
import com.dravavik.mall.analytics.EventTracker;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.base.AppConfig;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ui.statusbar.util.rom.StatusBarCompat;

/**
 * H5 页面处理
 */
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {
   //最大设置为100
   protected int maxProgress = 100;
   /**
    * An empty title lets the page's own title be shown; a non-empty title from the intent blocks
    * that in both onReceivedTitle and onPageFinished.
    */
   protected String title;
   /**
    * Kept so the retry button can reload the same address.
    */
   protected String url;
   protected boolean isBargain;
   protected boolean isDisplayTitle = true;
   /**
    * Defaults to true when the extra is absent.
    */
   protected boolean showShareMenu;

   protected TextView retryView;
   protected ProgressBar progressBar;
   protected WebView webView;
   protected View emptyView;

   @Override
   protected void initView() {
      setContentView(R.layout.activity_web);
   }

   @SuppressLint("SetJavaScriptEnabled")
   @Override
   protected void initData() {
      title = "";
      url = "";

      // Without a transparent status bar, the content container pads itself below the system bars
      // on API 21+.
      if (!transparentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         if (contentContainer != null) {
            contentContainer.setClipToPadding(true);
            contentContainer.setFitsSystemWindows(true);
         }
      }
      setupToolbar();
      // 100 matches the 0–100 range that onProgressChanged reports.
      progressBar.setMax(maxProgress);
      Intent intent = getIntent();
      //根据 url 路由加载指定的 H5
      if (intent.getExtras() != null) {
         Bundle bundle = intent.getExtras();
         isDisplayTitle = bundle.getBoolean("isDisplayTitle", true);
         isBargain = bundle.getBoolean("isBargain");
         showShareMenu = bundle.getBoolean("showShareMenu", true);

         String params = bundle.getString("params");
         // A non-empty "params" JSON overrides the plain extras: only its "url" field is read and
         // the title stays empty, so the page title is used; a parse failure or a missing url is
         // caught, shows a toast and finishes.
         if (TextUtils.isEmpty(params)) {
            title = bundle.getString("title");
            url = bundle.getString("url");
         } else {
            try {
               title = "";
               JsonObject json = new JsonParser().parse(params == null ? "" : params).getAsJsonObject();
               url = json.get("url").getAsString();
            } catch (Exception e) {
               e.printStackTrace();
               AppUtils.showToast(R.string.reload_by_click_screen);
               finish();
            }
         }
         setTitleText(title);

         WebSettings settings = webView.getSettings();
         //关闭从网络上加载的图片，用于节约用户流量，关闭在网络上加载的所有图片，此值默认为false。
         settings.setBlockNetworkImage(false);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP sub-resources on API 21+.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
         }
         webView.setVerticalScrollbarOverlay(false);
         webView.setHorizontalScrollbarOverlay(false);
         //是否不显示水平方向滚动条
         webView.setHorizontalScrollBarEnabled(false);
         //是否不显示垂直方向滚动条
         webView.setVerticalScrollBarEnabled(false);
         settings.setCacheMode(WebSettings.LOAD_DEFAULT);

         settings.setJavaScriptEnabled(true);

         settings.setSupportZoom(false);//设置是否支持缩放
         //This enables/disables access to content URLs within WebView
         settings.setAllowContentAccess(true);
         //This enables/disables file access within WebView
         settings.setAllowFileAccess(true);
         //This enables/disables the built-in zoom mechanism
         settings.setBuiltInZoomControls(false);

         // This replaces the whole default user agent string, so pages see only this value.
         settings.setUserAgentString("SampleMallApp_Android");


         settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         settings.setUseWideViewPort(true);
         //Sets whether the WebView loads pages in overview mode
         settings.setLoadWithOverviewMode(true);

         settings.setAppCacheEnabled(false);
         settings.setDomStorageEnabled(true);

         // Hook for subclasses to register JavaScript bridges; it runs after JavaScript is enabled
         // and before the first loadUrl.
         addJsInterface();
         webView.setDrawingCacheEnabled(false);

         //请求没有网络,显示网络异常页面
         if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(R.string.no_net_error);
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
         } else {
            webView.loadUrl(url);
         }
      }
   }

   @Override
   protected void initEvent() {
      // The chrome client drives the progress bar, the title fallback and file choosing; the view
      // client below handles page start and finish, errors and link navigation.
      webView.setWebChromeClient(new WebChromeHandler());
      retryView.setOnClickListener(this);

      webView.setWebViewClient(new WebViewClient() {

         @Override
         public void onPageFinished(WebView view, String newUrl) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, newUrl);
            String webTitle = view.getTitle();
            if (isDisplayTitle && !TextUtils.isEmpty(webTitle) && TextUtils.isEmpty(title)) {
               setTitleText(webTitle);
            }

            //自定义 JSON
            JsonObject webJson = new JsonObject();
            // The logged JSON pairs the loaded URL with this activity's tag under "targetClass".
            webJson.addProperty("url", newUrl);
            webJson.addProperty("targetClass", tag);
            EventTracker.getInstance().logWebDidFinish(webJson.toString());

            // The scripts run after every finished page, including pages reached by links, e.g. an
            // img 1200 wide in a body 360 wide is set to 360.
            injectVideoScaleScript(view);
            injectImageScaleScript(view);
         }

         @Override
         public void onPageStarted(WebView view, String newUrl, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, newUrl, favicon);
         }

         //API21及以上使用该方法
         @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
         @Override
         public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            progressBar.setVisibility(View.GONE);
            // Only a failure of the main document navigates back; sub-resource errors such as a
            // missing image only hide the progress bar.
            if (request.isForMainFrame() && webView != null && webView.canGoBack()) {
               webView.goBack();
            }
         }

         //旧版本使用该方法拦截页面加载错误
         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);
            // The older callback cannot tell main-frame errors apart, so every error shows its
            // description and steps back when history allows.
            AppUtils.showToast(description);
            if (webView != null && webView.canGoBack()) {
               webView.goBack();
            }
         }

         //在新的浏览器行为打开URL之前给主应用程序一个机会来处理URL
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its scheme, is loaded in this same WebView, and returning true
            // keeps the system from handing it to another app.
            view.loadUrl(url);
            return true;
         }
      });
   }

   @Override
   public void onClick(View view) {
      //retryView点击事件,重新加载
      if (view.getId() == R.id.retry) {
         // Retry does nothing but toast while still offline; once online, it swaps the empty view
         // back for the WebView and reloads the stored url.
         if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            AppUtils.showToast(R.string.no_net_error);
         } else {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
         }
      }
   }

   @Override
   protected void initListener() {
      // initData and initEvent use these views, so this lookup must run before them.
      progressBar = (ProgressBar) findViewById(R.id.progressbar);
      webView = (WebView) findViewById(R.id.wvContent);
      emptyView = findViewById(R.id.emptyView);
      retryView = emptyView.findViewById(R.id.retry);
   }

   /**
    * 设置 Toolbar 样式
    */
   protected void setupToolbar() {
      //要Activity本身根布局
      attachTopBar(contentContainer, topBarView);
      //set black back button
      setToolbarColor(R.mipmap.ic_app_back_dark);
   }

   /**
    * Empty hooks that receive the file chooser callbacks from WebChromeHandler; a subclass
    * overrides them to deliver the chosen files.
    */
   protected void setUploadCallbacks(ValueCallback<Uri[]> filePathCallback) {
   }

   protected void setUploadCallback(ValueCallback<Uri> uploadMsg) {
   }

   protected void addJsInterface() {
   }

   private class WebChromeHandler extends WebChromeClient {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
         progressBar.setProgress(newProgress);
         // The bar is hidden at 100 as well as in onPageFinished, so either event ends the loading
         // display.
         if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
         }
         super.onProgressChanged(view, newProgress);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
         super.onReceivedTitle(view, title);
         // The page title is shown only when titles are enabled and the intent supplied none.
         if (isDisplayTitle && !TextUtils.isEmpty(title) && TextUtils.isEmpty(BaseWebActivity.this.title)) {
            setTitleText(title);
         }
      }

      //For Android 5.0
      //The media capture and file selection options are incorporated within the file picker for LOLLIPOP and above builds
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
         // Returning true tells the WebView the chooser is handled here, so the callback given to
         // setUploadCallbacks is the one that must deliver the result.
         setUploadCallbacks(filePathCallback);
         return true;
      }

      //The undocumented magic method override
      //For Android 3.0+
      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
         // These three overloads carry no @Override because they are not public WebChromeClient
         // API; older WebView versions look them up by name.
         setUploadCallback(uploadMsg);
      }

      //For Android 3.0+
      public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
         setUploadCallback(uploadMsg);
      }

      //For Android 4.1
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
         setUploadCallback(uploadMsg);
      }
   }

   //更改网页中video标签。因为有些视频在手机上显示会超出屏幕。页面JS操作
   private void injectVideoScaleScript(WebView view) {
      // Video elements wider than the body are narrowed to the body's clientWidth; narrower ones
      // are left alone.
      view.loadUrl("javascript:(function(){" +
              "var obj = document.getElementsByTagName(\"video\");" +
              "var maxWidth = document.body.clientWidth;" +
              "for(var i=0;i<obj.length;i++){" +
              "if(obj[i].width > maxWidth){" +
              "obj[i].width=maxWidth;" +
              "}" +
              "}" +
              "})()");
   }

   //更改网页中img标签。防止宽度太宽。导致显示不全
   private void injectImageScaleScript(WebView view) {
      view.loadUrl("javascript:(function(){" +
              "var obj = document.getElementsByTagName(\"img\");" +
              "var maxWidth = document.body.clientWidth;" +
              "for(var i=0;i<obj.length;i++){" +
              "if(obj[i].width > maxWidth){" +
              "obj[i].width=maxWidth;" +
              "}" +
              "}" +
              "})()");
   }

   @Override
   protected void applyStatusBar(Window window, ViewGroup decorView, ViewGroup contentView, boolean showStatusBar) {

      // On M+ with the bar shown, the window draws its own status-bar background with dark icons,
      // while layout still extends under the bar; pre-M follows the same fallback as
      // BaseInitActivity.
      if (AppConfig.useStatusBarHelper) {
         statusBarHelper.setup(showStatusBar, this, contentView instanceof DrawerLayout);
      } else {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (showStatusBar) {
               //改变状态栏的颜色是否和APP匹配
               window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
               //清除透明状态栏
               window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
               //黑色文字
               int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
               decorView.setSystemUiVisibility(option);
            }
         } else {
            if (!StatusBarCompat.setDarkMode(window, showStatusBar)) {
               if ((Build.VERSION.SDK_INT >= 19) && showStatusBar) {
                  if (!(contentView instanceof DrawerLayout) && Build.VERSION.SDK_INT >= 21) {
                     window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
                  }
                  View statusBarView = createStatusBarView(this, AppUtils.getStatusBarHeight(this), true, statusBarAlpha);
                  decorView.addView(statusBarView);
               }
            }
         }
      }
   }
}
