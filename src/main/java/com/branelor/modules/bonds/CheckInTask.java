/*
 * Uploads a check-in for a BondsFragment. The host's photo is JPEG-compressed, Base64-encoded and
 * sent, with the host's location and checkInId, through the OSA or Captira client that
 * BondsPreferences selects. onPreExecute marks the host busy, and onPostExecute passes the "ok",
 * "fail" or null result to handleResult. handleResult closes the page on success and clears the
 * busy state otherwise. Exceptions are reported by ApiRequestTask and reach handleResult as null.
 */
package com.branelor.modules.bonds;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.Toast;

import com.branelor.App;
import com.branelor.R;
import com.branelor.api.HttpResponseException;
import com.branelor.modules.bonds.model.BBLocation;
import com.branelor.modules.bonds.model.CheckInRecord;
import com.branelor.util.DateUtil;
import com.branelor.util.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;

/**
 * Process a check-in API call in a background task and handle the result.
 */
class CheckInTask extends ApiRequestTask {
    final BondsFragment host;

    public CheckInTask(BondsFragment host, Fragment root) {
        super(root);
        this.host = host;
    }

    @Override
    protected Object runRequest(Object[] params) throws HttpResponseException, CaptiraApiException, OsaApiException, IOException, XPathExpressionException, JSONException {
        // AsyncTask supplies an Object[]; copying it into a String[] lets checkIn take typed
        // varargs, and throws ArrayStoreException if any param is not a String.
        return checkIn(Arrays.copyOf(params, params.length, String[].class));
    }

    protected String checkIn(String... post) throws HttpResponseException, CaptiraApiException, OsaApiException, IOException, XPathExpressionException, JSONException {
        String result = null;
        FragmentActivity activity = host.n();
        if (activity != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Requires host.photo to be non-null at this point. Quality 90 keeps the upload
            // smaller than a lossless image.
            host.photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] imageData = baos.toByteArray();

            boolean success;
            if (BondsPreferences.isOsaMode(activity))
                success = OsaBondsClient.getInstance(activity).checkIn(host.checkInId, new BBLocation(host.location), Base64.encodeToString(imageData, Base64.NO_WRAP ));

            else
                success = CaptiraBondsClient.getInstance(activity).checkIn(host.checkInId, new BBLocation(host.location), Base64.encodeToString(imageData, Base64.NO_WRAP ));


            // A successful upload on the same calendar day as a stored manual check-in uses up
            // that record: the record is cleared, the check-in time is reset to epoch 0, and the
            // alarm state is reset. A manual record from another day is kept.
            if ( success) {
                // check for a manual check-in
                CheckInRecord record = BondsPreferences.getCheckInSettings(activity).getManualCheckIn();
                if ( record != null ) {
                    Date now = new Date();
                    if ( DateUtil.isSameDay(now, record.getDate())) {
                        // clear the manual check-in and reset the check-in time
                        BondsPreferences.getCheckInSettings(activity).setManualCheckIn(null);
                        BondsPreferences.getCheckInSettings(activity).setCheckInTime(new Date(0));
                        // clear the alarm state
                        BondsPreferences.resetAlarmState(activity);
                    }
                }

                // handleResult distinguishes only "ok" and "fail"; the result stays null when the
                // host's n() was null.
                result = "ok";
            } else {
                result = "fail";
            }

        }

        return result;

    }

    @Override
    protected void showToast(String msg) {
        DialogUtil.showAlert(host.n(), null, msg);
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        // Skips all UI work once the host's n() returns null.
        if (host.n() == null)
            return;

        if (result != null) {
            if (result.equals("ok")) {
                Toast.makeText(host.n(), R.string.bonds_record_check_in_success, Toast.LENGTH_SHORT).show();
                App.finishPage(host);
            } else {
                // A rejected check-in re-enables the UI and shows the failure through the
                // overridden showToast. A null result, whose error was already shown, only
                // re-enables the UI.
                BondsFragment.setCheckInBusy(host, false);
                showToast(host.a_(R.string.bonds_record_check_in_failed));
            }
        } else {
            BondsFragment.setCheckInBusy(host, false);
        }

    }

    @Override
    protected void onPreExecute() {
        BondsFragment.logMessage(host, "Started check-in");

        BondsFragment.setCheckInBusy(host, true);
        // Recorded on the host before the upload begins.
        host.checkInStarted = true;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }
 }
