/*
 * Shows one gold-coin exchange item: the "saleId" extra drives a view-model load, and each
 * observed result fills the price texts, the image banner and an HTML description in a WebView.
 * The code needs initView to create the view model before initData calls it, and initListener to
 * find the views before initEvent attaches handlers to them. After each result, the SKU map is
 * expanded on a computation thread; when spec groups exist, this builds the spec popup that both
 * the select row and the buy button open. Script injected into the WebView routes image taps
 * through a JavaScript bridge to the image preview screen.
 */
package com.dravavik.mall.mvvm.v.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravavik.mall.R;
import com.dravavik.mall.base.BaseActivity;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.model2.GoodsDetail;
import com.dravavik.mall.model2.Sku;
import com.dravavik.mall.model2.SpecGroup;
import com.dravavik.mall.mvvm.view.PreviewImageActivity;
import com.dravavik.mall.mvvm.v.goods.SkuMapBuilder;
import com.dravavik.mall.mvvm.v.goods.SpecSelectPopup;
import com.dravavik.mall.mvvm.vm.GoodsViewModel;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.BannerSizedImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SignInGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView numberView;
    private TextView subTitleView;
    private TextView nameView;
    private TextView priceView;
    private TextView finalPriceView;
    private TextView buyView;
    private List<String> bannerImages;
    /**
     * Fallback image handed to the spec popup; initData overwrites it with the "image" extra
     * whenever extras exist, which yields null if that key is absent.
     */
    private String defaultImageUrl = "https://cdn.example/ueditor/image/20171031/1509446524593463.jpg";
    private Banner infoBanner;

    /**
     * Written on a computation thread by SkuMapBuilder, then read on the main thread when the
     * popup is built in onNext.
     */
    private HashMap<String, Sku> skuMap;
    private List<SpecGroup> specGroups;
    private GoodsViewModel viewModel;
    private GoodsDetail goodsDetail;
    /**
     * Stays null until the background expansion reports success, so taps on the select row or buy
     * button before then do nothing.
     */
    private SpecSelectPopup specPopup;

    private ConstraintLayout selectLayout;

    @Override
    public void onClick(View v) {
        // Both ids lead to the same popup call with both flags false, so this screen has no
        // purchase path that bypasses spec selection.
        int id = v.getId();
        if (id == R.id.selectCl) {
            if (specPopup != null) {
                specPopup.showPopup(getWindow(), false,false);
            }
        } else if (id == R.id.buy) {
            if (specPopup != null) {
                specPopup.showPopup(getWindow(), false,false);
            }
        }
    }

    public class JsImageBridge {
        private Context context;
        JsImageBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String imageUrl) {
            // The extras mirror the banner click: a one-element list opened at position 0 with the
            // bottom bar hidden.
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imageUrl);
            Intent intent = new Intent(context, PreviewImageActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("imageList", urls);
            intent.putExtra("showBottom", false);
            // This is the enclosing activity's startActivity, reachable because the class is
            // non-static; context is only used to build the intent.
            startActivity(intent);
        }

    }

    /**
     * Wraps the description fragment in a full page whose viewport disables user scaling and whose
     * styles cap images and videos at the screen width. A null fragment becomes the literal text
     * "null" through string concatenation.
     */
    private String buildHtmlDocument(String contentHTML) {
        String htmlDocument = "<html><header><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1.0, "
                + " maximum-scale=1.0, user-scalable=no\"> "
                + "<style type=\"text/css\"> body { line-height:150%} </style> \n"
                + "<style>*{margin:0;} </style> \n"
                + "<style>img{max-width:100%; width:auto; height:auto;}</style>"
                + "<style>video {display: block;max-width:100%; width:100%; "
                + "height:auto; \n</style><style type=\"text/css\"></style> \n</header>"
                + "<body>" + contentHTML + "</body></html>";
        return htmlDocument;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_sign_in_detail_header);
        // ViewModelProviders.of(this) returns the same GoodsViewModel across configuration
        // changes, so the observer registered in initEvent receives the last loaded value again
        // after a rotation.
        viewModel = ViewModelProviders.of(this).get(GoodsViewModel.class);
    }

    @Override
    protected void initData() {
        setToolbarColor(R.mipmap.ic_goods_detail_back);
        attachTopBar(contentContainer,topBarView);
        setToolbarColor(R.mipmap.ic_app_back_dark);
        setTitleRes(R.string.gold_coin_exchange);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is requested and the views keep their layout defaults; tag keys
        // both the progress dialog and the request.
        if (bundle != null) {
            String id = bundle.getString("saleId");
            defaultImageUrl = bundle.getString("image");
            showProgressDialog(tag);
            viewModel.loadCoinGoodsDetail(tag,id);
        }
    }

    @Override
    protected void initListener() {
        webView = findViewById(R.id.webView);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        priceView = (TextView) findViewById(R.id.price);
        finalPriceView = (TextView) findViewById(R.id.finalPrice);
        numberView = (TextView) findViewById(R.id.number);
        nameView = (TextView) findViewById(R.id.name);
        subTitleView = (TextView) findViewById(R.id.subTitle);
        buyView = (TextView) findViewById(R.id.buy);

        infoBanner = findViewById(R.id.infoBanner);
        // Images are loaded as screenWidth by screenWidth squares, and autoplay advances every
        // 5000 ms.
        infoBanner.setBannerStyle(1)
                  .setImageLoader(new BannerSizedImageLoader().setImageSize(screenWidth,screenWidth))
                  .setBannerAnimation(Transformer.Default).isAutoPlay(true)
                  .setDelayTime(5000).setIndicatorGravity(6)
                  .setOnBannerListener((com.youth.banner.listener.OnBannerListener) position -> {
                       // Taps before data arrives are ignored; otherwise the preview gets the full
                       // URL list and opens at the tapped banner index.
                       if (goodsDetail == null) return;
                       Intent intent = new Intent(SignInGoodsDetailActivity.this, PreviewImageActivity.class);
                       intent.putExtra("position",position);
                       intent.putExtra("imageList", (Serializable) goodsDetail.getImageUrls());
                       intent.putExtra("showBottom",false);
                       startActivity(intent);
                  });

        infoBanner.setBackground(new ColorDrawable(Color.rgb(255, 255, 255)));

        selectLayout = (ConstraintLayout)findViewById(R.id.selectCl);
        configureWebView(webView);
    }

    @Override
    protected void initEvent() {

        selectLayout.setOnClickListener(this);
        buyView.setOnClickListener(this);

        viewModel.coinGoodsDetail.observe(this, new Observer<ModelResult<GoodsDetail>>() {
            @Override
            public void onChanged(ModelResult<GoodsDetail> result) {

                showMessageDialog(tag);
                // A result without a value ends handling here, leaving the views, banner and popup
                // from any earlier result in place.
                if (result.getValue() == null) {
                    showMessageDialog(tag+"getSale");
                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                    return;
                }

                goodsDetail = result.getValue();

                specGroups = goodsDetail.getSpecGroups();
                // Stays 0 when the string is null or not an integer, because Integer.parseInt
                // throws NumberFormatException for both. So "0", "abc" and "12.5" all take the
                // plain price format, while "120" uses gold_price with a price span.
                int originalPrice = 0;
                try {
                    originalPrice = Integer.parseInt(goodsDetail.getOriginalPrice());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String finalPriceText;
                if (originalPrice == 0) {
                    finalPriceText = String.format(Locale.getDefault(),
                            getString(R.string.price),
                            goodsDetail.getDescription());
                } else {
                    finalPriceText = String.format(getString(R.string.gold_price),
                            AppUtils.buildPriceSpan(false,true,false,goodsDetail.getOriginalPrice()),
                            goodsDetail.getDescription());
                }

                finalPriceView.setText(finalPriceText);
                priceView.setText(AppUtils.buildPriceSpan(true,false,true,false,goodsDetail.getPrice()));
                // Concatenates the flash-sale prefix, the sale count and the piece suffix; a count
                // of 35 puts "35" between the two strings.
                numberView.setText(String.format(Locale.getDefault(),"%s%d%s",getResources().getString(R.string.goodsDetail_promoteInfo_hasFlash),goodsDetail.getSaleCount(),getResources().getString(R.string.bargain_piece)));
                nameView.setText(goodsDetail.getTitle());
                subTitleView.setText(goodsDetail.getDescriptionText());

                setBannerImages(infoBanner,goodsDetail.getImageUrls());

                // 在后台展开规格映射，成功后创建规格选择弹窗
                io.reactivex.disposables.Disposable disposable = AppUtils.createFromCallable(() -> {
                    skuMap = (HashMap<String, Sku>) SkuMapBuilder.expandSkuMap(goodsDetail.getSpecMap());
                    return skuMap != null && specGroups != null && specGroups.size() > 0;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindLifecycle())
                        .subscribeWith(new io.reactivex.subscribers.ResourceSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                if (result) {
                                    // Integer division runs first, so a 1920-pixel-high screen
                                    // gives 1920 / 4 * 3 = 1440, and a 1918-pixel one gives 479 *
                                    // 3 = 1437.
                                    specPopup = new SpecSelectPopup(SignInGoodsDetailActivity.this,screenWidth,screenHeight / 4 * 3);
                                    specPopup.bindGoods(defaultImageUrl,goodsDetail,specGroups,skuMap);
                                    // No listener: the popup's own submit opens the coin order screen for this activity.
                                    specPopup.setSkuSelectListener(null);
                                    setSpecPopup(specPopup);
                                    showMessageDialog(tag + "getSale");
                                } else {
                                    showMessageDialog(tag+"getSale");
                                    AppUtils.showToast(R.string.goodsDetail_errorInfo);
                                }
                            }

                            @Override
                            public void onComplete() {
                                showMessageDialog(tag + "getSale");
                            }

                            @Override
                            public void onError(Throwable e) {
                                showMessageDialog(tag + "getSale");
                                AppUtils.showToast(R.string.goodsDetail_errorInfo);
                            }
                        });
                // Handing the disposable to the base class lets it be disposed together with the
                // activity's other subscriptions.
                addDisposable(disposable);

                // The value is embedded as markup in the page body through buildHtmlDocument
                // rather than being navigated to, and each new result replaces the previous page.
                loadDetailHtml(webView,goodsDetail.getDetailUrl());

            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadDetailHtml(WebView webView, String html) {
        // With a null base URL, relative links and image paths in the fragment have no base to
        // resolve against; absolute URLs load normally.
        webView.loadDataWithBaseURL(null,buildHtmlDocument(html),"text/html","UTF-8",null);
    }

    private void configureWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setDrawingCacheEnabled(false);

        // Mixed-content mode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setJavaScriptEnabled(true);       // 设置支持Javascript
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUserAgentString(System.getProperty("http.agent"));

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //使得图片适应屏幕
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The name "imageListener" must match window.imageListener in the script injected in
        // onPageFinished, or image taps reach nothing.
        webView.addJavascriptInterface(new JsImageBridge(this), "imageListener");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish and attaches a click handler to each img present at
                // that moment; images inserted later by page script get no handler.
                view.loadUrl("javascript:(function(){var obj = document.getElementsByTagName(\"img\");for(var i=0;i<obj.length;i++){obj[i].onclick=function(){window.imageListener.openImage(this.src);}}})()");
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures step back in history; a failing subresource such as a
                // single image leaves the page as it is.
                if (request.isForMainFrame()) {
                    if (webView.canGoBack()) {
                        webView.goBack(); // 如果内嵌网页加载失败,就返回
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback shows the error description as a toast and steps back
                // regardless of which resource failed.
                AppUtils.showToast(description);
                if (webView.canGoBack()) {
                    webView.goBack(); // 如果内嵌网页加载失败,就返回
                }
            }
        });
    }

    /**
     * Hides the banner for a null or empty list. When a non-empty list is already shown and equals
     * the new one, the images are kept and the banner only restarts; otherwise the field takes the
     * new list and passes it to the banner. For example, [a,b] followed by an equal [a,b] only
     * restarts, while [a,c] replaces the images.
     */
    private void setBannerImages(Banner banner, List<String> imageUrls) {

        if (imageUrls == null || imageUrls.size() <= 0) {
            banner.setVisibility(View.GONE);
            return;
        }

        banner.setVisibility(View.VISIBLE);

        boolean needNotify = true;

        if (bannerImages != null && bannerImages.size() > 0) {
            needNotify = !bannerImages.equals(imageUrls);
        }

        if (needNotify) {
            bannerImages = imageUrls;
        }

        if (bannerImages.size() <= 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        //设置图片轮播地址
        banner.setBackground(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        if (needNotify) {
            banner.setImages(bannerImages);
            banner.start();
        } else {
            banner.start();
        }
    }

    public void setSpecPopup(SpecSelectPopup specPopup) {
        this.specPopup = specPopup;
    }
}
