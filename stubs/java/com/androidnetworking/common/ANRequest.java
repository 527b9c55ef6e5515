// Stand-in for Fast Android Networking's request and its builders (see AndroidNetworking): one
// class serves both, since the app only chains the calls.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class ANRequest {

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Priority priority;
    private JSONObject body;

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ANRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public ANRequest addHeaders(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public ANRequest build() {
        return this;
    }

    /**
     * Runs the request on a new thread and hands its answer to the listener on the main thread: the
     * JSON object, or an ANError for a failed connection, an HTTP error or an answer that is not a
     * JSON object.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(execute());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (Exception e) {
                    final ANError error = new ANError(url + ": " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }).start();
    }

    private String execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new Exception("HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
