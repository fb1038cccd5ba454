/*
 * Gets the goods detail for one sale from GoodsViewModel and shows its markup in a WebView.
 * loadData checks the network first: without it the empty view is shown, and otherwise a progress
 * dialog keyed pageName + "getSale" opens and the request is sent. The retry button repeats that
 * path. The detail observer calls showDefaultDialog with the same key, then wraps the detail's
 * markup with buildHtml and loads it as a string. onDestroy detaches and destroys the WebView.
 * Page start and end are sent to MobclickAgent here, not by the base hooks.
 */
package com.dravavik.mall.mvvm.v.goods;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseFragment;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/*
 * 描述：商品详情Web界面
 */
public class GoodsWebFragment extends BaseFragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private WebView webView;
    private TextView retryView;
    private View emptyView;
    /**
     * Read from the "saleId" argument in loadData and reused by the retry button.
     */
    private String saleId;

    private GoodsViewModel viewModel;

    /**
     * Wraps body markup in a page with the viewport fixed to the device width, zooming off, zero
     * margins, 150% line height, and images and videos capped at the full width.
     */
    private String buildHtml(String html) {
        return "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,  maximum-scale=1.0, user-scalable=no\"> <style type=\"text/css\"> body { line-height:150%} </style> \n<style>*{margin:0;} </style> \n<style>img{max-width: 100%; width:auto; height:auto;}</style><style>video {display: block;max-width:100%; width:100%; height:auto; \n</style><style type=\"text/css\"></style> \n"
                + "</header><body>" + html + "</body></html>";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            saleId = arguments.getString("saleId");
        }
        // On API 21 and up, the base container clips to its padding and fits system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (container != null) {
                container.setClipToPadding(true);
                container.setFitsSystemWindows(true);
            }
        }
        progressBar.setMax(100);
        // With no network, a toast is shown and the WebView is replaced by the empty view with its
        // retry button.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showToast(R.string.no_net_error);
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            // This key matches the one the detail observer passes to showDefaultDialog.
            showProgressDialog(pageName + "getSale");
            viewModel.loadDetail(pageName + "getSale", saleId);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setDrawingCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network instead of its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);// 手机屏幕自适应模式
        webView.getSettings().setLoadWithOverviewMode(true);// 设置查看模式
        webView.getSettings().setSupportZoom(false);// 设置不支持缩放
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBuiltInZoomControls(false);// 设置默认不显示缩放按钮
        webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        // SINGLE_COLUMN lays content out to the width of the view.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // On API 21 and up, only main-frame errors are handled; failed sub-resources such as
            // images are ignored.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    // Goes back only when there is history, so a first-page error leaves the view
                    // where it is.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppUtils.showToast(description);
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        retryView.setOnClickListener(GoodsWebFragment.this);
        // A null detail shows an error toast; otherwise the markup is loaded as a UTF-8 text/html
        // string with no base URL.
        viewModel.detail.observe(this, result -> {
            showDefaultDialog(pageName + "getSale");
            if (result.getValue() == null) {
                AppUtils.showToast(R.string.goodsDetail_errorInfo);
            } else {
                GoodsDetail detail = result.getValue();
                // The value of getDetailUrl is put into the body as markup, not loaded as an
                // address.
                webView.loadDataWithBaseURL(null, buildHtml(detail.getDetailUrl()), "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    protected void setPageNameFromClass() {
        if (TextUtils.isEmpty(pageName)) {
            super.setPageNameFromClass();
        }
    }

    @Override
    public void onClick(View v) {
        // Retry repeats loadData's request only when the network is available; otherwise it shows
        // only the toast.
        if (v.getId() == R.id.retry) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showToast(R.string.no_net_error);
            } else {
                // The WebView is shown again before the request so the result has a visible view
                // to render into.
                emptyView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                showProgressDialog(pageName + "getSale");
                viewModel.loadDetail(pageName + "getSale", saleId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and removed from its parent before it is stopped, cleared and
        // destroyed, and the field is set to null afterwards.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Exceptions from destroy are caught and printed, so teardown does not crash the
            // fragment.
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same page start/end pairing with pageStarted as in onResume and
        // onUserVisibilityChanged.
        if (userVisible) {
            pageStarted = false;
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible && !pageStarted) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The view model is created before the layout is inflated and before initViews observes
        // it.
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
        return inflater.inflate(R.layout.activity_web, container, false);
    }

    @Override
    protected void initContentView(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        // The progress bar starts hidden; loading is shown through the progress dialog instead.
        progressBar.setVisibility(View.GONE);
        webView = (WebView) v.findViewById(R.id.wvContent);
        emptyView = v.findViewById(R.id.emptyView);
        // The retry button sits inside the empty view.
        retryView = (TextView) emptyView.findViewById(R.id.retry);
    }

    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
    }

    @Override
    protected void onUserVisibilityChanged(boolean userVisible) {
        if (userVisible) {
            pageStarted = true;
            MobclickAgent.onPageStart(pageName);
        } else {
            if (pageStarted) {
                pageStarted = false;
                MobclickAgent.onPageEnd(pageName);
            }
        }
        super.onUserVisibilityChanged(userVisible);
    }
}
