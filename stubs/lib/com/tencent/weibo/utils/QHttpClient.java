package com.tencent.weibo.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in: the Tencent Weibo SDK's HTTP client (not the real SDK). Requests go to the server that
 * the app's API setting names (the replacement server answers Tencent's paths under "tencent/").
 */
public class QHttpClient {

    /** The stand-ins build before the app's classes, so the API domain is read by name. */
    public static String serverUrl(String path) throws Exception {
        String domain = (String) Class.forName("com.lanrarex.android.util.ApplicationUtil")
                .getMethod("getDomain").invoke(null);
        return (domain.matches("https?://.*") ? domain : "https://" + domain) + "/" + path;
    }

    public String httpGet(String url, String queryString) throws Exception {
        return read((HttpURLConnection) new URL(url + "?" + queryString).openConnection());
    }

    public String httpPost(String url, String queryString) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(queryString.getBytes("UTF-8"));
        }
        return read(conn);
    }

    private String read(HttpURLConnection conn) throws Exception {
        if (conn.getResponseCode() != 200) {
            throw new Exception("HTTP " + conn.getResponseCode() + " from " + conn.getURL());
        }
        try (InputStream is = conn.getInputStream()) {
            return new String(is.readAllBytes(), "UTF-8");
        }
    }
}
