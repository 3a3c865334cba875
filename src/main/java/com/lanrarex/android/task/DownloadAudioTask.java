/*
 * Downloads a remote audio file in AMR format into a File supplied by the caller, using
 * HttpURLConnection. The request sends the app's auth cookie, user agent, locale and client
 * version as headers. onExecute rewrites the url, opens the connection and streams the body to
 * disk, and its finally block always closes the streams and disconnects. Copy errors and general
 * IO errors fail the task as FoxflyException, while an out-of-memory error or a malformed address
 * is only logged and the task ends normally.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.util.Log;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.ParserUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 下载远程声音文件，比如语音等。
 */
public class DownloadAudioTask extends FoxflyTask<Context> {

    /**
     * This field is public and is overwritten by onExecute, so after a run it holds the address
     * with the format parameter appended.
     */
    public String url;
    private File audioFile;

    /**
     * Http请求Header的静态常量标识
     */
    private static final String CONNECTION = "Connection";
    private static final String CLOSE = "close";
    private static final String ENABLED = "enabled";
    private static final String STATUS_CODE = "status-code";
    private static final String ACCEPT = "Accept";
    private static final String APPLICATION_JSON = "application/json";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ACCEPT_LANGUAGE = "Accept-Language";
    private static final String GZIP = "gzip";
    private static final String USER_AGENT = "User-Agent";
    private static final String COOKIE = "Cookie";
    private static final String CLIENT_VERSION_KEY = "Client-Version";
    private static final int READ_TIMEOUT = 5000;

    /**
     * Both header values are computed once when the class is loaded and are shared by every
     * instance.
     */
    private static final String CLIENT_VERSION = "Zaizher Android v" + ApplicationUtil.getVersionName();
    private static final String APPLICATION_USER_AGENT = ApplicationUtil.getUserAgent();

    public DownloadAudioTask(Context context, String url, File audioFile) {
        super(context);
        this.url = url;
        this.audioFile = audioFile;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        InputStream is = null;
        URL imageUrl = null;
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;

        try {
            // 修改下载格式
            String s;
            if(url.indexOf("?") != -1) {
                s = "&";
            } else {
                s = "?";
            }

            url += s + "format=amr";

            imageUrl = new URL(url);
            // 关闭connection重用
            Utils.disableConnectionReuseIfNecessary();

            conn = (HttpURLConnection) imageUrl.openConnection();
            // The request carries the stored auth token as a cookie, so the download uses the
            // app's current session.
            conn.addRequestProperty(COOKIE, ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
            conn.addRequestProperty(USER_AGENT, APPLICATION_USER_AGENT);
            conn.addRequestProperty(ACCEPT, APPLICATION_JSON);
            conn.addRequestProperty(ACCEPT_ENCODING, GZIP);
            conn.addRequestProperty(ACCEPT_LANGUAGE, ApplicationUtil.getCurrentLocale());
            conn.addRequestProperty(CLIENT_VERSION_KEY, CLIENT_VERSION);
            conn.addRequestProperty(STATUS_CODE, ENABLED);
            conn.addRequestProperty(CONNECTION, CLOSE);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(READ_TIMEOUT);
            if (ApplicationUtil.isDebuggable()) {
                // Reading a response header makes HttpURLConnection send the request at this
                // point. In debuggable builds the connection is therefore made here rather than at
                // getInputStream.
                Log.i("test1","url:"+url+"   uuid:"+conn.getHeaderField("REQUEST_UUID"));
                log.debug(String.format("DownloadAudioTask url: [%s] ", url));
            }

            is = conn.getInputStream();
            bos = new BufferedOutputStream(new FileOutputStream(audioFile), 8192);
            // On a copy error the partly written file is removed and the task fails.
            try {
                IOUtils.copy(is, bos);
            } catch (Exception ex) {
                ex.printStackTrace();
                audioFile.delete();
                throw new FoxflyException(ex);
            }
        } catch (OutOfMemoryError ex) {
            log.error("获取远程音频时，发生内存溢出的问题:" + url, ex);
        } catch (MalformedURLException ex) {
            log.warn(String.format("要下载音频时，但音频地址不是一个合法的地址: %s, 所以不会下载这次", url), ex);
        } catch (IOException ex) {
            log.debug("can't get remoge image with url" + url, ex);
            throw new FoxflyException(ex);
        } finally {
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    public File getAudioFile() {
        return audioFile;
    }

}
