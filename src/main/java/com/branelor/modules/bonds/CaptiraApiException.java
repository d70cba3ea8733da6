/*
 * Checked exception for an error answer from the Captira API. It holds the numeric code and the
 * reason text, and its message stays null.
 */
package com.branelor.modules.bonds;

public class CaptiraApiException extends Exception {
    private final int errorCode;
    private final String errorReason;

    public CaptiraApiException(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
