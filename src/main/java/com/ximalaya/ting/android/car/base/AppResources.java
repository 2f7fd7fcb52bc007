/*
 * Holds fixed integer identifiers for string resources, grouped under one nested holder class for
 * lookup by constant name.
 */
package com.ximalaya.ting.android.car.base;

public final class AppResources {

    public final static class StringResources {
        public static final int app_name = 2131558444;
        public static final int user_info_aes_password = 2131558663;
        public static final int status_bar_notification_info_overflow = 2131558635;
    }
}
