/*
 * Sends form-encoded POST requests, each on a new thread, and reports the outcome through
 * CommonCallback. The body is built from the params map, and the HTTP status decides between
 * onSuccess and onFailure. The connection is closed in finally before the callback runs. There is
 * no queue or pool, so every call starts its own thread.
 */
package com.evviza.superboys.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    private static String TAG = "HttpUtil";
    /**
     * requestPost uses only local variables, so the single shared instance can serve overlapping
     * calls.
     */
    private static HttpUtil mInstance;

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * Form-encoded UTF-8 POST on a thread of its own. The callback runs on that thread:
     * onSuccess(body) on HTTP 200, onFailure(status, message) on any other status and
     * onFailure(-1, message) on an I/O error.
     */
    public void requestPost(final String url, final Map<String, String> params, final CommonCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks a request that got no HTTP status; the catch block sets it again for
                // failures after a status was read.
                int code = -1;
                String body;
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Entries are joined in the map's own iteration order, and params must be
                    // non-null. An empty map sends an empty body. For example, a TreeMap {b=2,
                    // a="x y"} is sent as a=x+y&b=2, because URLEncoder writes a space as '+'.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(value, "UTF-8"));
                    }
                    // The body is encoded before connecting, so the exact byte count is known for
                    // fixed-length streaming.
                    byte[] data = form.toString().getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // The connect and read limits are each 15 s. A timeout is an IOException, so
                    // it ends as onFailure(-1, ...).
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Declaring the length up front sends the body with a Content-Length header
                    // instead of chunked encoding.
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.close();
                    code = conn.getResponseCode();
                    // Only 200 counts as success; any other status, including 204, goes to
                    // onFailure with the status reason.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        // The body is decoded as UTF-8 whatever charset the response declares.
                        body = bytes.toString("UTF-8");
                    } else {
                        // For a non-200 status the error body is not read; the callback gets the
                        // status line's reason text, which can be null.
                        body = conn.getResponseMessage();
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "requestPost " + url + " failed: " + e);
                    code = -1;
                    body = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                Logger.d(TAG, "requestPost " + url + " code = " + code);
                // The callback runs outside the try block, so an exception thrown by it is not
                // caught here and ends the worker thread.
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code, body);
                }
            }
        }).start();
    }
}
