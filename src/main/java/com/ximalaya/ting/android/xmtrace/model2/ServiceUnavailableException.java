/*
 * Carries a service-unavailable error message together with a seconds count parsed from text,
 * which falls back to zero when the text is not a plain integer.
 */
package com.ximalaya.ting.android.xmtrace.model2;

public class ServiceUnavailableException extends ServiceException {

    private final int number;

    public ServiceUnavailableException(final String message, final String secondsString) {
        super(message);
        int seconds;
        try {
            seconds = Integer.parseInt(secondsString);
        } catch (final NumberFormatException e) {
            seconds = 0;
        }

        this.number = seconds;
    }
}
