package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * The session under the short names some callers use; see UserSessionManager.
 */
public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 a() {
        return instance;
    }

    /** A random nonce of n letters and digits. */
    public static String a(int n) {
        return UserSessionManager.createNonce(n);
    }

    /** The token requests carry. */
    public String d() {
        return UserSessionManager.getInstance().getAccessToken();
    }

    /** The signed-in uid. */
    public String h() {
        return UserSessionManager.getInstance().getUid();
    }

    /** Signs out. */
    public void g() {
        UserSessionManager.getInstance().clearSession();
    }
}
