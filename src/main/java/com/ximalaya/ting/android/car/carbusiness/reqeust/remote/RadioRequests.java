/*
 * Wraps the live-radio HTTP endpoints. Each public method fills a query-parameter map, picks a URL
 * from ApiUrls and calls ApiClient.getInstance().doGet with the caller's ResultCallback and an
 * anonymous ResponseParser. The parser's success method receives the response string and
 * deserializes it with a new Gson and a TypeToken. That TypeToken must match the generic type of
 * the callback, so the two have to change together. Paged listings turn the page number into an
 * offset with IotDataConverter.pageToOffset and yield an IOTPage of IOTRadio, while single
 * lookups, id batches, schedules and the frequency lookup each parse their own shape.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioRequests {

    /**
     * The category id goes into the URL built by ApiUrls, so offset is the only query parameter.
     */
    public static void getRadiosByCategory(long catId, int page, ResultCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("offset", IotDataConverter.pageToOffset(page));

        ApiClient.getInstance().doGet(
                ApiUrls.getRadioCategoryRadiosUrl(catId),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        // success just delegates to parse; whatever parse returns, including null,
                        // is what reaches the callback as an Object.
                        return parse(response);
                    }

                    public IOTPage<IOTRadio> parse(String obj) {
                        // The anonymous TypeToken subclass keeps the full generic type at runtime,
                        // so Gson fills a typed IOTPage of IOTRadio instead of raw maps.
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        IOTPage<IOTRadio> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * Sends areaCode as area_code exactly as given, unlike getRadiosByAreaCode, which passes it
     * through extractIdSuffix first.
     */
    public static void getRadiosByArea(String areaCode, int page, ResultCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("area_code", areaCode);
        baseParams.put("offset", IotDataConverter.pageToOffset(page));

        ApiClient.getInstance().doGet(
                ApiUrls.getAreaRadiosUrl(),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTRadio> parse(String obj) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        IOTPage<IOTRadio> map = new Gson().fromJson(obj, type);
                        return map;
                    }

                });
    }

    /**
     * Same paging scheme as the category listing, against the network-radios URL, with no filter
     * parameter.
     */
    public static void getPopularRadios(int page, ResultCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("offset", IotDataConverter.pageToOffset(page));

        ApiClient.getInstance().doGet(
                ApiUrls.getNetworkRadiosUrl(),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTRadio> parse(String obj) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        IOTPage<IOTRadio> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * The area code is reduced with IotDataConverter.extractIdSuffix before it is sent, so callers
     * pass the value in the form that helper expects rather than the bare area code.
     */
    public static void getRadiosByAreaCode(String areaCode, int page, ResultCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("area_code", IotDataConverter.extractIdSuffix(areaCode));
        baseParams.put("offset", IotDataConverter.pageToOffset(page));

        ApiClient.getInstance().doGet(
                ApiUrls.getLocalRadiosUrl(),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTRadio> parse(String obj) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        IOTPage<IOTRadio> map = new Gson().fromJson(obj, type);
                        return map;
                    }

                });
    }

    /**
     * Hits the same local-radios URL as getRadiosByAreaCode but sends no area_code, only the
     * offset.
     */
    public static void getRadioPage(int page, ResultCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("offset", IotDataConverter.pageToOffset(page));

        ApiClient.getInstance().doGet(
                ApiUrls.getLocalRadiosUrl(),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTRadio> parse(String obj) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        IOTPage<IOTRadio> map = new Gson().fromJson(obj, type);
                        return map;
                    }

                });
    }

    /**
     * The radio id travels only in the URL path, so the parameter map stays empty.
     */
    public static void getRadio(long radioId, ResultCallback<IOTRadio> callback) {
        HashMap<String, String> baseParams = new HashMap<>();

        ApiClient.getInstance().doGet(
                ApiUrls.getRadioUrl(radioId),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTRadio parse(String obj) {
                        Type type = new TypeToken<IOTRadio>() {
                        }.getType();
                        IOTRadio map = new Gson().fromJson(obj, type);
                        return map;
                    }

                });
    }

    /**
     * ids is sent verbatim, in whatever separator format the caller chose, and the response is
     * read as a JSON object whose keys become the map's string keys.
     */
    public static void getRadiosByIds(String ids, ResultCallback<Map<String, IOTRadio>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("ids", ids);

        ApiClient.getInstance().doGet(
                ApiUrls.getRadiosUrl(),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public Map<String, IOTRadio> parse(String obj) {
                        // A JSON object maps to Map of String to IOTRadio; a JSON array reply
                        // would not fit this type.
                        Type type = new TypeToken<Map<String, IOTRadio>>() {
                        }.getType();
                        Map<String, IOTRadio> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * weekday is added only when TextUtils.isEmpty is false, so null and "" both leave it out. The
     * radio id is sent twice: once in the URL path and once as the id parameter.
     */
    public static void getRadioSchedule(long radioId, String weekday, ResultCallback<List<IOTSchedule>> callback) {
        Map<String, String> baseParams = new HashMap<>();
        if (!TextUtils.isEmpty(weekday)) {
            baseParams.put("weekday", weekday);
        }
        baseParams.put("id", String.valueOf(radioId));

        ApiClient.getInstance().doGet(
                ApiUrls.getRadioSchedulesUrl(radioId),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public List<IOTSchedule> parse(String obj) {
                        // The schedule reply is parsed as a plain JSON array of IOTSchedule, not
                        // as a paged object.
                        Type type = new TypeToken<List<IOTSchedule>>() {
                        }.getType();
                        List<IOTSchedule> scheduleList = new Gson().fromJson(obj, type);
                        return scheduleList;
                    }
                });
    }

    /**
     * fm is formatted with String.valueOf, so 97.5f becomes "97.5" and 100f becomes "100.0".
     * area_code is areacode with "00" appended as text, so 3101 becomes "310100".
     */
    public static void getRadioByFrequency(float fm, int areacode, ResultCallback<IOTRadio> callback) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("fm", String.valueOf(fm));
        baseParams.put("area_code", areacode + "00");

        ApiClient.getInstance().doGet(
                ApiUrls.getAreaFmRadioUrl(),
                baseParams,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTRadio parse(String obj) {
                        // The endpoint replies with a list even though the callback wants one
                        // radio. The first element is returned, and null is returned when
                        // EmptyUtil.isEmpty2 reports the list empty.
                        Type type = new TypeToken<List<IOTRadio>>() {
                        }.getType();
                        List<IOTRadio> dataList = new Gson().fromJson(obj, type);
                        IOTRadio radioFm = null;
                        if (!EmptyUtil.isEmpty2(dataList)) {
                            radioFm = dataList.get(0);
                        }

                        return radioFm;
                    }
                });
    }
}
