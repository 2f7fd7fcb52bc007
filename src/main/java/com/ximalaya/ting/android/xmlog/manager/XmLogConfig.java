/*
 * Holds logging settings assembled through the nested Builder: whether to write files, sync and
 * encrypt, which upload handlers to use, the app version and per-type version filters. The Builder
 * creates one instance in its field, and each builder setter writes into it and returns the
 * builder. build() runs a debug-only consistency check and then returns that same instance.
 * setDebug should be called before setAppVersion, because the version check reads isDebug at the
 * moment it runs. isExactVersion later compares a log type's configured version with a given one.
 */
package com.ximalaya.ting.android.xmlog.manager;

import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.action.IUploadHandler;
import com.ximalaya.ting.android.xmlog.action.IUploadSyncLogHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置类
 *
 */
public class XmLogConfig {
    /**
     * Wildcard value in exactVersionConfig: a type mapped to it matches every version in
     * isExactVersion, and addNeedExactVersionType never overwrites it.
     */
    public static final String ALL_SUB_TYPE = "*";

    /**
     * 具体化每条日志是否需要携带版本号Map集合,key:type,value:需要对应的版本号
     */
    private Map<String, String> exactVersionConfig;
    /**
     * Default returned by getPUB_KEY until setPUB_KEY, called directly or through the Builder,
     * replaces it.
     */
    private String PUB_KEY = "572d1e2710ae5fbca54c76a382fdd44050b3a675cb2bf39feebe85ef63d947aff0fa4943f1112e8b6af34bebebbaefa1a0aae055d9259b89a1858f7cc9af9df1";
    private String appVersion;
    private boolean isDebug;
    /**
     * File writing and sync start enabled, while encryptEnable starts false.
     */
    private boolean writFileEnable = true;
    private boolean syncEnable = true;
    private boolean encryptEnable;

    private IUploadHandler uploadHandler;
    private IUploadSyncLogHandler uploadSyncLogHandler;

    /**
     * Private, so instances come only from Builder, which also creates exactVersionConfig; without
     * that map isExactVersion returns false.
     */
    private XmLogConfig() {
    }

    /**
     * True only when an upload handler is set and its canUpdate() agrees; a null handler means no
     * upload.
     */
    boolean canUpload() {
        return uploadHandler != null && uploadHandler.canUpdate();
    }

    public IUploadHandler getUploadHandler() {
        return uploadHandler;
    }

    public IUploadSyncLogHandler getUploadSyncLogHandler() {
        return uploadSyncLogHandler;
    }

    /**
     * 检验是否需要打印对应版本
     *
     * @param type    类型
     * @param version 版本号
     * @return 类型对应的配置为*或与版本号相同时返回true
     */
    public boolean isExactVersion(String type, String version) {
        // A null type or version never matches, so the map is never looked up with a null key.
        if (type == null || version == null) {
            return false;
        }
        if (exactVersionConfig != null) {
            String configVersion = exactVersionConfig.get(type);
            // Plain string equality with no ordering: with {play=2.1}, version 2.1 matches and 2.2
            // does not. A type absent from the map gives null and never matches.
            return ALL_SUB_TYPE.equals(configVersion) || version.equals(configVersion);
        }
        return false;
    }

    public String getPUB_KEY() {
        return PUB_KEY;
    }

    public boolean isWritFileEnable() {
        return writFileEnable;
    }

    public boolean isSyncEnable() {
        return syncEnable;
    }

    public void setUploadHandler(IUploadHandler uploadHandler) {
        this.uploadHandler = uploadHandler;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public void setUploadSyncLogHandler(IUploadSyncLogHandler uploadSyncLogHandler) {
        this.uploadSyncLogHandler = uploadSyncLogHandler;
    }

    public void setWritFileEnable(boolean writFileEnable) {
        this.writFileEnable = writFileEnable;
    }

    public void setSyncEnable(boolean syncEnable) {
        this.syncEnable = syncEnable;
    }

    public void setEncryptEnable(boolean encryptEnable) {
        this.encryptEnable = encryptEnable;
    }

    public boolean isEncryptEnable() {
        return encryptEnable;
    }

    public void setPUB_KEY(String PUB_KEY) {
        this.PUB_KEY = PUB_KEY;
    }

    public static class Builder {
        private XmLogConfig config = new XmLogConfig();

        public Builder() {
            // The map exists from the start, so addNeedExactVersionType and build can use it
            // without null handling in practice.
            config.exactVersionConfig = new HashMap<>(2);
        }

        public Builder setUploadHandler(IUploadHandler uploadHandler) {
            config.setUploadHandler(uploadHandler);
            return this;
        }

        public Builder setUploadSyncLogHandler(IUploadSyncLogHandler handler) {
            config.setUploadSyncLogHandler(handler);
            return this;
        }

        public Builder setPUB_KEY(String PUB_KEY) {
            config.setPUB_KEY(PUB_KEY);
            return this;
        }

        public Builder setWritFileEnable(boolean enable) {
            config.setWritFileEnable(enable);
            return this;
        }

        public Builder setSyncEnable(boolean enable) {
            config.setSyncEnable(enable);
            return this;
        }

        public Builder setEncryptEnable(boolean enable) {
            config.setEncryptEnable(enable);
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            config.isDebug = isDebug;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            // Empty input throws only in debug mode; otherwise appVersion keeps its previous
            // value.
            if (TextUtils.isEmpty(appVersion)) {
                if (config.isDebug) {
                    throw new NullPointerException("版本号不能为空");
                }
                return this;
            }
            // Keeps the leading run of segments that Util.isNumber accepts and stops at the first
            // other one, so 1.2.3.test becomes 1.2.3 and test.1 yields nothing.
            String[] segments = appVersion.split("\\.");
            StringBuilder targetVersion = null;
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (Util.isNumber(segment)) {
                    if (targetVersion == null) {
                        targetVersion = new StringBuilder().append(segment);
                    } else {
                        targetVersion = targetVersion.append(".").append(segment);
                    }
                } else {
                    break;
                }
            }
            // With no numeric leading segment, debug mode throws and release leaves appVersion
            // unchanged.
            if (targetVersion == null) {
                if (config.isDebug) {
                    throw new NullPointerException("版本号不能全部为字符串，需要有数字字段，比如：1.2.3.test");
                }
                return this;
            }
            config.appVersion = targetVersion.toString();
            return this;
        }

        public Builder addNeedExactVersionType(String type, String atLeastVersion) {

            // Null arguments are ignored. A type already mapped to * keeps it, while any other
            // existing entry is replaced by the new version.
            if (config.exactVersionConfig != null && type != null && atLeastVersion != null
                    && !ALL_SUB_TYPE.equals(config.exactVersionConfig.get(type))) {
                config.exactVersionConfig.put(type, atLeastVersion);
            }
            return this;
        }

        public XmLogConfig build() {
            // In debug mode, registering any per-type version without a usable appVersion is an
            // error; in release the config is returned as is.
            if (config.exactVersionConfig != null
                    && config.exactVersionConfig.size() > 0
                    && TextUtils.isEmpty(config.appVersion)
                    && config.isDebug) {
                throw new IllegalStateException("你已经设置了每条日志携带版本号，请必须初始化时使用setVersion 传入版本号！");
            }

            // Returns the builder's single instance, so later builder calls or config setters
            // still change this same object.
            return config;
        }
    }
}
