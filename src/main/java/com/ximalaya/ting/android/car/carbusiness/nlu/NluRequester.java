/*
 * Sends a text query to an NLU service and turns the recognised intent into player actions.
 * sendTextQuery first asks needsLogin whether a token is cached for the current login state. If
 * none is cached, requestWithToken logs in, third-party when the user is logged in and by device
 * sn otherwise, stores the token on this instance and calls sendTextQuery again. post signs the
 * parameters, sends them as request headers and delivers results through the main-thread
 * dispatcher. A successful query passes through checkSoundState and dispatchIntent to playback,
 * while a 5004 reply clears both tokens and restarts the login path.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUAudioItemBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUDirectives;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUIntent;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUMetaDataBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUOutputSpeech;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUResponse;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUResponseResult;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUSearchBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUSidBean;
import com.ximalaya.ting.android.car.carbusiness.nlu.model.NLUToken;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.ItemConverter;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.opensdk.request.MainThreadDispatcher;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.HostSetting;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class NluRequester {

    /**
     * Created lazily by getInstance; the two cached tokens below live on this shared instance.
     */
    private static NluRequester instance;
    /**
     * Delivers success, failure and error callbacks on the main looper through mainHandler.
     */
    public MainThreadDispatcher callbackDispatcher;
    public Handler mainHandler;

    public static NluRequester getInstance() {
        if (instance == null) {
            synchronized (NluRequester.class) {
                if (instance == null) {
                    instance = new NluRequester();
                }
            }
        }
        return instance;
    }

    /**
     * The Handler is bound to the main Looper explicitly, so construction does not depend on the
     * calling thread. LoginService is fetched here once, and every token decision consults it.
     */
    public NluRequester() {
        mainHandler = new Handler(Looper.getMainLooper());
        callbackDispatcher = new MainThreadDispatcher(mainHandler);
        userManager = ModuleRegistry.get(LoginService.class);
    }

    /**
     * Every outcome reaches callback through callbackDispatcher. URL or signing errors raised as
     * ApiException are reported with their own code before any network call is made.
     */
    private <T> void post(String url, Map<String, String> bodyParams, final ResultCallback<T> callback, final ApiClient.ResponseParser<T> responseParser) {
        final Request request;
        try {
            Map<String, String> params = buildCommonParams(bodyParams);
            request = buildRequest(url, params).build();
        } catch (ApiException e) {
            e.printStackTrace();
            callbackDispatcher.dispatchError(new ErrorResponse(e.getErrorCode(), e.getMessage()), callback);
            return;
        }
        // Transport failures keep their ApiErrorResponse and go through dispatchFailure rather
        // than dispatchError.
        BaseCall.getInstance().enqueue(request, new IHttpCallBack() {
            @Override
            public void onFailure(ApiErrorResponse apiErrorResponse) {
                callbackDispatcher.dispatchFailure(apiErrorResponse, callback);
            }

            @Override
            public void onResponse(Response response) {
                HttpResult httpResult = new HttpResult(response);
                int statusCode = httpResult.getCode();
                // HTTP 200 bodies go to responseParser. A parse exception becomes error 1007
                // instead of escaping the HTTP callback.
                if (statusCode == 200) {
                    try {
                        callbackDispatcher.dispatchSuccess(
                                    callback,
                                    responseParser.success(httpResult.getBodyString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackDispatcher.dispatchError(new ErrorResponse(1007, e.getMessage()), callback);
                    }
                    return;
                } else if (statusCode == 500) {
                    // For a 500, the body is parsed for a service error code. If it cannot be
                    // parsed, the result is 1007 with its own message.
                    ApiErrorResponse apiErrorResponse = ApiClient.getInstance().parseResponse(httpResult);
                    if (apiErrorResponse == null) {
                        callbackDispatcher.dispatchError(new ErrorResponse(1007, "error code parse failed"), callback);
                        return;
                    } else if ("5004".equals(apiErrorResponse.getError()) && HostSetting.apply("https://api.nlu.example/text/query").equalsIgnoreCase(response.request().url().toString())) {
                        // 文本查询返回 5004 时按登录状态重新请求
                        // (5004: the token sent has expired, so it is not kept)
                        snAccessToken = null;
                        thirdAccessToken = null;
                        // Status 5004 is the value sendTextQuery's onError checks to re-run login,
                        // so both places must use the same code.
                        callbackDispatcher.dispatchError(new ErrorResponse(5004, "token expired"), callback);
                        return;
                    }
                }
                // Any other status, or a 500 that is not a 5004 from the text-query URL, ends up
                // here as 1007.
                callbackDispatcher.dispatchError(new ErrorResponse(1007, "parse response json data error"), callback);
            }
        });
    }

    /**
     * An empty url is error 1001. Every parameter, including sig, is carried as a request header.
     */
    private Request.Builder buildRequest(String url, Map<String, String> params) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.fromErrorCode(1001);
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped because OkHttp's Headers.Builder rejects a null value.
                if (entry.getValue() != null) {
                    // The text may be Chinese: header values go out as UTF-8.
                    headerBuilder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
                }
            }
        }
        // The url goes through HostSetting.apply here, which is why the 5004 check compares
        // against the applied form of the same address.
        return new Request.Builder().url(HostSetting.apply(url)).headers(headerBuilder.build());
    }

    /**
     * Builds the JSON params entry from the tokens and device data, adds a session id, then signs
     * the caller's map and adds the result under sig. The map is changed in place and returned, so
     * sig covers every entry except itself.
     */
    private Map<String, String> buildCommonParams(Map<String, String> bodyParams) throws ApiException {
        Map<String, String> headerParams = new HashMap<>();
        if (!TextUtils.isEmpty(snAccessToken)) {
            headerParams.put("osAccessToken", snAccessToken);
        }
        // When both tokens are set, the third-party token overwrites the sn token under the same
        // key.
        if (!TextUtils.isEmpty(thirdAccessToken)) {
            headerParams.put("osAccessToken", thirdAccessToken);
        }

        //公共参数
        headerParams.put("deviceType", String.valueOf(2));
        headerParams.put("osClientId", "");    // 客户端软件Id
        headerParams.put("productId", "");    // 产品Id
        headerParams.put("speakerVersion", String.valueOf(0));
        headerParams.put("romVersion", "");    // Rom版本
        // The millisecond timestamp changes on every call, so the signature differs even for
        // identical text.
        headerParams.put("dt", String.valueOf(System.currentTimeMillis())); // 时间戳

        String sn = "";
        try {
            // If the serial cannot be read, sn stays empty and no sn header is added.
            sn = CommonRequest.getInstance().getDeviceSn();
            headerParams.put("sn", sn);        // 设备唯一性ID
        } catch (ApiException e) {
            e.printStackTrace();
        }


        // Only a caller who is not logged in and has no sn token adds xn. With an empty sn,
        // signTruncated returns an empty string, so xn is empty too.
        if (!userManager.isLogin() && TextUtils.isEmpty(snAccessToken)) {
            String xn = ApiSigner.signTruncated(sn, JniUtils.GetPublicKey(""));
            headerParams.put("xn", xn); //自定义参数
        }
        // params and session are added before signing, so both are covered by sig.
        bodyParams.put("params", new Gson().toJson(headerParams));
        // A fresh session id is generated for every request.
        bodyParams.put("session", new Gson().toJson(new NLUSidBean(UserSessionManager.createSessionId(9))));

        // The product secret comes from the manifest meta-data, as the app key and secret do.
        String sig = ApiSigner.signParams(bodyParams, AppInfo.getMetaString("nlu_product_secret"));
        // An empty sig is error 1002. An empty secret throws IllegalArgumentException from signRaw
        // instead, and that exception is not an ApiException.
        if (TextUtils.isEmpty(sig)) {
            throw ApiException.fromErrorCode(1002);
        }
        bodyParams.put("sig", sig);
        return bodyParams;
    }

    //上车 第三方账户 登录
    private void thirdPartyLogin(ResultCallback<NLUResponseResult<NLUToken>> callback) {
        // Trades the logged-in user's access token and uid from UserSessionManager for an NLU
        // token, parsed as NLUResponseResult<NLUToken>.
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("ptfId", "");
        bodyParams.put("thirdAccessToken", UserSessionManager.getInstance().getAccessToken());
        bodyParams.put("thirdUid", UserSessionManager.getInstance().getUid());
        post("https://api.nlu.example/account/third-login",
             bodyParams,
             callback,
             new ApiClient.ResponseParser<NLUResponseResult<NLUToken>>() {
                 @Override
                 public NLUResponseResult<NLUToken> success(String response) throws Exception {
                     return new Gson().fromJson(response, new TypeToken<NLUResponseResult<NLUToken>>() {}.getType());
                 }
             });

    }

    private void snLogin(ResultCallback<NLUResponseResult<NLUToken>> callback) {
        // Adds no body fields of its own; the device is identified by the sn and xn headers that
        // buildCommonParams adds while no sn token is cached.
        Map<String, String> bodyParams = new HashMap<>();
        post("https://api.nlu.example/account/sn-login",
             bodyParams,
             callback,
             new ApiClient.ResponseParser<NLUResponseResult<NLUToken>>() {
                 @Override
                 public NLUResponseResult<NLUToken> success(String response) throws Exception {
                     return new Gson().fromJson(response, new TypeToken<NLUResponseResult<NLUToken>>() {}.getType());
                 }
             });

    }

    /**
     * Set once in the constructor. Its isLogin result picks the token path in requestWithToken,
     * buildCommonParams and needsLogin.
     */
    private LoginService userManager;

    /**
     * Picks the token path from the login state at the moment of the call. Each path calls
     * sendTextQuery once a non-empty token is stored.
     */
    public void requestWithToken(String text, ResultCallback callback) {
        if (userManager.isLogin()) {
            ensureThirdToken(text, callback);
        } else {
            ensureSnToken(text, callback);
        }
    }

    private void ensureSnToken(String text, ResultCallback<PostResponse> callback) {
        if (!TextUtils.isEmpty(snAccessToken)) {
            return;
        }
        // Whatever the login call returns replaces snAccessToken before the emptiness check.
        snLogin(new ResultCallback<NLUResponseResult<NLUToken>>() {
            @Override
            public void onSuccess(NLUResponseResult<NLUToken> data) {
                try {
                    // A missing response, data object or token throws here, and the error goes to
                    // the callback.
                    snAccessToken = data.getResponse().getData().getOsAccessToken();
                    // An empty token is reported as -1. sendTextQuery is only re-entered with a
                    // non-empty token, so its needsLogin check passes and the query is sent
                    // instead of looping back here.
                    if (TextUtils.isEmpty(snAccessToken)) {
                        dispatchError(-1, callback);
                        return;
                    }
                    sendTextQuery(text, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchError(-1, callback);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Login errors pass through unchanged, so the caller sees the service's own status
                // and message.
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private void ensureThirdToken(String text, ResultCallback callback) {
        if (!TextUtils.isEmpty(thirdAccessToken)) {
            // A cached third-party token sends the query straight away without another login.
            sendTextQuery(text, callback);
            return;
        }
        thirdPartyLogin(new ResultCallback<NLUResponseResult<NLUToken>>() {
            @Override
            public void onSuccess(NLUResponseResult<NLUToken> data) {
                try {
                    // A missing response, data object or token throws here and is reported as -1
                    // by the catch below.
                    thirdAccessToken = data.getResponse().getData().getOsAccessToken();
                    if (TextUtils.isEmpty(thirdAccessToken)) {
                        dispatchError(-1, callback);
                        return;
                    }
                    sendTextQuery(text, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("NLURequest", "api data error");
                    dispatchError(-1, callback);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Login failures are logged with status and message before being passed on
                // unchanged.
                Log.e("NLURequest", String.format("onError : code %1$s ,msg %2$s", error.getStatus(), error.getMessage()));
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void clearThirdAccessToken() {
        // The next query from a logged-in user then runs thirdPartyLogin again.
        thirdAccessToken = null;
    }

    public void sendTextQuery(String text, final ResultCallback<PostResponse> callback) {
        if (TextUtils.isEmpty(text)) {
            // Empty or null text is reported as -1001 before any token or network work.
            dispatchError(-1001, callback);
            return;
        }
        // post 接口
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("text", text);
        // Without a token for the current login state, the text goes to requestWithToken, which
        // calls this method again after logging in.
        if (needsLogin()) {
            requestWithToken(text, callback);
            return;
        }
        post("https://api.nlu.example/text/query",
             bodyParams,
             new ResultCallback<NLUResponseResult<NLUSearchBean>>() {
                 @Override
                 public void onSuccess(NLUResponseResult<NLUSearchBean> outDataResponseResult) {
                     NLUResponse<NLUSearchBean> response = outDataResponseResult.getResponse();
                     List<NLUIntent> nluIntentList = outDataResponseResult.getNlu();
                     // A null or empty nlu list is -1. Only the first intent is considered.
                     if (!EmptyUtil.isNotEmpty(nluIntentList)) {
                         dispatchError(-1, callback);
                         return;
                     }
                     NLUIntent nluIntent = nluIntentList.get(0);
                     if (nluIntent == null) {
                         dispatchError(-1, callback);
                         return;
                     }

                     String domain = nluIntent.getDomain();
                     if (TextUtils.isEmpty(domain)) {
                         dispatchError(-1, callback);
                         return;
                     }
                     // Only the domain xima leads to playback. other is reported as -1002, and any
                     // other domain as -1003.
                     if ("xima".equals(domain)) {
                         String intent = nluIntent.getIntent();
                         if (intent != null) {
                             // response is passed on even if null; checkSoundState is the first to
                             // read it.
                             dispatchIntent(intent,response, callback);
                         } else {
                             dispatchError(-1, callback);
                         }
                     } else if ("other".equals(domain)) {
                         dispatchError(-1002, callback);
                     } else {
                         dispatchError(-1003, callback);
                     }
                 }

                 @Override
                 public void onError(ErrorResponse error) {
                     // By the time status 5004 arrives, post has already cleared both tokens, so
                     // requestWithToken logs in again and resends the same text.
                     if (error.getStatus() == 5004) {
                         requestWithToken(text, callback);
                         return;
                     }
                     if (callback != null) {
                         callback.onError(error);
                     }
                 }
             },
             new ApiClient.ResponseParser<NLUResponseResult<NLUSearchBean>>() {

                 @Override
                 public NLUResponseResult<NLUSearchBean> success(String response) throws Exception {
                     return new Gson().fromJson(response, new TypeToken<NLUResponseResult<NLUSearchBean>>() {}.getType());
                 }
             });
    }

    /**
     * Maps the local codes -1001, -1002 and -1003 to their messages. Any other code is reported as
     * -1 with a generic message; for example, dispatchError(-5, cb) yields status -1.
     */
    private void dispatchError(int errorCode, ResultCallback<PostResponse> callback) {
        if (callback == null) {
            return;
        }
        switch (errorCode) {
            case -1001:
                callback.onError(new ErrorResponse(-1001, "query word is null"));
                break;
            case -1002:
                callback.onError(new ErrorResponse(-1002, "can't analysis keyword domain"));
                break;
            case -1003:
                callback.onError(new ErrorResponse(-1003, "get other domain:"));
                break;
            default:
                callback.onError(new ErrorResponse(-1, "data params is error"));
                break;
        }
    }

    private String thirdAccessToken;
    private String snAccessToken;

    /**
     * Returns true when the token for the current login state is missing. When the user is not
     * logged in, the third-party token is also dropped, so a later login forces a fresh
     * thirdPartyLogin.
     */
    private boolean needsLogin() {
        if (userManager.isLogin()) {
            // login
            if (TextUtils.isEmpty(thirdAccessToken)) {
                return true;
            }
        } else {
            this.thirdAccessToken = null;
            if (TextUtils.isEmpty(snAccessToken)) {
                // snlogin
                return true;
            }
        }
        return false;
    }

    /**
     * Intent names are matched ignoring case. Player intents report success right after the player
     * call, except next and previous, which report an error when the player returns false.
     * subscribe and delete_subscription only report success.
     */
    private void dispatchIntent(String intent, NLUResponse<NLUSearchBean> nluResponse, ResultCallback<PostResponse> callback) {
        // checkSoundState returns false and reports an error when the data or sound state is
        // missing.
        if(!checkSoundState(nluResponse, callback)){
            return;
        }
        if ("play".equalsIgnoreCase(intent)) {
            playAlbumTracks(nluResponse,callback);
        } else if ("next".equalsIgnoreCase(intent)) {
            // playNext's boolean decides between success and a status-0 error.
            boolean isHasNextTrack = getPlayerManager().playNext();
            if (callback != null) {
                if (isHasNextTrack) {
                    callback.onSuccess(new PostResponse());
                } else {
                    callback.onError(new ErrorResponse(0, "play next error"));
                }
            }
        } else if ("previous".equalsIgnoreCase(intent)) {
            boolean isHasPrevTrack = getPlayerManager().playPrevious();
            if (callback != null) {
                if (isHasPrevTrack) {
                    callback.onSuccess(new PostResponse());
                } else {
                    callback.onError(new ErrorResponse(0, "play previous error"));
                }
            }
        } else if ("pause".equalsIgnoreCase(intent)) {
            // pause and resume report success without checking the player's state.
            getPlayerManager().pause();
            if (callback != null) {
                callback.onSuccess(new PostResponse());
            }
        } else if ("resume".equalsIgnoreCase(intent)) {
            getPlayerManager().play();
            if (callback != null) {
                callback.onSuccess(new PostResponse());
            }
        } else if ("fast_backward".equalsIgnoreCase(intent)) {
            // Seeks 15 000 ms back, clamped at 0. From 9 000 ms it seeks to 0; from 40 000 ms it
            // seeks to 25 000.
            int offset = 1000 * 15;
            int progress = getPlayerManager().getCurrentPosition();
            progress = Math.max(0, progress - offset);
            PlaybackHelper.playTrackAt(progress);
            if (callback != null) {
                callback.onSuccess(new PostResponse());
            }
        } else if ("fast_forward".equalsIgnoreCase(intent)) {
            // Seeks 15 000 ms ahead; for example, 40 000 ms becomes 55 000. The max only bounds
            // the value from below.
            int offset = 1000 * 15;
            int progress = getPlayerManager().getCurrentPosition();
            progress = Math.max(0, progress + offset);
            PlaybackHelper.playTrackAt(progress);
            if (callback != null) {
                callback.onSuccess(new PostResponse());
            }
        } else if ("play_radio".equalsIgnoreCase(intent)) {
            // play_radio uses the same directive layout as play but starts a live radio instead of
            // a track list.
            playRadio(nluResponse, callback);
        } else if ("subscribe".equalsIgnoreCase(intent)) {
            if (callback != null) {
                callback.onSuccess(new PostResponse());
            }
        } else if ("delete_subscription".equalsIgnoreCase(intent)) {
            if (callback != null) {
                callback.onSuccess(new PostResponse());
            }
        } else {

            // An unknown intent reports the service's outputSpeech text as -1 when present,
            // otherwise -2.
            if (callback != null) {
                NLUOutputSpeech outputSpeech = nluResponse.getOutputSpeech();
                if (outputSpeech != null) {
                    String text = outputSpeech.getText();
                    callback.onError(new ErrorResponse(-1,text));
                    return;
                }
                callback.onError(new ErrorResponse(-2, "unknown intent"));
            }
        }
    }

    /**
     * resSoundState is a numeric status string. 101 allows playback, 203 is reported as a paid
     * album, and any other value is reported with that number as the status.
     */
    private boolean checkSoundState(NLUResponse<NLUSearchBean> nluResponse, ResultCallback<PostResponse> callback) {
        NLUSearchBean nluSearchBean =  nluResponse.getData();
        if(nluSearchBean == null){
            dispatchError(-1, callback);
            return false;
        }

        String resSoundState = nluSearchBean.getResSoundState();
        if(TextUtils.isEmpty(resSoundState)){
            dispatchError(-1, callback);
            return false;
        }


        // A non-numeric value makes Integer.parseInt throw NumberFormatException.
        int code = Integer.parseInt(resSoundState);
        if(code == 101){
            // 正常
            return true;
        }else {
            if(code == 203){
                //付费专辑
                callback.onError(new ErrorResponse(203, "this is paid album,you need to login"));
            }else {
                callback.onError(new ErrorResponse(code, "error code is "+code));
            }
            return false;
        }
    }

    /**
     * Reads only the first directive, and plays only when it is an AudioPlay.Play directive with
     * metadata and an album id. Otherwise the service's outputSpeech text is reported as -1, or -4
     * when there is none or nluResponse is null.
     */
    private void playRadio(NLUResponse<NLUSearchBean> nluResponse, ResultCallback<PostResponse> callback) {
        if (nluResponse != null) {
            List<NLUDirectives> directives = nluResponse.getDirectives();
            if (EmptyUtil.isNotEmpty(directives)) {
                NLUDirectives nluDirectives = directives.get(0);
                if ("AudioPlay.Play".equalsIgnoreCase(nluDirectives.getType())) {
                    NLUAudioItemBean audioItemBean = nluDirectives.getAudioItem();
                    if (audioItemBean != null) {
                        NLUMetaDataBean nluMetaDataBean = audioItemBean.getMetaData();
                        if (nluMetaDataBean != null) {

                            String albumId = nluMetaDataBean.getAlbumId();
                            String playingProgramId = nluMetaDataBean.getId();
                            if (albumId != null) {
                                IOTRadio iotRadio = new IOTRadio();
                                // The album id becomes the radio id through Long.parseLong.
                                iotRadio.setId(Long.parseLong(albumId));
                                // The radio id must be numeric. A null or non-numeric program id is
                                // left unset, so the radio plays without one.
                                if (!TextUtils.isEmpty(playingProgramId) && TextUtils.isDigitsOnly(playingProgramId)) {
                                    iotRadio.setPlayingProgramId(Long.parseLong(playingProgramId));
                                }
                                // Playback is started with the application context, and success is
                                // reported right after, without waiting for the player.
                                PlaybackHelper.playRadio(AppContext.getContext(),iotRadio);

                                if (callback != null) {
                                    PostResponse response = new PostResponse();
                                    callback.onSuccess(response);
                                }
                                return;
                            }
                        }
                    }
                }
            }

            NLUOutputSpeech outputSpeech = nluResponse.getOutputSpeech();
            if (outputSpeech != null) {
                String text = outputSpeech.getText();
                callback.onError(new ErrorResponse(-1,text));
                return;
            }
        }

        if (callback != null) {
            callback.onError(new ErrorResponse(-4, "get play track data error"));
        }
    }

    /**
     * Fetches a track page for the metadata's program and album ids, then replaces the play list
     * starting at index 0. Success is reported only after the page arrives.
     */
    private void playAlbumTracks(NLUResponse<NLUSearchBean> nluResponse, ResultCallback<PostResponse> callback) {
        if (nluResponse != null) {
            List<NLUDirectives> directives = nluResponse.getDirectives();
            if (EmptyUtil.isNotEmpty(directives)) {
                NLUDirectives nluDirectives = directives.get(0);
                if ("AudioPlay.Play".equalsIgnoreCase(nluDirectives.getType())) {
                    NLUAudioItemBean audioItemBean = nluDirectives.getAudioItem();
                    if (audioItemBean != null) {
                        NLUMetaDataBean nluMetaDataBean = audioItemBean.getMetaData();
                        if (nluMetaDataBean != null) {
                            String albumId = nluMetaDataBean.getAlbumId();
                            String playingProgramId = nluMetaDataBean.getId();

                            AlbumApi.getAlbumTrackPage(playingProgramId,albumId,new ResultCallback<IOTPage<IOTTrackFull>>() {
                                @Override
                                public void onSuccess(IOTPage<IOTTrackFull> data) {
                                    if (data != null) {
                                        // Index 0 makes playback start at the first track of the
                                        // fetched page.
                                        getPlayerManager().playList(ItemConverter.toTracks(data.getItems()), 0);
                                        if (callback != null) {
                                            PostResponse response = new PostResponse();
                                            callback.onSuccess(response);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError(new ErrorResponse(-3, "track list is null "));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    if (callback != null) {
                                        callback.onError(error);
                                    }


                                }
                            });
                            // Returning here keeps the fallback error below from firing while the
                            // track request is pending.
                            return;
                        }
                    }
                }
            }

            // Reached when the directive chain is incomplete; the service's spoken reply becomes
            // the error message.
            NLUOutputSpeech outputSpeech = nluResponse.getOutputSpeech();
            if (outputSpeech != null) {
                String text = outputSpeech.getText();
                callback.onError(new ErrorResponse(-1,text));
                return;
            }
        }

        if (callback != null) {
            callback.onError(new ErrorResponse(-4, "get play track data error"));
        }
    }

    /**
     * Looked up on every call with the application context.
     */
    private XmPlayerManager getPlayerManager() {
        return XmPlayerManager.getInstance(AppContext.getContext());
    }
}
