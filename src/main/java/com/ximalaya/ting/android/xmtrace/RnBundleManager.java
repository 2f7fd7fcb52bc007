/*
 * Process-wide registry of RN bundle config versions, kept in two maps keyed by bundle name.
 * install stages, commit publishes, and every method locks on the instance.
 */
package com.ximalaya.ting.android.xmtrace;

import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the trace config versions of RN bundles. The config service lists them next to the native
 * config; versions are staged by install and become current on commit.
 */
public class RnBundleManager {

    private static final RnBundleManager INSTANCE = new RnBundleManager();

    private final Map<String, ConfigInfo.VersionInfo> staged = new HashMap<>();
    private final Map<String, ConfigInfo.VersionInfo> installed = new HashMap<>();

    public static RnBundleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void install(ConfigInfo.VersionInfo info) {
        install(info.getBundle(), info);
    }

    /**
     * A null bundle or info is ignored; a second install for the same bundle before commit
     * replaces the first.
     */
    public synchronized void install(String bundle, ConfigInfo.VersionInfo info) {
        if (bundle != null && info != null) {
            staged.put(bundle, info);
        }
    }

    public synchronized void commit() {
        // Staged entries overwrite installed ones of the same bundle, then staging is emptied;
        // with nothing staged, commit changes nothing.
        installed.putAll(staged);
        staged.clear();
    }
}
