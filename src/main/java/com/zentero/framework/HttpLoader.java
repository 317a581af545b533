/*
 * Runs each request on its own new thread. The worker posts the form, reads the whole reply as
 * UTF-8 and tries to parse it as a JSON object, then hands one status code and that object to the
 * main looper. Every path, success or exception, ends in exactly one callback, and no state is
 * shared between requests.
 */
package com.zentero.framework;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts form fields to a URL off the main thread and hands the outcome to a callback on the main
 * thread (the codes are listed in HttpLoaderCallback).
 */
public final class HttpLoader {
    private static final int TIMEOUT_MS = 15000;

    /** fields holds names and values in turn. */
    public static void post(final String url, final HttpLoaderCallback callback, final String... fields) {
        new Thread(() -> {
            int code;
            JSONObject json = null;
            try {
                StringBuilder form = new StringBuilder();
                // Steps through the fields in pairs. Only values are URL-encoded and names go in
                // as given, so ("order_id", "a b") becomes order_id=a+b. An odd count makes
                // fields[i + 1] throw, which ends in status 5.
                for (int i = 0; i < fields.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply becomes
                // status 2 and its body is never read.
                String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                try {
                    json = new JSONObject(reply);
                } catch (JSONException e) {
                    LogUtil.e("HttpLoader", "not JSON: " + reply);
                }
                code = 1;
            } catch (SocketTimeoutException e) {
                code = 3;
            } catch (IOException e) {
                code = 2;
            } catch (NullPointerException e) {
                code = 4;
            } catch (Exception e) {
                code = 5;
            }
            final int result = code;
            final JSONObject reply = json;
            new Handler(Looper.getMainLooper()).post(() -> callback.callback(result, reply));
        }).start();
    }
}
