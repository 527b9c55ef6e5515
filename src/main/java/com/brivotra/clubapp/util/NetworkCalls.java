package com.brivotra.clubapp.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Blocking HTTP calls for code that already runs off the main thread, such as an AsyncTask. */
public class NetworkCalls {

    /**
     * Makes the request and returns the answer parsed as a JSON object, or null when the request
     * fails, the server answers with an HTTP error or the answer is not a JSON object. method is
     * 0 for GET, else POST; body is sent when it is not null. params, context, tag and showProgress
     * are accepted for the callers' form and not used.
     */
    public JSONObject networkCall(int method, String url, JSONObject body, Map<String, String> headers,
                                  Map<String, String> params, Context context, String tag,
                                  boolean showProgress) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == 0 ? "GET" : "POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return new JSONObject(text.toString("UTF-8"));
            }
        } catch (Exception e) {
            Log.e("NetworkCalls", url + ": " + e);
            return null;
        }
    }
}
