/*
 * Builds one OkHttpClient lazily and shares it for every SDK request. The client has fixed
 * timeouts, a host-rewriting interceptor followed by HttpHostUtil's interceptor, and a builder
 * passed through Tls12Utils.enableTls12. Requests either block and return the raw Response, or are
 * queued on OkHttp's dispatcher threads with the outcome passed to an IHttpCallBack. The other
 * method names are aliases of these two calls.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's shared OkHttp client. Every request first has its host replaced by HostSetting (when set),
 * then goes through HttpHostUtil's fail-over interceptor.
 */
public class BaseCall {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * client.
     */
    private static volatile BaseCall instance;
    private final OkHttpClient client;

    private BaseCall() {
        // These are 10 seconds to connect, 15 to read and 15 to write for every SDK request. A
        // copy made with newBuilder inherits them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String url = request.url().toString();
                        String target = HostSetting.apply(url);
                        // A new request is built only when the URL actually changed; otherwise the
                        // original passes on untouched.
                        if (!url.equals(target)) {
                            request = request.newBuilder().url(target).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(HttpHostUtil.createInterceptor());
        client = Tls12Utils.enableTls12(builder).build();
    }

    public static BaseCall getInstance() {
        if (instance == null) {
            synchronized (BaseCall.class) {
                if (instance == null) {
                    instance = new BaseCall();
                }
            }
        }
        return instance;
    }

    /** The shared client; the URL argument is not used to pick another one. */
    public OkHttpClient getHttpClient(URL url) {
        return client;
    }

    public OkHttpClient create(URL url) {
        return getHttpClient(url);
    }

    public Response doSync(Request request) throws IOException {
        // The caller owns the Response and must close it. Only a transport failure throws; an HTTP
        // error status comes back as a normal Response.
        return client.newCall(request).execute();
    }

    public Response executeSync(Request request) throws IOException {
        return doSync(request);
    }

    /** Runs the request on OkHttp's threads; a transport failure becomes an ApiErrorResponse with code 1011. */
    public void doAsync(Request request, final IHttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a null callback, nothing is reported for this request.
                if (callBack != null) {
                    String message = e.getMessage();
                    // The IOException's own text, such as a timeout message, is kept. Only an
                    // exception with no message gets the stock network-error text.
                    callBack.onFailure(new ApiErrorResponse(1011,
                            message == null ? ApiException.errorMessages.get(1011) : message));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callBack != null) {
                    // Any HTTP status, 4xx and 5xx included, arrives here as a response rather
                    // than a failure. The callback runs on an OkHttp thread and must close the
                    // response.
                    callBack.onResponse(response);
                }
            }
        });
    }

    public void executeAsync(Request request, IHttpCallBack callBack) {
        doAsync(request, callBack);
    }

    public void enqueue(Request request, IHttpCallBack callBack) {
        doAsync(request, callBack);
    }
}
