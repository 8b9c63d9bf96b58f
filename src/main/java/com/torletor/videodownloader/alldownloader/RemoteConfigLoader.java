/*
 * Posts the package name to the config server on a fresh background thread for each fetchConfig
 * call. It hands the parsed JSON, or any exception, back through a main-looper Handler. One shared
 * instance holds only the application context, so it keeps no screen alive.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the ad-config server (AppConfig.adConfigUrl) for the app's ad ids: posts
 * {"package": <package name>} and expects a JSON object of ad ids back. The answer or the failure
 * reaches the listener on the main thread.
 */
public class RemoteConfigLoader {
    private static RemoteConfigLoader instance;
    private final Context context;

    private RemoteConfigLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RemoteConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigLoader(context);
        }
        return instance;
    }

    public void fetchConfig(SuccessListener listener) throws JSONException {
        // The body is built on the caller's thread, so a JSONException here is thrown to the
        // caller rather than reported through onError.
        String body = new JSONObject().put("package", context.getPackageName()).toString();
        String address = AppConfig.adConfigUrl;
        // The Handler is made before the thread starts, and both callbacks are posted through it,
        // so the listener always runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Any status other than 200, including other 2xx codes, becomes an IOException and
                // so ends up in onError.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks until the stream is exhausted.
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                }
                JSONObject config = new JSONObject(bytes.toString("UTF-8"));
                main.post(() -> listener.onResponse(config));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }
}
