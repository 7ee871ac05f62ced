/*
 * Builds a GET address from the server base, the page and the params, opens it with
 * Utils.downloadImageIS and reads the whole body into memory before parsing it as one JSON object.
 */
package it.calvevo.mobile.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSONReader {

    /**
     * GETs the server's page, with params as a query string whose values go as given, and parses
     * the body as a JSON object. Returns null when the server does not answer, answers an error
     * or sends no JSON object.
     */
    public static JSONObject read(String page, HashMap<String, String> params) {
        StringBuilder url = new StringBuilder(WebServices.getServer()).append(page);
        if (params != null) {
            char separator = '?';
            // HashMap iteration order is unspecified, so the parameter order in the address can
            // vary.
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append(separator).append(e.getKey()).append('=').append(e.getValue());
                separator = '&';
            }
        }
        InputStream in = Utils.downloadImageIS(url.toString());
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONReader", url + ": " + e);
            return null;
        }
    }
}
