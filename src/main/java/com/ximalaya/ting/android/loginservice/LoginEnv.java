/*
 * A separate static setting that defaults to 1; changing it alone leaves LoginConfig.envType as it
 * is.
 */
package com.ximalaya.ting.android.loginservice;

/**
 * The login environment as some callers set it before the login service starts; LoginServiceStarter.start(..)
 * hands it to LoginConfig.envType.
 */
public class LoginEnv {
    public static int envType = 1;
}
