package com.weibo.sdk.android;

/**
 * Stand-in: the Sina Weibo SDK's entry point (not the real SDK). It keeps the app key and finds
 * the sign-in server by the app's API setting: the replacement server answers Sina's paths under
 * "sina/".
 */
public class Weibo {

    private static Weibo instance;

    private final String appKey;

    private Weibo(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo(appKey);
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The stand-ins build before the app's classes, so the API domain is read by name. */
    public static String serverUrl(String path) throws Exception {
        String domain = (String) Class.forName("com.lanrarex.android.util.ApplicationUtil")
                .getMethod("getDomain").invoke(null);
        return (domain.matches("https?://.*") ? domain : "https://" + domain) + "/" + path;
    }
}
