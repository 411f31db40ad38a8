package com.zenmevex.lamkit.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and plain HTTP streams.
 */
public class LamNetworkHelper {

    /**
     * A stream with the length the server announced (-1 when unknown).
     */
    public static class InputStreamHolder {
        public InputStream in;
        public long size;
    }

    /**
     * Opens the URL; the caller closes the stream. A status of 400 or above throws.
     */
    public static InputStream getInputStream(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
            connection.disconnect();
            throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
