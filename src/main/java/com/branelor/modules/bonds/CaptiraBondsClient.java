/*
 * Each call builds a form body from name and value pairs, posts it to the configured base URL plus
 * a path, and pulls single values out of the XML answer with XPath. registerDevice stores the
 * returned token in BondsPreferences, and checkIn later sends it, so registration must come first.
 * Only bodies shaped like an API error become CaptiraApiException; other HTTP errors pass through
 * unchanged.
 */
package com.branelor.modules.bonds;

import android.content.Context;
import android.provider.Settings;

import com.branelor.R;
import com.branelor.api.HttpPost;
import com.branelor.api.HttpResponseException;
import com.branelor.modules.bonds.model.BBLocation;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/** Client of the Captira bonds API (form-encoded requests, XML answers). */
public class CaptiraBondsClient {
    private final Context context;

    private CaptiraBondsClient(Context context) {
        this.context = context;
    }

    public static CaptiraBondsClient getInstance(Context context) {
        // Keeps the application context, so a client made from an activity does not hold that
        // activity. Each call builds a new instance.
        return new CaptiraBondsClient(context.getApplicationContext());
    }

    public void registerDevice(String code) throws IOException, XPathExpressionException, CaptiraApiException, HttpResponseException {
        // The device is identified by ANDROID_ID. A null id is sent as an empty value by post.
        String answer = post("/RegisterDevice", "code", code, "deviceId",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The token stored here is what checkIn sends and what isDeviceRegistered tests for.
        BondsPreferences.setDeviceToken(context, xpath(answer, "/response/deviceToken"));
    }

    public boolean checkIn(String checkInId, BBLocation location, String photo) throws IOException, XPathExpressionException, CaptiraApiException, HttpResponseException {
        // Coordinates go as Java's decimal strings, for example 40.5 and -74.25. A null token is
        // sent empty.
        String answer = post("/CheckIn", "token", BondsPreferences.getDeviceToken(context), "checkInId", checkInId,
                "latitude", "" + location.latitude, "longitude", "" + location.longitude, "photo", photo);
        // parseBoolean accepts only the text true, in any letter case. Every other value yields
        // false.
        return Boolean.parseBoolean(xpath(answer, "/response/success"));
    }

    private static String xpath(String xml, String expression) throws XPathExpressionException {
        // Parses the whole XML string again for each expression and returns the string value of
        // the match.
        return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(new StringReader(xml)));
    }

    /**
     * Posts the name and value pairs. An error with the API's error body is a CaptiraApiException.
     */
    private String post(String path, String... fields) throws IOException, XPathExpressionException, CaptiraApiException, HttpResponseException {
        StringBuilder form = new StringBuilder();
        // fields alternate name, value, so they must come in pairs or fields[i + 1] runs past the
        // end. For example, code and A B give code=A+B.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        try {
            return HttpPost.send(context.getString(R.string.bonds_captira_server_url) + path,
                    "application/x-www-form-urlencoded", form.toString());
        } catch (HttpResponseException e) {
            String error = e.getMessage();
            // Only bodies that start exactly with <error><code> count as API errors. For example,
            // <error><code>3</code><reason>x</reason></error> gives code 3 and reason x. A code
            // that is not a number throws NumberFormatException.
            if (error.startsWith("<error><code>")) {
                throw new CaptiraApiException(Integer.parseInt(xpath(error, "/error/code")), xpath(error, "/error/reason"));
            }
            // Any other error body rethrows the original exception with its status.
            throw e;
        }
    }
}
