/* Stand-in for the publisher's SDK command base: posts its params form-encoded to preferredUrl + path, on failure to sparedUrl + path, and keeps the reply body (null when neither answers). */
package com.talnora.core.task.command.abstracts;

import android.content.Context;
import android.util.Log;

import com.talnora.core.task.EfunCommandCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EfunCommand {
    private static final String TAG = "EfunCommand";

    protected Context mContext;
    /** The command's path under the preferred or spare URL. */
    protected String path;
    /** The command's request parameters. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    private String preferredUrl;
    private String sparedUrl;
    private EfunCommandCallBack callback;
    private String response;

    protected EfunCommand(Context context, String path) {
        this.mContext = context;
        this.path = path;
    }

    public void setPreferredUrl(String preferredUrl) {
        this.preferredUrl = preferredUrl;
    }

    public void setSparedUrl(String sparedUrl) {
        this.sparedUrl = sparedUrl;
    }

    public void setCallback(EfunCommandCallBack callback) {
        this.callback = callback;
    }

    public EfunCommandCallBack getCallback() {
        return callback;
    }

    public String getResponse() {
        return response;
    }

    /** Runs the request: the preferred URL first, then the spare one. */
    public void execute() {
        response = post(preferredUrl);
        if (response == null) {
            response = post(sparedUrl);
        }
    }

    private String post(String baseUrl) {
        if (baseUrl == null || baseUrl.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, baseUrl + path + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, baseUrl + path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
