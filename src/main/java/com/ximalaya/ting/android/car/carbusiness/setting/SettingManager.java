/*
 * Builds a bracketed, comma-separated list by reflecting over AppConfig's public fields;
 * getSettingInfo returns the same string.
 */
package com.ximalaya.ting.android.car.carbusiness.setting;

import com.ximalaya.ting.android.car.config.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Describes the build settings in force, for the start-up log.
 */
public class SettingManager {

    /**
     * The names of the AppConfig flags that are switched on, e.g. "[isWindLink, DEBUG]".
     */
    public static String getSummary() {
        StringBuilder sb = new StringBuilder("[");
        for (Field field : AppConfig.class.getFields()) {
            // Only public static primitive boolean fields count; Boolean wrappers and instance
            // fields are skipped.
            if (field.getType() != boolean.class || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                if (field.getBoolean(null)) {
                    // A separator goes in only once something follows the opening bracket; with no
                    // flags on, the result is "[]".
                    sb.append(sb.length() > 1 ? ", " : "").append(field.getName());
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return sb.append(']').toString();
    }

    public static String getSettingInfo() {
        return getSummary();
    }
}
