/*
 * Sends one HTTP POST with a UTF-8 body and reads the full answer as a UTF-8 string. Error
 * statuses become HttpResponseException, which carries both the code and the body.
 */
package com.branelor.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPost {

    /** Posts the content and returns the answer; one of status 400 and up is thrown with its body. */
    public static String send(String url, String contentType, String content) throws IOException, HttpResponseException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            // Closing the output stream finishes the request body before the status is read.
            out.write(content.getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // HttpURLConnection gives error bodies only through getErrorStream, which can be null when
        // no body was sent.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in != null) {
                in.transferTo(answer);
            }
        }
        // The body is read before this check so the exception can carry it. For example, a 409
        // with body Busy throws with message Busy and status 409.
        if (status >= 400) {
            throw new HttpResponseException(status, answer.toString("UTF-8"));
        }
        return answer.toString("UTF-8");
    }
}
