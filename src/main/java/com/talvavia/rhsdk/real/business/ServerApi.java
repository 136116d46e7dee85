/*
 * Splits the work in two. login turns the server's JSON answer into a LoginResult0 and reports
 * exactly once per call. post does the raw HTTP exchange and throws on any failure, and login
 * turns that into a failure with code -1. Each login call starts its own thread.
 */
package com.talvavia.rhsdk.real.business;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.rhsdk.real.business.entity.params.LoginParams;
import com.talvavia.rhsdk.real.business.entity.result.LoginResult0;
import com.talvavia.rhsdk.real.http.HttpCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game SDK's server, at the URL in the meta-data TALVAVIA_SDK_SERVER_URL. Calls run on a worker
 * thread and answer on the main looper.
 */
public class ServerApi {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServerApi(Context context) {
        this.context = context;
    }

    /** Posts the params as JSON to /login; the answer is {"code":int,"msg":string}, code 0 is success. */
    public void login(final LoginParams params, final HttpCallback<LoginResult0> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginResult0 result = new LoginResult0();
                try {
                    JSONObject answer = new JSONObject(post("/login", params.toJson()));
                    // getInt throws if code is missing or not a number, which sends the call to
                    // the catch with code -1; msg uses optString, so a missing msg becomes empty.
                    int code = answer.getInt("code");
                    (code == 0 ? result.setSeccuss() : result.setFail()).setCode(code)
                            .setErrorMsg(answer.optString("msg"));
                } catch (Exception e) {
                    // Covers network, HTTP-status and JSON errors alike; a refused connection, for
                    // example, gives status fail, code -1 and the exception's text as the message.
                    result.setFail().setCode(-1).setErrorMsg(e.toString());
                }
                // The result is fully built before posting, and nothing writes to it afterwards.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }

    private String post(String path, String body) throws Exception {
        // Read on every call, so a change to the meta-data affects the next request. A null
        // metaData throws here, and an absent setting leaves only "/login", which new URL rejects;
        // either way login reports code -1.
        String base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("TALVAVIA_SDK_SERVER_URL", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Both timeouts are 10 seconds, which bounds how long a worker thread can block on
            // connect or on read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the body in 1024-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
