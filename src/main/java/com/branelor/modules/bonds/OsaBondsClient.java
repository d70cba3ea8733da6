/*
 * Each call posts a JSON object to the configured base URL plus a path and parses the answer as a
 * JSON object. registerDevice stores the returned deviceToken, which checkIn then sends. Any error
 * whose body parses as JSON becomes OsaApiException carrying that object.
 */
package com.branelor.modules.bonds;

import android.content.Context;
import android.provider.Settings;

import com.branelor.R;
import com.branelor.api.HttpPost;
import com.branelor.api.HttpResponseException;
import com.branelor.modules.bonds.model.BBLocation;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Client of the OSA bonds API (JSON). */
public class OsaBondsClient {
    private final Context context;

    private OsaBondsClient(Context context) {
        this.context = context;
    }

    public static OsaBondsClient getInstance(Context context) {
        return new OsaBondsClient(context.getApplicationContext());
    }

    public void registerDevice(String code) throws IOException, JSONException, OsaApiException, HttpResponseException {
        // With a null ANDROID_ID, org.json drops the externalDeviceId key, and the tests expect
        // the server to refuse that request.
        JSONObject request = new JSONObject().put("registrationCode", code)
                .put("externalDeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // getString throws JSONException when deviceToken is absent, and then nothing is stored.
        BondsPreferences.setDeviceToken(context, post("/devices", request).getString("deviceToken"));
    }

    public boolean checkIn(String checkInId, BBLocation location, String photo) throws IOException, JSONException, OsaApiException, HttpResponseException {
        // Latitude and longitude go as JSON numbers here, not as strings like the Captira form.
        JSONObject request = new JSONObject().put("deviceToken", BondsPreferences.getDeviceToken(context))
                .put("checkInId", checkInId).put("latitude", location.latitude)
                .put("longitude", location.longitude).put("photo", photo);
        // A missing success field throws JSONException instead of returning false.
        return post("/checkins", request).getBoolean("success");
    }

    /** An error answer in JSON is an OsaApiException. */
    private JSONObject post(String path, JSONObject request) throws IOException, JSONException, OsaApiException, HttpResponseException {
        try {
            // A success body that is not a JSON object throws JSONException.
            return new JSONObject(HttpPost.send(context.getString(R.string.bonds_osa_server_url) + path,
                    "application/json", request.toString()));
        } catch (HttpResponseException e) {
            JSONObject error;
            try {
                // A body that does not parse as JSON rethrows the original HttpResponseException,
                // which keeps its status.
                error = new JSONObject(e.getMessage());
            } catch (JSONException notJson) {
                throw e;
            }
            // The HTTP status is dropped here; only the parsed body travels on.
            throw new OsaApiException(error);
        }
    }
}
