/*
 * Hosts a web page in a WebView whose address comes from the fragment arguments, and exposes a
 * JavaScript bridge named android so the page can route within the app, style the title bar, read
 * request parameters and close the screen. Every load goes through loadUrl, which adds a ts query
 * parameter holding the current time, so each load uses a different address. Loads happen on UI
 * setup, on resume, on configuration change and, through reloadData, on login, logout and payment
 * events. Page and HTTP errors switch to the network error view only while canUpdateUi allows it.
 */
package com.ximalaya.ting.android.car.business.module.home.h5;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.request.RequestParams;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class H5Fragment extends CommonCarFragment {
    public static final String TAG = "H5Fragment";
    private String url;
    private WebView mWebView;
    private TextView mTitle;
    private View mTopBack;
    private IconTextView mBackIcon;
    private LoginService mUser;

    /**
     * Stores the page address under the search-word key, which initUi reads back using the same
     * key.
     */
    public static H5Fragment newInstance(String router) {
        Bundle args = new Bundle();
        H5Fragment fragment = new H5Fragment();
        args.putString("bundle_key_search_word", router);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers login and pay observers in the inherited mLifeCyclers list, and each one loads the
     * page again through reloadData.
     */
    public H5Fragment() {
        mUser = ModuleRegistry.get(LoginService.class);
        mLifeCyclers.add(new LoginStateObserver() {
            @Override
            public void onLogout(LoginInfoModel loginInfoModel) {
                super.onLogout(loginInfoModel);
                reloadData();
            }

            @Override
            public void onLogin(LoginInfoModel loginInfoModel) {
                super.onLogin(loginInfoModel);
                reloadData();
            }
        });
        mLifeCyclers.add(new PayListenerPresenter() {
            @Override
            public void onPayAlbum(long albumId) {
                super.onPayAlbum(albumId);
                reloadData();
            }

            @Override
            public void onPayVip() {
                super.onPayVip();
                reloadData();
            }
        });
    }

    /**
     * No presenter is created, so this fragment drives the WebView directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("h5页面").build();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.webview);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTopBack = findViewById(R.id.relative_top_title_bar);
        mBackIcon = (IconTextView) findViewById(R.id.back_btn);
        // An empty address stops setup before the WebView is configured, and for the same reason
        // loadUrl returns early on every later call.
        url = getArgsString("bundle_key_search_word");
        if (TextUtils.isEmpty(url)) {
            showNetError();
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        // Exposes this fragment's @JavascriptInterface methods to page scripts as the global
        // object android; JavaScript is enabled on the line above so the page can call them.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new WebViewClient());
        loadUrl();
    }


    /**
     * Logs when a page finishes, and shows the error view on resource errors and HTTP errors, but
     * only while canUpdateUi returns true.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "WebViewClient,onPageFinished: ");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (canUpdateUi()) {
                showNetError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i(TAG, "WebViewClient,onReceivedHttpError: ");
            if (canUpdateUi()) {
                showNetError();
            }
        }
    }

    @Override
    public void reloadData() {
        loadUrl();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_h5;
    }

    private void loadUrl() {
        // without an address the error view from initUi stays
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Clears any earlier error view before loading again.
        showNormalContent();

        // Rebuilds the address with a timestamp parameter: a query of a=1 becomes a=1&ts=<current
        // millis>, and an address with no query gets ts=<current millis>; scheme, authority, path
        // and fragment are kept.
        try {
            URI oldUri = new URI(url);
            String newQuery = oldUri.getQuery();
            if (newQuery == null) {
                newQuery = "ts=" + System.currentTimeMillis();
            } else {
                newQuery += "&ts=" + System.currentTimeMillis();
            }


            URI newUri = new URI(oldUri.getScheme(),
                    oldUri.getAuthority(),
                    oldUri.getPath(),
                    newQuery,
                    oldUri.getFragment());
            Log.i(TAG, "H5Fragment,loadUrl: new uri = " + newUri.toString());
            mWebView.loadUrl(newUri.toString(),null);
        } catch (URISyntaxException e) {
            // If the address does not parse as a URI, it is loaded unchanged, without the
            // timestamp.
            Log.i(TAG, "H5Fragment,loadUrl: exception = " + e.getMessage());
            mWebView.loadUrl(url,null);
        }
    }

    /**
     * Each resume loads the page again with a new timestamp, in addition to the load started from
     * initUi.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUrl();
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so the bridge methods that
     * touch views post their work to the UI thread with runOnUiThread.
     */
    @JavascriptInterface
    public void route(final String router) {
        // Logs a click trace carrying the router string, then passes the string to UriRouter
        // together with this page's logical title.
        Log.i(TAG, "H5Fragment,route: " + router);
        XmTraceLogUtil.logWithPair(20254, "click", "router", router);
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UriRouter.route(router, returnLogicPageTitle());
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        Log.i(TAG, "H5Fragment,setTitle: ");
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitle != null) {
                    mTitle.setText(title);
                }
            }
        });
    }

    /**
     * The int from the page goes straight to setBackgroundColor, so it is read as a packed ARGB
     * value; for example, 0xFF000000 is opaque black.
     */
    @JavascriptInterface
    public void setTopColor(final int color) {
        Log.i(TAG, "H5Fragment,setTopColor: " + color);
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTopBack != null) {
                    mTopBack.setBackgroundColor(color);
                }
            }
        });
    }

    /**
     * Applies one color to both the title text and the back icon, so the two always match.
     */
    @JavascriptInterface
    public void setTopTextColor(final int color) {
        Log.i(TAG, "H5Fragment,setTopTextColor: " + color);
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitle !=null) {
                    mTitle.setTextColor(color);
                }
                if (mBackIcon != null) {
                    mBackIcon.setTextColor(color);
                }
            }
        });
    }

    /**
     * Returns the common request parameters plus an app_secret entry, the screen width and height
     * in pixels and, when logged in, the user id, all serialized by Gson as a JSON object of
     * strings. An ApiException while building them yields an empty string.
     */
    @JavascriptInterface
    public String getParams() {
        Log.i(TAG, "H5Fragment,getParams: ");
        try {
            Map<String, String> params = RequestParams.getInstance().getRequestParams(null);
            params.put("app_secret", RequestParams.getInstance().getAppSecret());
            DisplayMetrics dm = new DisplayMetrics();
            // Measures the default display of the activity window, so width and height follow the
            // current orientation.
            _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            params.put("screen_width", String.valueOf(dm.widthPixels));
            params.put("screen_height", String.valueOf(dm.heightPixels));
            Log.i(TAG, "H5Fragment,getParams: " + String.valueOf(dm.widthPixels) + "," + String.valueOf(dm.heightPixels));
            if (mUser.isLogin()) {
               params.put("user_id", String.valueOf(mUser.getUid()));
            }
            return new Gson().toJson(params);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lets the page close this screen the same way the back key does.
     */
    @JavascriptInterface
    public void exit() {
        onBackPressed();
    }

    /**
     * Loads the page again with a fresh timestamp after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadUrl();
    }
}
