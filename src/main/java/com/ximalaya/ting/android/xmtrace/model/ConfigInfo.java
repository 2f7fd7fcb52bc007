/*
 * Plain JSON-shaped holders for the config version exchange. A client sends OsInfo entries and
 * gets back VersionInfos, whose VersionInfo items are compared by version value and cid.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.List;

/**
 * The config versions of the trace SDK: what a client asks for (OsInfo) and what the config
 * service answers (VersionInfos), for the native config and for RN bundles.
 */
public class ConfigInfo {

    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_RN = 2;

    /** One config the client asks the version of: its type, the app version and the bundle. */
    public static class OsInfo {
        public int type;
        public String version;
        public String bundle;

        public OsInfo(int type, String version, String bundle) {
            this.type = type;
            this.version = version;
            this.bundle = bundle;
        }
    }

    public static class VersionInfo {
        /**
         * Defaults to TYPE_NATIVE unless set otherwise.
         */
        public int type = TYPE_NATIVE;
        public String bundle;
        public String versionValue;
        public String bundleVersion;
        public int cid;

        public VersionInfo(String bundle, String versionValue, int cid) {
            this.bundle = bundle;
            this.versionValue = versionValue;
            // bundleVersion starts equal to versionValue and is not changed by this class.
            this.bundleVersion = versionValue;
            this.cid = cid;
        }

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        /** Two versions are the same when their version value and config id are. */
        @Override
        public boolean equals(Object o) {
            // bundle, type and bundleVersion are ignored, so the same version and cid under two
            // bundles count as equal; two null version values are equal to each other.
            if (!(o instanceof VersionInfo)) {
                return false;
            }
            VersionInfo other = (VersionInfo) o;
            return cid == other.cid && (versionValue == null ? other.versionValue == null : versionValue.equals(other.versionValue));
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal versions hash alike.
            return 31 * cid + (versionValue == null ? 0 : versionValue.hashCode());
        }

        @Override
        public String toString() {
            // Prints value/cid, for example 1.2/7; a null value prints as null/7.
            return versionValue + "/" + cid;
        }
    }

    public static class VersionInfos {
        public List<VersionInfo> data;
    }
}
