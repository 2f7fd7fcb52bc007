package com.ximalaya.ting.android.loginservice;

/**
 * Login service settings: envType picks the passport environment (1 online, 2 test, 3 uat).
 */
public class LoginConfig {
    /**
     * Defaults to 1; one static value shared by the whole process.
     */
    public static int envType = 1;
}
