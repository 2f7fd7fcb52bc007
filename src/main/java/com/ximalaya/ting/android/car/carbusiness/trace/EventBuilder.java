/*
 * All setters funnel into one private set that writes a key into an insertion-ordered ParamMap and
 * returns this. Calls therefore chain, and a later write to the same key replaces the earlier
 * value but keeps its first position. Many public names are aliases for the same key, and send,
 * report, build and createModeEvent all end in one log call.
 */
package com.ximalaya.ting.android.car.carbusiness.trace;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.xmlog.XmLogger;

import java.util.Map;

/**
 * One tracking event: the page it happens on, the module (column) path under the page, the item
 * acted on, the action, the car mode and free parameters. send() writes it to the app log, which
 * XmLogModule uploads.
 */
public class EventBuilder implements com.ximalaya.ting.android.car.carbusiness.event.EventBuilder {
    private static final String LOG_TYPE = "carTrace";

    /**
     * Keys used are page, parentPage, subPage, module, item, action, mode, modeName, type and
     * eventName, plus any free key from put.
     */
    private final ParamMap<String, Object> values = new ParamMap<>();

    public static EventBuilder create() {
        return new EventBuilder();
    }

    private EventBuilder set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    private EventBuilder setModules(String... modules) {
        // Joins the parts with "/", so setPath(new String[]{"home", "hot"}) stores "home/hot".
        // Only a null array becomes the empty string; a null String given to setModule arrives
        // wrapped in a one-element array, so it skips that branch.
        return set("module", modules == null ? "" : TextUtils.join("/", modules));
    }

    public EventBuilder setMode(String mode) {
        return set("mode", mode);
    }

    @Override
    public EventBuilder setAction(String action) {
        return set("action", action);
    }

    @Override
    public EventBuilder setPage(String page) {
        return set("page", page);
    }

    public EventBuilder page(String page) {
        return setPage(page);
    }

    public EventBuilder setCurrPage(String page) {
        return setPage(page);
    }

    public EventBuilder withPage(String page) {
        return setPage(page);
    }

    public EventBuilder createPageEvent(String page) {
        return setPage(page);
    }

    public EventBuilder setParentPage(String page) {
        return set("parentPage", page);
    }

    public EventBuilder setSrcPage(String page) {
        return setParentPage(page);
    }

    public EventBuilder setSubPage(String subPage) {
        return set("subPage", subPage);
    }

    public EventBuilder subPage(String subPage) {
        return setSubPage(subPage);
    }

    public EventBuilder setModule(String module) {
        return setModules(module);
    }

    public EventBuilder setZone(String module) {
        return setModules(module);
    }

    public EventBuilder setZones(String[] modules) {
        return setModules(modules);
    }

    public EventBuilder setPath(String[] modules) {
        return setModules(modules);
    }

    public EventBuilder path(String[] modules) {
        return setModules(modules);
    }

    /**
     * Writes the joined module path; the subPage key is set only by setSubPage and subPage.
     */
    public EventBuilder setSubPages(String[] modules) {
        return setModules(modules);
    }

    public EventBuilder setPagePath(String[] modules) {
        return setModules(modules);
    }

    /**
     * Its varargs also go to the module path, joined with "/", not into free parameters.
     */
    public EventBuilder setParams(String... modules) {
        return setModules(modules);
    }

    public EventBuilder withValue(String module) {
        return setModules(module);
    }

    @Override
    public EventBuilder setItem(String item) {
        return set("item", item);
    }

    public EventBuilder item(String item) {
        return setItem(item);
    }

    public EventBuilder setElement(String item) {
        return setItem(item);
    }

    public EventBuilder setTarget(String item) {
        return setItem(item);
    }

    public EventBuilder button(String item) {
        return setItem(item);
    }

    /**
     * withEvent fills item; withEventName is the only setter of eventName.
     */
    public EventBuilder withEvent(String item) {
        return setItem(item);
    }

    public EventBuilder withEventName(String eventName) {
        return set("eventName", eventName);
    }

    public EventBuilder setModeName(String modeName) {
        return set("modeName", modeName);
    }

    public EventBuilder setType(String type) {
        return set("type", type);
    }

    @Override
    public EventBuilder put(String key, Object value) {
        return set(key, value);
    }

    public EventBuilder param(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder putParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder singleParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder setProperties(Map<String, Object> properties) {
        // A null map is ignored; otherwise every entry is copied in, replacing any key already
        // set, including page or action.
        if (properties != null) {
            values.putAll(properties);
        }
        return this;
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public void send() {
        // A missing action makes the log subtype "event"; any non-null action is logged through
        // toString.
        Object action = values.get("action");
        try {
            XmLogger.log(XmLogger.Builder.buildLog(LOG_TYPE, action == null ? "event" : action.toString())
                    .putObject(new ParamMap<String, Object>() {{
                        putAll(values);
                    }}));
        } catch (RuntimeException e) {
            // the logger is set up by XmLogModule on the async chain; events before that are dropped
            Log.w(LOG_TYPE, "event not logged: " + values, e);
        }
    }

    /**
     * report, build and createModeEvent each call send again, so calling more than one of them on
     * the same builder logs the event more than once.
     */
    public void report() {
        send();
    }

    public void build() {
        send();
    }

    /**
     * Ends a report-only event chain and sends it.
     */
    public void createModeEvent() {
        send();
    }
}
