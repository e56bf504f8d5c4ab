/*
 * Runs API calls on a cached thread pool with HttpURLConnection and hands each result back on the
 * main thread. exec builds the URL from the base and the request, writes the JSON body for POST,
 * and reads the status, headers and body. It then posts everything to deliver on the main looper.
 * deliver decodes a 2xx body into the listener's type for onFinish. Any other status, an I/O
 * error, or a body that fails to decode goes to onFail with the best message available.
 */
package com.zalterix.util.http;

import android.os.Handler;
import android.os.Looper;

import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends API requests off the main thread and reads their JSON answers.
 */
public class ApiService {
    private final String baseUrl;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApiService(String baseUrl) {
        // One trailing slash is stripped because ApiRequest.url starts its suffix with a slash; a
        // base ending in / would otherwise yield a doubled slash.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public <T> void exec(final ApiRequest request, final ApiResponseListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the connection fails before a status is read, which onFail reports
                // as no answer.
                int code = 0;
                String body = null;
                IOException error = null;
                List<NameValuePair> headers = new ArrayList<>();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url(baseUrl)).openConnection();
                    if (request.isPost()) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(request.body().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = conn.getResponseCode();
                    for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                        if (header.getKey() != null) {
                            // Only the first value of each header is kept; the null key, which
                            // holds the status line, is skipped.
                            headers.add(new NameValuePair(header.getKey(), header.getValue().get(0)));
                        }
                    }
                    // Statuses of 400 and above carry their body on the error stream, and
                    // getInputStream would throw for them.
                    body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                } catch (IOException e) {
                    error = e;
                }
                final int fCode = code;
                final String fBody = body;
                final IOException fError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, listener, fCode, headers, fBody, fError);
                    }
                });
            }
        });
    }

    /**
     * An aborted request's listener hears nothing more.
     */
    public void abort(ApiRequest request) {
        request.aborted = true;
    }

    private <T> void deliver(ApiRequest request, ApiResponseListener<T> listener, int code,
                             List<NameValuePair> headers, String body, IOException error) {
        // The check runs here on the main thread, so an abort still silences the listener after
        // the network work is done.
        if (request.aborted) {
            return;
        }
        if (error == null && code / 100 == 2) {
            T response = JacksonUtils.readAs(body, listener.responseType);
            // A missing 2xx body, or one that doesn't decode, falls through to onFail with the
            // same status.
            if (response != null) {
                try {
                    listener.onFinish(request, response);
                } catch (Exception e) {
                    Log.e("fail to handle the answer", e);
                }
                return;
            }
        }
        ApiResponse response = body == null ? null : JacksonUtils.readAs(body, ApiResponse.class);
        String message = response != null && response.message != null ? response.message
                : error != null ? error.getMessage() : "HTTP " + code;
        listener.onFail(request, code, headers, message, response, error);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bodies are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
