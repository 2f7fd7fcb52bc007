/*
 * Serializable record of the credentials a login used, handed to LoginCallback.onLoginSuccess;
 * Credentials is a plain account-password bean.
 */
package com.ximalaya.ting.android.loginservice;

import java.io.Serializable;

public class LoginRequest2 implements Serializable {

    /**
     * Public and unset by default; LoginManager fills it before issuing a request.
     */
    public Credentials credentials;

    public static class Credentials implements Serializable {
        private String account;
        private String password;

        public Credentials() {
        }

        public Credentials(String account, String password) {
            this.account = account;
            this.password = password;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static class SimpleCredentials extends Credentials {
        public SimpleCredentials() {

        }

        /**
         * Sets the fields through the inherited setters, giving the same result as the
         * two-argument Credentials constructor.
         */
        public SimpleCredentials(String account, String password) {
            setAccount(account);
            setPassword(password);
        }
    }
}
