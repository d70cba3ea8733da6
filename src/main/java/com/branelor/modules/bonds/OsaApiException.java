package com.branelor.modules.bonds;

import org.json.JSONObject;

/**
 * An error answer of the OSA API, with its JSON body.
 */
public class OsaApiException extends Exception {
    private final JSONObject details;

    public OsaApiException(JSONObject details) {
        super(details.toString());
        this.details = details;
    }

    public JSONObject getDetails() {
        return details;
    }
}
