/*
 * Runs a single HTTP request on an AsyncTask. doInBackground encodes the parameters once and tries
 * the preferred domain. It falls back to the spare one only when the first yields null.
 * onPostExecute then hands the body, or an error, to the callback. Any exception or non-200 status
 * becomes null, so the callback learns only success or error, with no detail.
 */
package com.talnora.tc.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnora.tc.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request to the preferred domain and, when that does not answer, to the spare domain.
 * The answer reaches the request's callback on the UI thread.
 */
public class HttpRequestClient {

    private static final String LOG_TAG = "HttpRequestClient";
    /**
     * Milliseconds, applied both to connecting and to each read.
     */
    private static final int TIME_OUT = 10000;

    public enum Request {
        GET, POST
    }

    /**
     * @param showLoading every caller passes false and shows its own loading, so the task shows none
     * @return the task; {@code execute()} starts it
     */
    public static AsyncTask<String, Void, String> newCall(RequestBeen requestBeen, Context context, Request request,
                                                         boolean showLoading) {
        return new CallTask(requestBeen, request);
    }

    private static class CallTask extends AsyncTask<String, Void, String> {
        private final RequestBeen requestBeen;
        private final Request request;

        CallTask(RequestBeen requestBeen, Request request) {
            this.requestBeen = requestBeen;
            this.request = request;
        }

        @Override
        protected String doInBackground(String... args) {
            // Encoded once and reused for the spare domain, so both domains see the same query.
            String query = encode(requestBeen.getParams());
            String result = call(requestBeen.getPreferredDomain(), query);
            // The spare is tried only when the first call returns null, not when an answer reports
            // a failure code; an empty body still counts as a success.
            if (result == null && !TextUtils.isEmpty(requestBeen.getSpareDomain())) {
                result = call(requestBeen.getSpareDomain(), query);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread; with no callback the result is dropped.
            RequestCallback callback = requestBeen.getCallback();
            if (callback != null) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError();
                }
            }
        }

        /**
         * Asks domain + interfaceAddr; null when the domain is empty, unreachable or does not
         * answer 200.
         */
        private String call(String domain, String query) {
            if (TextUtils.isEmpty(domain)) {
                return null;
            }
            String address = domain + requestBeen.getInterfaceAddr();
            HttpURLConnection connection = null;
            try {
                // GET adds the query to the URL only when there are parameters, so an empty map
                // leaves no trailing '?'. Example: a map with a=1 and b="x y" gives a query such
                // as a=1&b=x+y.
                if (request == Request.GET && query.length() > 0) {
                    address = address + "?" + query;
                }
                LogUtil.d(LOG_TAG, request + " " + address);
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIME_OUT);
                connection.setReadTimeout(TIME_OUT);
                connection.setRequestMethod(request.name());
                // POST sends the same query as a form body with its exact byte length, so the body
                // is streamed rather than buffered.
                if (request == Request.POST) {
                    byte[] body = query.getBytes("UTF-8");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                // Any status but 200, even another 2xx such as 204, is treated as no answer.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtil.e(LOG_TAG, address + " answered " + connection.getResponseCode());
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the server names.
                return bytes.toString("UTF-8");
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, address + " failed: " + e);
                return null;
            } finally {
                // connection stays null when the URL cannot be parsed or opened, so disconnect
                // runs only on an opened connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Builds key=value pairs joined by '&' in the map's iteration order, with both sides
         * URL-encoded as UTF-8. A null value becomes an empty value, and a null map an empty
         * query.
         */
        private static String encode(Map<String, String> params) {
            StringBuilder builder = new StringBuilder();
            if (params != null) {
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (builder.length() > 0) {
                            builder.append('&');
                        }
                        builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                } catch (java.io.UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this wrapping only satisfies the
                    // checked exception.
                    throw new IllegalStateException(e);
                }
            }
            return builder.toString();
        }
    }
}
