/*
 * A WebView that hides both scrollbars, enables JavaScript and, from KitKat on, web contents
 * debugging, and installs a WebViewClient that keeps the default URL-loading decision. Handlers
 * are kept in a map by name through registerHandler.
 */
package com.ximalaya.ting.android.car.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class JSBridgeWebView extends WebView {

    /**
     * Keys are handler names; a HashMap allows one handler per name.
     */
    private Map<String, BridgeHandler> map = new HashMap<>();

    public JSBridgeWebView(Context context) {
        super(context);
        init();
    }

    public JSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JSBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled exists only from KitKat, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // This is a static setting, so it affects every WebView in the app process, not just
            // this one.
            setWebContentsDebuggingEnabled(true);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the superclass result leaves loading to the WebView itself rather than
                // handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 注册js调用的处理器
     * @param handlername: js所执行的的函数名
     * @param handler: 处理该函数的接口
     */
    public void registerHandler(String handlername, BridgeHandler handler) {
        // Registering an existing name again replaces the earlier handler.
        map.put(handlername, handler);
    }
}
