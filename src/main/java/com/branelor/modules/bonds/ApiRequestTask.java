/*
 * Runs an API request off the main thread and turns each checked exception that runRequest
 * declares into a message for the user. Subclasses implement runRequest, and doInBackground calls
 * it. Each exception type maps to a string resource, except OsaApiException, whose message is
 * built from its JSON details. Messages go to the UI thread through runOnUiThread on the
 * fragment's n() result, so they can be raised from the background thread. A failed request leaves
 * the result null, and the subclasses' handleResult methods read that null as an error already
 * shown.
 */
package com.branelor.modules.bonds;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.branelor.R;
import com.branelor.api.HttpResponseException;
import com.branelor.util.DeviceUtil;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base task for API requests
 */
abstract  public class ApiRequestTask extends AsyncTask<Object, Void, Object> {

    /**
     * Fragment that supplies n() and a_. showErrorResource and showErrorMessage drop their message
     * whenever n() returns null.
     */
    Fragment fragment;

    public ApiRequestTask(Fragment root) {
        fragment = root;
    }

    /**
     * Override this method to run your API request
     * @param params request parameters
     * @return request results
     * @throws HttpResponseException
     * @throws CaptiraApiException
     * @throws com.branelor.modules.bonds.OsaApiException
     * @throws java.io.IOException
     * @throws javax.xml.xpath.XPathExpressionException
     * @throws org.json.JSONException
     */
    protected abstract Object runRequest(Object... params)
            throws HttpResponseException, CaptiraApiException, OsaApiException, IOException, XPathExpressionException, JSONException;


    /**
     * Resolves resId through a_ only while n() is non-null, then passes the text on to
     * showErrorMessage.
     */
    protected void showErrorResource(int resId)
    {
        if (fragment.n() != null) {
            showErrorMessage(fragment.a_(resId));
        }
    }
    /**
     * Wraps the message in ErrorMessageRunnable and posts it with runOnUiThread, which is why
     * doInBackground can call it directly. Nothing is posted when n() is null.
     */
    protected void showErrorMessage(final String message) {
        if ( fragment.n() != null ) {
            fragment.n().runOnUiThread(new ErrorMessageRunnable(this, message));
        }
    }

    protected void  showToast(String msg) {
        Toast.makeText(fragment.n(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected Object  doInBackground(Object... params) {
        // res stays null both when n() is null up front and when any caught exception ends the
        // request, so callers cannot tell these cases apart by the result.
        Object res = null;
        FragmentActivity activity = fragment.n();
        if (activity == null) {
            return res;
        }
        try {
            res = runRequest( params );
        } catch (IOException e) {
            // An IOException shows the no-network text only when DeviceUtil finds no connectivity;
            // otherwise it shows the generic network error.
            if ( !DeviceUtil.isNetworkAvailable(activity) )
                showErrorResource(R.string.common_no_network);
            else
                showErrorResource(R.string.common_network_error);

        } catch (XPathExpressionException e) {
            Log.e("bonds.ApiRequestAsyncTask", "XML parsing exception: " + e.toString());
            showErrorResource(R.string.common_internal_server_error);
        } catch (CaptiraApiException e) {
            // Only code 500 with reason internalServerError gets the internal-error text. A 404,
            // or a 500 with any other reason, shows the unknown bonds error.
            if (e.getErrorCode() == 500 && e.getErrorReason().equals("internalServerError")) {
                showErrorResource(R.string.common_internal_server_error);
            }
            else {
                showErrorResource(R.string.bonds_api_unknown_error);
            }
        } catch (JSONException e) {
            Log.e("bonds.ApiRequestAsyncTask", "JSON parsing exception: " + e.toString());
            showErrorResource(R.string.common_internal_server_error);
        } catch (HttpResponseException e) {
            Log.e("bonds.ApiRequestAsyncTask", "HTTP Response exception: " + e.getStatusCode()
                        + " - " + e.getMessage());
            showErrorResource(R.string.common_internal_server_error);
        } catch (OsaApiException e) {
            // Reads the first entry of the details' errors array. Reason internalError maps to the
            // internal-error resource; any other reason is shown raw as "code - reason - message".
            // With an empty array, the top-level code and message are shown, e.g. "400 - Bad
            // request".
            try {
                JSONObject json = e.getDetails();
                JSONArray errors = json.getJSONArray("errors");
                if (errors.length() > 0) {
                    JSONObject error = errors.getJSONObject(0);
                    String reason = error.getString("reason");
                    if (reason.equals("internalError")) {
                        showErrorResource(R.string.common_internal_server_error);
                    } else {
                        showErrorMessage(json.getInt("code") + " - " + reason
                                + " - " + error.getString("message"));
                    }
                } else {
                    showErrorMessage(json.getInt("code")
                            + " - " + json.getString("message"));
                }
            } catch (JSONException jex) {
                // If the details lack the expected keys, the user gets the internal-error text
                // instead of a raw message.
                Log.e("bonds.ApiRequestAsyncTask", "JSON parsing exception: " + jex.toString());
                showErrorMessage(fragment.a_(R.string.common_internal_server_error));
            }
        }

        return res;
    }
}
