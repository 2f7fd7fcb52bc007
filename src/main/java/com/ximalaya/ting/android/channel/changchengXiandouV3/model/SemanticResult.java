/*
 * Gson bean for one semantic message. Callers test isAppType or isInternetRadioType, then read
 * appName or the target fields that go with that type.
 */
package com.ximalaya.ting.android.channel.changchengXiandouV3.model;

/**
 * Gson bean for one SDS semantic message, for example
 * {"semanticOperation":{"type":"INTERNET_RADIO","operation":"PLAY","targetName":"...","targetType":"..."}} or
 * {"semanticOperation":{"type":"APP","operation":"CLOSE","appName":"..."}}.
 */
public class SemanticResult {
    private SemanticOperation semanticOperation;

    public SemanticOperation getSemanticOperation() {
        return semanticOperation;
    }

    public static class SemanticOperation {
        private static final String TYPE_APP = "APP";
        private static final String TYPE_INTERNET_RADIO = "INTERNET_RADIO";

        /**
         * type has no getter; it is read only through the two checks, which are both false when it
         * is null or any other value.
         */
        private String type;
        /**
         * Kept as the raw string, such as "PLAY" or "CLOSE"; nothing here checks it.
         */
        private String operation;
        private String appName;
        private String targetName;
        private String targetType;

        public String getOperation() {
            return operation;
        }

        public String getAppName() {
            return appName;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetType() {
            return targetType;
        }

        public boolean isAppType() {
            return TYPE_APP.equals(type);
        }

        public boolean isInternetRadioType() {
            return TYPE_INTERNET_RADIO.equals(type);
        }
    }
}
