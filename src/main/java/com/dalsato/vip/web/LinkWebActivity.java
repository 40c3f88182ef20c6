/*
 * Shows a web page named by intent extras in a WebView, with a title bar, a progress bar,
 * pull-to-refresh for remote pages and a no-network panel. onCreate builds views, then listeners,
 * then initData, which sets up the WebView, builds the shared header map and starts the first
 * load. The chrome client updates progress and ends refreshes. The view client drives the no-data
 * panel and the title, and hands non-http links to other apps. Page script calls back through the
 * interface named "success", and doSuccess posts an RxBus event that the subscription in initData
 * turns into a browser intent.
 */
package com.dalsato.vip.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.rx.RxBus;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomToast;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class LinkWebActivity extends BaseActivity {

    /**
     * 资讯链接传入URL
     */
    public static final String URL = "_URL";
    /**
     * Extra key for a custom title. When it is non-empty it replaces the page title only on the
     * first finished page (see onPageFinished).
     */
    public static final String TITLE = "_TITLE";

    private ImageView ivClose;

    private PtrFrameLayout mPtrFrameLayout;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private LinearLayout lyNoData;

    private String mUrl;
    private String mShareTitle = "";
    private String mShareIntro = "";
    private String mShareImg = "";
    private String mShareUrl = "";
    private String mDescription = "";

    /**
     * Extra HTTP headers sent with every load this activity starts: the first load,
     * pull-to-refresh, the no-data retry and http(s) links. The map is built in initData just
     * before the first load.
     */
    private Map<String, String> mHeader;
    private String mTitle;
    /**
     * Set by page script through dohide. While true, the next back press only clears it and does
     * not navigate.
     */
    private boolean isImagePreview;//是否点击大图预览
    public static final String IS_SHOW_TITLE = "is_show_title";
    private boolean mIsShowTitle = true;
    private boolean isLocalWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_web);
        // Views are looked up first because setListeners and initData use the fields initViews
        // fills.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initBaseData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUrl = extras.getString(URL);
            mTitle = extras.getString(TITLE);
        }
        // A missing URL is treated as local too, so no refresh header is attached for it.
        if (StringUtils.isEmpty(mUrl) || mUrl.startsWith("file://")) {
            isLocalWeb = true;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mLeftIv = (ImageView) findViewById(R.id.iv_left_1);
        mLeftIv.setImageResource(R.drawable.back_ic);
        mRightIv = (ImageView) findViewById(R.id.iv_right_2);
        mRightIv.setVisibility(View.GONE);
        ivClose = (ImageView) findViewById(R.id.iv_left_2);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_web);
        mWebView = (WebView) findViewById(R.id.link_web_wv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        lyNoData = (LinearLayout) findViewById(R.id.ly_no_data);
        //非本地网页才启用下拉刷新
        if (!isLocalWeb) {
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
            header.setPadding(0, 40, 0, 40);
            mPtrFrameLayout.setDurationToCloseHeader(1500);
            mPtrFrameLayout.setHeaderView(header);
            mPtrFrameLayout.addPtrUIHandler(header);
            // Horizontal drags do not start a refresh, so sideways scrolling inside the page keeps
            // working.
            mPtrFrameLayout.disableWhenHorizontalMove(true);
            //新增刷新监听回调
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A refresh is allowed only when the web content is already scrolled to its
                    // top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Reloads the current URL through loadUrl with mHeader, so the custom headers
                    // are sent again. The refresh is ended later by onProgressChanged.
                    mWebView.loadUrl(mWebView.getUrl(), mHeader);
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        lyNoData.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to true, so the title is shown unless the caller passes false.
        mIsShowTitle = getIntent().getBooleanExtra(IS_SHOW_TITLE, true);
        if (mIsShowTitle) {
            mTitleTv.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }

        // DO_JS_RELOAD events come from doSuccess. The handler opens that URL in an outside
        // browsable activity instead of this WebView. Other keys are ignored.
        registRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                if (rxBean != null) {
                    switch (rxBean.getKey()) {
                        case RxConstant.DO_JS_RELOAD:
                            String url = (String) rxBean.getValue();
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startAnimActivity(intent);
                            break;
                        default:
                    }
                }
            }
        });

        setWebView();
        if (!StringUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }

        mHeader = new HashMap<>();
        //自定义header信息
        mHeader.put("Garmetro-Appinfo", GarmeTroUtils.getAppInfo());
        mHeader.put("referer", "http://" + Variable.PACKAGE_NAME + "/");

        // Both clients are set before loadUrl so that the first page's callbacks already reach
        // them.
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);

        //load网页
        mWebView.loadUrl(mUrl, mHeader);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity to page script as window.success. Only the @JavascriptInterface
        // methods doshow, dohide and doSuccess are callable from the page.
        mWebView.addJavascriptInterface(this, "success");

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setNeedInitialFocus(false);

        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        // Downloads are not saved here. Each download URL is handed to whatever app views it.
        mWebView.setDownloadListener(new WebViewDownloadListener());

        //添加UA
        String uaSuffix = " com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 " + Variable.PACKAGE_NAME + "/" + Variable.APP_VERSION_NAME + "/" + Variable.APP_VERSION_CODE;
        String userAgent = webSettings.getUserAgentString();
        // The suffix is added only together with the fixed prefix, so a string that already starts
        // with the prefix is left as is. For example, "X" becomes prefix + " X " + suffix, with
        // the package name, version name and version code.
        if (!userAgent.startsWith("MozillaMobile/10.17")) {
            userAgent = "MozillaMobile/10.17 " + userAgent + " " + uaSuffix;
        }
        webSettings.setUserAgentString(userAgent);

        if (null != getIntent().getExtras()) {
            getIntent().getExtras().clear();
        }
        //百度统计
        StatService.bindJSInterface(this, mWebView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_no_data:
                // The no-data panel acts as a retry button and reloads the current URL with the
                // headers.
                mWebView.loadUrl(mWebView.getUrl(), mHeader);
                break;
            case R.id.iv_left_1:
                WebBackForwardList history = mWebView.copyBackForwardList();
                // Index 0 means there is no earlier page, so the activity finishes. Otherwise it
                // goes back and shows the close button, so the user can leave in one tap.
                if (history.getCurrentIndex() == 0) {
                    animFinish();
                } else {
                    ivClose.setVisibility(View.VISIBLE);
                    mWebView.goBack();
                }
                break;
            case R.id.iv_left_2:
                animFinish();
                break;
            default:
                break;
        }
    }


    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any progress update ends a running pull-to-refresh.
            mPtrFrameLayout.refreshComplete();
            RLog.d("onProgressChanged " + newProgress);
            // Above 90 the bar hides after 300 ms, while lower values show it again. For example,
            // 95 schedules a hide, and a later 30 from a new navigation makes the bar visible
            // again.
            if (newProgress > 90) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            } else {
                if (mProgressBar.getVisibility() == View.INVISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    };

    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL goes to a plain ACTION_VIEW intent, with no category added.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            RLog.d("onPageStarted " + url);
            //判断网络
            if (!Utils.isNetworkAvailable()) {
                mRightIv.setVisibility(View.INVISIBLE);
                lyNoData.setVisibility(View.VISIBLE);
                CustomToast.getInstance(mContext).showToast("您的网络状况有点不太好哦");
            } else {
                lyNoData.setVisibility(View.GONE);
            }

            // The right icon stays disabled while a page loads and is enabled again in
            // onPageFinished.
            mRightIv.setEnabled(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            // The page title is used when there is no custom title or the bar is empty. Otherwise
            // the custom title is shown once and mTitle is cleared. For example, with mTitle
            // "News", the first page keeps "News", and a later page titled "Foo" shows "Foo".
            if ((StringUtils.isEmpty(mTitle) && !StringUtils.isEmpty(title)) || StringUtils.isEmpty(mTitleTv.getText().toString())) {
                mTitleTv.setText(title);
            } else if (!StringUtils.isEmpty(mTitle)) {
                //控制标题头 第一次显示自定义title，跳转页面，后续的都使用网页title
                mTitleTv.setText(mTitle);
                mTitle = "";
            }
            // The share title keeps the last non-empty page title.
            if (!StringUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            mRightIv.setEnabled(true);
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = true;
            // http(s) links are loaded here with mHeader, and true is returned because the load
            // was started by hand.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url, mHeader);
            } else {
                Intent intent;
                try {
                    // Other schemes are parsed as intent: URIs. An unparsable one returns false,
                    // so the WebView handles it itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return false;
                }

                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pname:" + packagename));
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        startAnimActivity(i);
                    } else {
                        handled = false;
                    }
                } else {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector means only the action, data and category
                    // pick the target, not a class named in the link.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        // A request code of -1 asks for no result. A missing handler is caught and
                        // ignored.
                        startActivityIfNeeded(intent, -1);
                    } catch (ActivityNotFoundException ignored) {
                        // 没有安装相应程序
                    }
                }
            }
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    private void getWebMetaElement(String name, final String method) {
        if (mWebView != null) {
            // Builds a script that reads the content of the meta tag with this name and passes it
            // to the given method on window.success.
            mWebView.loadUrl("javascript:window.success." + method + "(document.querySelector('meta[name=\"" + name + "\"]').getAttribute('content'));");
        }
    }

    @JavascriptInterface
    public void doshow() {
    }

    @JavascriptInterface
    public void dohide() {
        // Called from page script to mark that an image preview is open, which consumes the next
        // back press.
        isImagePreview = true;
    }

    @JavascriptInterface
    public void doSuccess(String url) {
        // Hands the URL to the RxBus subscriber registered in initData, which starts the outside
        // activity.
        RxBus.getDefault().post(RxBean.instance(RxConstant.DO_JS_RELOAD, url));
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes this back press without navigating.
        if (isImagePreview) {
            isImagePreview = false;
        } else {
            WebBackForwardList history = mWebView.copyBackForwardList();
            if (history.getCurrentIndex() == 0) {
                animFinish();
            } else {
                ivClose.setVisibility(View.VISIBLE);
                mWebView.goBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The argument true also clears files on disk. The field is then set to null, and
            // getWebMetaElement checks for that.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
        System.gc();
    }
}
