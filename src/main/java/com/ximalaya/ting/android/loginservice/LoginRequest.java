/*
 * Runs each passport call on a shared cached thread pool. post sends the params to the url through
 * the given LoginHttpClient and parses the body with Gson into the expected BaseResponse subclass.
 * The result or an error then goes to the callback through a main-thread Handler. Login calls wrap
 * the caller's callback, so a weakly held LoginListener hears of a success first. An error comes
 * as the LoginException's code, as -1 for other exceptions or an empty body, or as the ret and msg
 * of a non-zero answer.
 */
package com.ximalaya.ting.android.loginservice;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.LoginDataCallback;
import com.ximalaya.ting.android.loginservice.base.LoginException;
import com.ximalaya.ting.android.loginservice.base.LoginHttpClient;
import com.ximalaya.ting.android.loginservice.base.ResultCallback;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The passport requests of the login service. Each is posted through the given transport off the
 * main thread; the answer (ret 0 = success) comes back on the main thread.
 */
public class LoginRequest {
    /**
     * Cached pool: each call gets an idle or new thread, so a slow request never queues others
     * behind it.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks run on the main looper, so they may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one listener serves all requests. It is held weakly, so registering it does not
     * keep it alive, and a listener that has been collected is skipped.
     */
    private static WeakReference<LoginListener> listener;

    public static void setListener(WeakReference<LoginListener> loginListener) {
        listener = loginListener;
    }

    public static void sendSmsCode(LoginHttpClient service, Map<String, String> params,
                                   LoginDataCallback<BaseResponse> callback) {
        post(service, LoginUrls.getInstance().getSendSmsUrl(), params, BaseResponse.class, callback);
    }

    public static void verifySmsCode(LoginHttpClient service, Map<String, String> params,
                                     ResultCallback<VerifySmsResponse> callback) {
        post(service, LoginUrls.getInstance().getVerifySmsUrl(), params, VerifySmsResponse.class, callback);
    }

    public static void loginWithMobile(LoginHttpClient service, Map<String, String> params,
                                       ResultCallback<LoginInfoModelNew> callback) {
        post(service, LoginUrls.getInstance().getQuickLoginUrl(), params, LoginInfoModelNew.class,
                loginCallback(callback));
    }

    public static void loginWithPassword(LoginHttpClient service, Map<String, String> params,
                                         ResultCallback<LoginInfoModelNew> callback) {
        post(service, LoginUrls.getInstance().getPwdLoginUrl(), params, LoginInfoModelNew.class,
                loginCallback(callback));
    }

    /** Tells the registered LoginListener of a successful login, then the caller. */
    private static ResultCallback<LoginInfoModelNew> loginCallback(final ResultCallback<LoginInfoModelNew> callback) {
        return new ResultCallback<LoginInfoModelNew>() {
            @Override
            public void onSuccess(LoginInfoModelNew result) {
                // Read when the answer arrives, not when the request was made, so the listener
                // registered at that moment is told.
                LoginListener loginListener = listener == null ? null : listener.get();
                if (loginListener != null) {
                    loginListener.onLoginSuccess(result);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        };
    }

    private static <T extends BaseResponse> void post(final LoginHttpClient service, final String url,
                                                      final Map<String, String> params, final Class<T> type,
                                                      final ResultCallback<T> callback) {
        executor.execute(() -> {
            T response;
            try {
                // The blocking call and the parsing both run on the pool thread, never on the main
                // thread.
                response = new Gson().fromJson(service.post(url, params), type);
            } catch (LoginException e) {
                deliverError(callback, e.getCode(), e.getMessage());
                return;
            } catch (Exception e) {
                // Any other failure, a Gson parse error included, becomes code -1 with the
                // exception's message.
                deliverError(callback, -1, e.getMessage());
                return;
            }
            // Gson returns null for an empty body.
            if (response == null) {
                deliverError(callback, -1, "empty response");
            } else if (response.getRet() != 0) {
                // An answer like {"ret":1,"msg":"..."} reaches onError(1, msg); a body without ret
                // keeps BaseResponse's -1 and lands here too.
                deliverError(callback, response.getRet(), response.getMsg());
            } else if (callback != null) {
                // With a null callback a successful answer is dropped.
                mainHandler.post(() -> callback.onSuccess(response));
            }
        });
    }

    /**
     * Posts to the main thread just as success does, so both outcomes arrive on the same thread;
     * with a null callback the error is dropped.
     */
    private static void deliverError(final ResultCallback<?> callback, final int code, final String message) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(code, message));
        }
    }
}
