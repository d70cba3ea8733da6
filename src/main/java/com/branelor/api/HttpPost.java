package com.branelor.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One POST request and its answer.
 */
public class HttpPost {
    public final int status;
    public final String body;

    private HttpPost(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public static HttpPost send(String url, String contentType, String content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    in.transferTo(answer);
                }
            }
            return new HttpPost(status, answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
