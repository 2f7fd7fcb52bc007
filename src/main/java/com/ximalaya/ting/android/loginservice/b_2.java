package com.ximalaya.ting.android.loginservice;

/**
 * The login environment as some callers set it before the login service starts; g.a(..) hands it to
 * LoginConfig.envType.
 */
public class b_2 {
    public static int a = 1;
}
