/*
 * Checked exception for a JSON error answer from the OSA API. It keeps the parsed error object as
 * given.
 */
package com.branelor.modules.bonds;

import org.json.JSONObject;

public class OsaApiException extends Exception {
    private final JSONObject details;

    public OsaApiException(JSONObject details) {
        this.details = details;
    }

    public JSONObject getDetails() {
        return details;
    }
}
