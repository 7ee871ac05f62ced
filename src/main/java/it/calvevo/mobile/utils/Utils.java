/*
 * Static helpers the screens share: device and network checks, a GET that returns the body stream,
 * a PNG save, a last-known-location lookup and a form POST. Each one works from its arguments and
 * system services only, and none keeps state between calls.
 */
package it.calvevo.mobile.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /** Large and extra large screens count as tablets. */
    public static boolean isTablet(Context context) {
        // The size values of screenLayout rise from small through normal and large to xlarge, so
        // >= large takes the last two.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the body of a GET of the address, or returns null when it can't be had. */
    public static InputStream downloadImageIS(String url) {
        try {
            // openConnection does not connect; getInputStream does, and it throws on an error
            // status, so those answers also end in null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // The caller owns the returned stream and must close it.
            return conn.getInputStream();
        } catch (IOException e) {
            Log.e("Utils", url + ": " + e);
            return null;
        }
    }

    /** Writes the bitmap as a PNG into external storage and returns its file. */
    public static File saveScreenshot(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ShopApp");
        dir.mkdirs();
        // The current time in the name gives each save a file of its own, so earlier saves are
        // kept.
        File file = new File(dir, "share" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e("Utils", "saveScreenshot", e);
        }
        return file;
    }

    /** The newest last known location of any provider, or null when none has one. */
    public static Location getLastLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            // Example: providers with times 1000 and 2000 give the 2000 one; providers with no fix
            // are skipped.
            if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                newest = l;
            }
        }
        return newest;
    }

    /** POSTs the params form-encoded; an error answer or no answer throws IOException. */
    public static void sendPOSTRequest(String url, HashMap<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are URL-encoded as UTF-8 and joined with & in the map's iteration
            // order.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Reading the code sends the request and waits for the answer, so the check below
            // catches 4xx and 5xx statuses.
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException(url + " answered " + code);
            }
        } finally {
            // Runs whether or not the request failed.
            conn.disconnect();
        }
    }
}
