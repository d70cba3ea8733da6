/*
 * Sends a registration code off the main thread to the OSA or Captira client, whichever
 * BondsPreferences selects. registerDevice returns "ok" on success, a localized message for two
 * known OSA rejection reasons, or null when the owner's n() is null. Other exceptions are rethrown
 * for ApiRequestTask to report, and arrive as null. On "ok", handleResult hides the keyboard,
 * schedules alarms and notifies the listener; otherwise it clears the busy state and shows any
 * returned message.
 */
package com.branelor.modules.bonds;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.branelor.R;
import com.branelor.api.HttpResponseException;
import com.branelor.modules.bonds.background.BBAlarmReceiver;
import com.branelor.util.KeyboardUtil;

import java.io.IOException;
import java.util.Arrays;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process a device registration API call in a background task and handle the result.
 */
class DeviceRegisterTask extends ApiRequestTask {
    final DeviceRegisterFragment owner;

    public DeviceRegisterTask(DeviceRegisterFragment owner, Fragment root) {
        super(root);
        this.owner = owner;
    }

    @Override
    protected Object runRequest(Object[] params) throws HttpResponseException, CaptiraApiException, OsaApiException, IOException, XPathExpressionException, JSONException {
        // Only data[0] is used, which is the trimmed code that submitCode passes in.
        return registerDevice(Arrays.copyOf(params, params.length, String[].class));
    }

    protected String registerDevice(String... data) throws HttpResponseException, CaptiraApiException, OsaApiException, IOException, XPathExpressionException, JSONException {
        String result = null;
        FragmentActivity activity = owner.n();
        if (activity != null) {

            if (BondsPreferences.isOsaMode(activity)) {
                // An OSA error whose first reason is invalidRegistrationCode or
                // invalidExternalDeviceId becomes a returned message. Any other reason, or an
                // empty errors array, is rethrown to ApiRequestTask's OSA handling. A
                // JSONException while reading the details goes to its JSON handling.
                try {
                    OsaBondsClient.getInstance(activity).registerDevice(data[0]);
                } catch (OsaApiException e) {
                    JSONObject json = e.getDetails();
                    JSONArray errors = json.getJSONArray("errors");
                    if (errors.length() > 0) {
                        JSONObject error = errors.getJSONObject(0);
                        String reason = error.getString("reason");
                        if (reason.equals("invalidRegistrationCode")) {
                            return  owner.a_(R.string.bonds_osa_api_invalid_registration_code);
                        } else if (reason.equals("invalidExternalDeviceId")) {
                            return owner.a_(R.string.bonds_osa_api_invalid_external_device_id);
                        }
                    }
                    throw e;
                }
            } else
                CaptiraBondsClient.getInstance(activity).registerDevice(data[0]);

            result = "ok";
        }

        return result;

    }

     protected void handleResult(String result) {
        super.onPostExecute(result);

        if (owner.n() == null)
            return;

        // Every result other than "ok", null included, re-enables the form.
        if (!"ok".equals(result)) {
            DeviceRegisterFragment.setBusyState(owner, false);
        }

        if (result != null) {
            // Alarms are scheduled only after a successful registration, and before the listener
            // swaps the screen.
            if (result.equals("ok")) {
                KeyboardUtil.hideKeyboard(owner.n(), owner.codeField);
                BBAlarmReceiver.scheduleAlarms(owner.n());

                owner.listener.onDeviceRegistered();
            } else
                showErrorMessage(result);

        }

    }

    @Override
    protected void onPreExecute() {
        DeviceRegisterFragment.setBusyState(owner, true);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }
 }
