/*
 * Checked exception that carries an HTTP status code and uses the response body as its message.
 */
package com.branelor.api;

public class HttpResponseException extends Exception {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
