/*
 * Sends the app's HTTP requests and turns each response into an object through ParserUtil. GET and
 * form-encoded POSTs go over HttpURLConnection or HttpsURLConnection. Multipart and string-body
 * POSTs go over the Apache DefaultHttpClient, and file uploads go over a separately built ch.boye
 * client. Each path adds the same core headers: a cookie from the stored auth token, user agent,
 * locale, client version and the status-code flag. It also applies the connectionTimeout and
 * readTimeout fields, which stay 0 (no timeout for HttpURLConnection) until set. Codes 200 and 302
 * are parsed, most paths hand 290 to ErrorUtil, other codes become PlainException and IOExceptions
 * become NetworkException.
 */
package com.lanrarex.http;

import ch.boye.httpclientandroidlib.HttpEntityEnclosingRequest;
import ch.boye.httpclientandroidlib.HttpRequest;
import ch.boye.httpclientandroidlib.NoHttpResponseException;
import ch.boye.httpclientandroidlib.client.HttpRequestRetryHandler;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.Utils;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.NetworkException;
import com.lanrarex.error.PlainException;
import com.lanrarex.util.ErrorUtil;
import com.lanrarex.util.HttpUtil;
import com.lanrarex.util.ParserUtil;
import com.lanrarex.util.StopWatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.type.TypeReference;

/**
 * The timeout fields are read again on every request, so changing them affects only later calls
 * made through this instance.
 */
public class JacksonPlainHttpManagerProvider implements JacksonPlainHttpManager {

  /**
   * Computed once when the class loads and reused for every request's User-Agent header.
   */
  private static final String APPLICATION_USER_AGENT = ApplicationUtil.getUserAgent();

  /**
   * Shared by httpsPostMultiPart and the StringEntity overload of httpPostMultiPart, which write
   * redirect and timeout settings into its params on every call, so those settings persist on the
   * client between calls.
   */
  private DefaultHttpClient httpClient = new DefaultHttpClient();
  /**
   * Only stored and returned here; the request paths build their Cookie header from
   * PreferencesUtil.getAuthToken() instead of this field.
   */
  private String cookie;
  /**
   * Milliseconds, passed to setReadTimeout or the Apache socket timeout; with HttpURLConnection a
   * value of 0 waits indefinitely.
   */
  private int readTimeout;
  private int connectionTimeout;

  /**
   * Sent as the value of the Client-Version header on every request path.
   */
  private static final String CLIENT_VERSION =
      "Zaizher Android v" + ApplicationUtil.getVersionName();

  private static final Log log = Log.getInstance();

  private static final String CLIENT_VERSION_KEY = "Client-Version";

  private static final String STATUS_CODE = "status-code";
  private static final String USER_AGENT = "User-Agent";
  private static final String ACCEPT = "Accept";
  private static final String ACCEPT_ENCODING = "Accept-Encoding";
  private static final String COOKIE = "Cookie";
  private static final String CONNECTION = "Connection";
  private static final String CONTENT_LENGTH = "Content-Length";
  private static final String ACCEPT_LANGUAGE = "Accept-Language";

  private static final String AUTH_TOKEN = "auth_token";
  private static final String ENABLED = "enabled";
  private static final String GZIP = "gzip";
  private static final String APPLICATION_JSON = "application/json";
  private static final String CLOSE = "close";
  private static final String DEFAULT_CONTENT_LENGTH = "1000";

  public int getReadTimeout() {
    return readTimeout;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public int getConnectionTimeout() {
    return connectionTimeout;
  }

  public void setConnectionTimeout(int connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }

  public String getCookie() {
    return cookie;
  }

  public void setCookie(String cookie) {
    this.cookie = cookie;
  }

  /**
   * Passes a null typeref, so the body is extracted without a type reference.
   */
  public Object httpGet(String urlString, List<? extends NameValuePair> params)
      throws FoxflyException {
    return httpGet(urlString, params, null);
  }

  // Return the object parsed by jackson parser.
  // If typeref is null, the value is extracted without a type reference.
  public Object httpGet(String urlString, List<? extends NameValuePair> params, TypeReference<?> typeref)
      throws FoxflyException {
    HttpURLConnection conn = null;
    try {
      // For example, params [(a,1),(b,"x y")] give urlString + "?a=1&b=x+y"; a null or empty list
      // leaves the URL unchanged.
      StringBuilder sb = new StringBuilder(urlString);

      if (params != null && params.size() > 0) {
        sb.append('?').append(URLEncodedUtils.format(params, "UTF-8"));
      }
      URL url = new URL(sb.toString());
      conn = (HttpURLConnection) url.openConnection();
      setConnectionParams(conn);
      // getResponseCode sends the request, so every header from setConnectionParams must be added
      // before this line.
      int responseCode = conn.getResponseCode();
      // Codes below 400 are read from the input stream and the rest from the error stream, which
      // can be null when the server sends no body.
      InputStream is = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
      ParserUtil.loggerForResponse(conn);
      if (responseCode == 200 || responseCode == 302) {

        if (typeref == null) {
          return ParserUtil.extractValue(conn, is);
        }
        else {
          // The choice of extractor is a plain substring test on the whole URL, so the host text
          // also matches if it appears in a path or query.
          if (urlString.indexOf("api.indeed.com") != -1)
            return ParserUtil.extractValueForRenRen(conn, is, typeref);
          else
            return ParserUtil.extractValue(conn, is, typeref);
        }
      } else if (responseCode == 290) {
          // The value ErrorUtil builds for code 290 is returned to the caller rather than thrown.
          return ErrorUtil.handleErrorCode(conn, is);
      } else if (responseCode == 404) {
        // The full URL with its query is logged only when log collection is enabled; the caller
        // always gets the generic connection-error message.
        if (PreferencesUtil.isCollectLog())
          Application.log("debug", "http: 404 not found: " + sb.toString());
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      } else if (is != null) {
        // For any other status, the body text itself becomes the exception message.
        String error = HttpUtil.readString(is);
        is.close();
        throw new PlainException(error);
      } else {
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      }
    } catch (IOException e) {
      // MalformedURLException and socket timeouts are also IOExceptions, so they surface here as
      // NetworkException.
      throw new NetworkException(e);
    } finally {
      // Runs after parsing has already consumed the stream inside the try, so disconnecting cannot
      // cut off a result being returned.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  public Object httpPost(String urlString, List<? extends NameValuePair> params, TypeReference<?> typeref)
      throws FoxflyException {

    if (PreferencesUtil.isCollectLog())
      Application.log("debug", "http: post url: " + urlString);
    HttpURLConnection conn = null;
    try {
      URL url = new URL(urlString);
      conn = (HttpURLConnection) url.openConnection();
      // The method must be set before the connection is opened; setting it after getOutputStream
      // or getResponseCode throws IllegalStateException.
      conn.setRequestMethod("POST");
      Object result;
      setConnectionParams(conn);
      // With null or empty params no body is written, and the POST goes out without a body when
      // getResponseCode is called.
      if (params != null && params.size() > 0) {
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        OutputStream os = conn.getOutputStream();
        String param = URLEncodedUtils.format(params, "UTF-8");
        if (PreferencesUtil.isCollectLog())
          Application.log("debug", "http: post param: " + param);
        // URL-encoded output is pure ASCII, so the platform default charset used by getBytes does
        // not change the bytes.
        byte[] buffer = param.getBytes();
        os.write(buffer);
        os.flush();
        // The body must be complete and closed before getResponseCode reads the reply.
        os.close();
      }
      InputStream is;
      int responseCode = conn.getResponseCode();
      ParserUtil.loggerForResponse(conn);
      // Unlike httpGet, the input stream is opened only for 200, 302 and 290, and the error stream
      // only for the final branch.
      if (responseCode == 200 || responseCode == 302) {
        is = conn.getInputStream();
        if (typeref == null) {
          result = ParserUtil.extractValue(conn, is);
        }
        else
        {
          // 人人网返回数据的处理方式
          if (urlString.indexOf("api.renren.com") != -1)
              result = ParserUtil.extractValueForRenRen(conn, is, typeref);
          else
              result = ParserUtil.extractValue(conn, is, typeref);
        }
      } else if (responseCode == 290) {
        is = conn.getInputStream();
          result = ErrorUtil.handleErrorCode(conn, is);
      } else if (responseCode == 404) {
        if (PreferencesUtil.isCollectLog()) {
          // The logged line includes the encoded form parameters, so credentials sent as params
          // would appear in the collected log.
          Application.log("debug", "http: 404 not found: " + urlString + " params: "
              + (params == null ? "" : URLEncodedUtils.format(params, "UTF-8")));
        }
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      } else {
        is = conn.getErrorStream();
        if (is != null) {
          String error = HttpUtil.readString(is);
          is.close();
          throw new PlainException(error);
        } else {
          throw new PlainException(ResourceUtil.getString(R.string.connection_error));
        }
      }
      // The result is fully parsed before the finally block disconnects.
      return result;
    } catch (IOException e) {
      throw new NetworkException(e);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  public Object httpPost(String urlString, List<? extends NameValuePair> params) throws FoxflyException {
    return httpPost(urlString, params, null);
  }

  /**
   * The URL must be https; an http URL fails the cast with a ClassCastException, which is not
   * wrapped in a FoxflyException.
   */
  public Object httpsPost(String urlString, List<? extends NameValuePair> params) throws FoxflyException {
    HttpsURLConnection conn = null;
    try {
      URL url = new URL(urlString);
      conn = (HttpsURLConnection) url.openConnection();
      conn.setRequestMethod("POST");
      setConnectionParams(conn);
      Object result;
      if (params != null && params.size() > 0) {
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // With redirects off, a 302 is returned as is and its own body is parsed.
        conn.setInstanceFollowRedirects(false);
        conn.setHostnameVerifier(verifier);
        OutputStream os = conn.getOutputStream();
        String param = URLEncodedUtils.format(params, "UTF-8");
        byte[] buffer = param.getBytes();
        os.write(buffer);
        os.flush();
        os.close();
      }
      InputStream is;
      int responseCode = conn.getResponseCode();
      // Only 200 and 302 are parsed; every other code, 290 included, throws the generic connection
      // error without reading the body.
      if (responseCode == 200 || responseCode == 302) {
        is = conn.getInputStream();
          result = ParserUtil.extractValue(conn, is);
      } else if (responseCode == 404) {
        if (PreferencesUtil.isCollectLog()) {
          Application.log("debug", "http: 404 not found: " + urlString + " params: "
              + (params == null ? "" : URLEncodedUtils.format(params, "UTF-8")));
        }
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      } else {
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      }
      return result;
    } catch (IOException e) {
      throw new NetworkException(e);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Delegates with a null typeref, giving untyped extraction.
   */
  public Object httpPostMultiPart(String urlString, MultipartEntity entity) throws FoxflyException {
    return httpPostMultiPart(urlString, entity, null);
  }

  /**
   * Returns the shared client itself, so any changes a caller makes carry over into later
   * shared-client requests.
   */
  public DefaultHttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * Adds the headers used on Apache requests; compared with setConnectionParams it omits Accept
   * and Connection: close.
   */
  protected void addRequestHeaders(HttpRequestBase request) {
    Utils.disableConnectionReuseIfNecessary();
    request.addHeader(ACCEPT_ENCODING, GZIP);
    request.addHeader(USER_AGENT, APPLICATION_USER_AGENT);
    // The cookie is rebuilt from the stored token on each request, so a new token takes effect on
    // the next call.
    request.addHeader(COOKIE, ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
    request.addHeader(ACCEPT_LANGUAGE, ApplicationUtil.getCurrentLocale());
    request.addHeader(CLIENT_VERSION_KEY, CLIENT_VERSION);
    request.addHeader(STATUS_CODE, ENABLED);
  }

  /**
   * Must run before the connection opens, because HttpURLConnection rejects request properties
   * after connecting; each log.perf line records the stopwatch's latest elapsed value for the step
   * just done.
   */
  protected void setConnectionParams(HttpURLConnection conn) {
    StopWatch watch = new StopWatch();
    Utils.disableConnectionReuseIfNecessary();
    log.perf("setConnectionParams 设置禁止 链接关闭方法使用了: %d(ms)", watch.getLatestElapsed());
    conn.addRequestProperty(COOKIE, ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
    log.perf("setConnectionParams 设置auth tokie: %d(ms)", watch.getLatestElapsed());
    conn.addRequestProperty(USER_AGENT, APPLICATION_USER_AGENT);

    conn.addRequestProperty(ACCEPT, APPLICATION_JSON);
    conn.addRequestProperty(ACCEPT_ENCODING, GZIP);
    log.perf("setConnectionParams 设置gzip: %d(ms)", watch.getLatestElapsed());
    conn.addRequestProperty(ACCEPT_LANGUAGE, ApplicationUtil.getCurrentLocale());
    log.perf("setConnectionParams 设置locale: %d(ms)", watch.getLatestElapsed());
    conn.addRequestProperty(CLIENT_VERSION_KEY, CLIENT_VERSION);
    conn.addRequestProperty(STATUS_CODE, ENABLED);
    // Asks the server to close the socket after replying, matching the disconnect each caller
    // makes in its finally block.
    conn.addRequestProperty(CONNECTION, "close");
    log.perf("setConnectionParams 设置length: %d(ms)", watch.getLatestElapsed());
    // Timeouts are read through the getters at call time, so the most recently set values apply.
    conn.setConnectTimeout(getConnectionTimeout());
    conn.setReadTimeout(getReadTimeout());
    log.perf("setConnectionParams 设置timeout: %d(ms)", watch.getLatestElapsed());
  }

  /**
   * Uses the shared client and performs no status check, so every response, whatever its code,
   * goes to ParserUtil.extractValue; ClientProtocolException becomes PlainException.
   */
  public Object httpsPostMultiPart(String urlString, MultipartEntity entity) throws FoxflyException {
    Utils.disableConnectionReuseIfNecessary();

    HttpParams params = getHttpClient().getParams();
    // These settings are written into the shared client's params and stay there for later
    // requests.
    HttpClientParams.setRedirecting(params, false);
    HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
    HttpConnectionParams.setSoTimeout(params, readTimeout);
    HttpPost request = new HttpPost(urlString);
    addRequestHeaders(request);
    request.setEntity(entity);

    HttpResponse response;
    try {
      response = getHttpClient().execute(request);
    } catch (ClientProtocolException e) {
      throw new PlainException(e);
    } catch (IOException e) {
      throw new NetworkException(e);
    }
    return ParserUtil.extractValue(response);
  }

  /**
   * Delegates with a null typeref.
   */
  public Object httpPostMultiPart(String urlString, StringEntity entity) throws FoxflyException {
    return httpPostMultiPart(urlString, entity, null);
  }

  /**
   * Builds a fresh client for each call and shuts its connection manager down in the finally
   * block, so no connections outlive the call.
   */
  public Object httpPostMultiPart(String urlString, MultipartEntity entity, TypeReference<?> typeref)
      throws FoxflyException {
    HttpClient client = new DefaultHttpClient();
    HttpParams params = client.getParams();
    params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
    HttpClientParams.setRedirecting(params, false);
    HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
    HttpConnectionParams.setSoTimeout(params, readTimeout);
    HttpPost request = new HttpPost(urlString);
    addRequestHeaders(request);
    request.setEntity(entity);
    // Copies the entity's content type, including the multipart boundary, into an explicit request
    // header.
    request.addHeader(entity.getContentType().getName(), entity.getContentType().getValue());

    HttpResponse response;
    try {
      try {
        response = client.execute(request);
        ParserUtil.loggerForResponse(response);
        // A 290 reply returns ErrorUtil's result straight away, skipping the extraction at the
        // end.
        if (response.getStatusLine().getStatusCode() == 290) {
            return ErrorUtil.handleErrorCode(response.getEntity());
        }
      } catch (ClientProtocolException e) {
        // CollectLog
        if (PreferencesUtil.isCollectLog())
          Application.log("debug",
              "http: we get ClientProtocolException happended ," + "don't know why. but we will retry outself.");
        // A ClientProtocolException on the first attempt causes exactly one more execution of the
        // same request; an IOException on the first attempt is not retried.
        try {
          response = client.execute(request);
          ParserUtil.loggerForResponse(response);
          if (response.getStatusLine().getStatusCode() == 290) {
              return ErrorUtil.handleErrorCode(response.getEntity());
          }
        } catch (ClientProtocolException ee) {
          throw new PlainException(ee);
        } catch (IOException ee) {
          throw new NetworkException(ee);
        }
      } catch (IOException e) {
        throw new NetworkException(e);
      }
      // Reached for any status other than 290; a null typeref chooses untyped extraction.
      return typeref == null ? ParserUtil.extractValue(response) : ParserUtil.extractValue(response, typeref);
    } finally {
      // Shutdown comes after extraction because extraction reads the entity from the live
      // connection.
      client.getConnectionManager().shutdown();
    }
  }

  /**
   * Same flow on the shared client but with no retry and no shutdown, since that client is reused.
   */
  public Object httpPostMultiPart(String urlString, StringEntity entity, TypeReference<?> typeref)
      throws FoxflyException {
    HttpParams params = getHttpClient().getParams();
    HttpClientParams.setRedirecting(params, false);
    HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
    HttpConnectionParams.setSoTimeout(params, readTimeout);
    HttpPost request = new HttpPost(urlString);
    addRequestHeaders(request);
    request.setEntity(entity);

    HttpResponse response;
    try {
      response = getHttpClient().execute(request);
      ParserUtil.loggerForResponse(response);
      if (response.getStatusLine().getStatusCode() == 290) {
          return ErrorUtil.handleErrorCode(response.getEntity());
      }
    } catch (ClientProtocolException e) {
      throw new PlainException(e);
    } catch (IOException e) {
      throw new NetworkException(e);
    }
    return typeref == null ? ParserUtil.extractValue(response) : ParserUtil.extractValue(response, typeref);
  }

  /**
   * Resolves HttpsURLConnection's default verifier on each verify call, so a later change to that
   * default is picked up.
   */
  static final HostnameVerifier DEFAULT_VERIFIER;

  static {
    // Runs once at class load, before any instance exists, and replaces the process-wide default
    // SSL socket factory used by every HttpsURLConnection.
    initSslContext();
    DEFAULT_VERIFIER = new HostnameVerifier() {
      public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
      }

    };
  }

  /**
   * Behaves the same as DEFAULT_VERIFIER; httpsPost sets it only when a body is written.
   */
  private HostnameVerifier verifier = new HostnameVerifier() {
    public boolean verify(String hostname, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  };

  /**
   * Null key and trust managers make SSLContext.init fall back to the platform defaults. A failure
   * is only printed, which can leave sslContext null or uninitialised for getThreadSafeHttpClient.
   */
  private static void initSslContext() {
    try {
      sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public Object httpsPost(String urlString, MultipartEntity entity, TypeReference<?> typeref)
      throws FoxflyException {
    HttpsURLConnection conn = null;
    try {
      URL url = new URL(urlString);
      conn = (HttpsURLConnection) url.openConnection();
      conn.setRequestMethod("POST");
      setConnectionParams(conn);
      Object result;
      if (entity != null) {
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        conn.setHostnameVerifier(verifier);
        OutputStream os = conn.getOutputStream();
        // The whole multipart body is serialised into memory before it is written, so large files
        // are held entirely in the byte array.
        byte[] buffer = EntityUtils.toByteArray(entity);
        os.write(buffer);
        os.flush();
        os.close();
      }
      conn.setHostnameVerifier(DEFAULT_VERIFIER);

      int responseCode = conn.getResponseCode();
      InputStream is = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
      // There is no 290 branch here; a 290 is below 400, so its body is read from the input stream
      // and thrown as PlainException text.
      if (responseCode == 200 || responseCode == 302) {

        if (typeref == null) {
          result = ParserUtil.extractValue(conn, is);
        } else {
          result = ParserUtil.extractValue(conn, is, typeref);
        }
      } else if (responseCode == 404) {
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      } else if (is != null) {
        String error = HttpUtil.readString(is);
        is.close();
        throw new PlainException(error);
      } else {
        throw new PlainException(ResourceUtil.getString(R.string.connection_error));
      }
      return result;
    } catch (IOException e) {
      throw new NetworkException(e);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * IOExceptions from the upload, ClientProtocolException included, are printed and swallowed, so
   * callers get null. A FoxflyException from extraction still propagates.
   */
  public Object UploadContacts(String url, File file, TypeReference<?> typeref) throws FoxflyException {
    Object result = null;
    ch.boye.httpclientandroidlib.HttpResponse response = null;
    try {
      response = uploadFile(url, file);
      result = ParserUtil.extractValue(response, typeref);
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return result;
  }

  /** Http 访问 */
  public ch.boye.httpclientandroidlib.HttpResponse uploadFile(String urlString, File file)
      throws ClientProtocolException, IOException {
    // Builds the headers inline because this request uses the ch.boye request type, which
    // addRequestHeaders does not accept.
    ch.boye.httpclientandroidlib.client.methods.HttpPost request =
        new ch.boye.httpclientandroidlib.client.methods.HttpPost(urlString);
    Utils.disableConnectionReuseIfNecessary();
    request.addHeader(ACCEPT_ENCODING, GZIP);
    request.addHeader(USER_AGENT, APPLICATION_USER_AGENT);
    request.addHeader(COOKIE, ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
    request.addHeader(ACCEPT_LANGUAGE, ApplicationUtil.getCurrentLocale());
    request.addHeader(CLIENT_VERSION_KEY, CLIENT_VERSION);
    request.addHeader(STATUS_CODE, ENABLED);

    ch.boye.httpclientandroidlib.entity.mime.MultipartEntity entity =
        new ch.boye.httpclientandroidlib.entity.mime.MultipartEntity();
    // The form carries two parts: a fixed "source" text field and the file under "file".
    entity.addPart("source", new StringBody("android"));
    entity.addPart("file", new FileBody(file));
    request.setEntity(entity);
    // Builds a new pooled client per upload and shuts it down in the finally block after the
    // response is buffered.
    ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient client = getThreadSafeHttpClient();
    try {
      ch.boye.httpclientandroidlib.HttpResponse response = client.execute(request);
      if (response.getEntity() != null) {
        // BufferedHttpEntity copies the body into memory so it stays readable after the shutdown
        // below closes the connection.
        response.setEntity(new ch.boye.httpclientandroidlib.entity.BufferedHttpEntity(response.getEntity()));
      }
      return response;
    } finally {
      client.getConnectionManager().shutdown();
    }
  }

  /**
   * Registers http on port 80 and https on port 443, using the static sslContext with the
   * browser-compatible hostname verifier.
   */
  private ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient getThreadSafeHttpClient() {

    ch.boye.httpclientandroidlib.params.HttpParams params = new BasicHttpParams();
    params.setParameter("http.useragent", USER_AGENT);
    HttpProtocolParams.setVersion(params, ch.boye.httpclientandroidlib.HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
    SSLSocketFactory sslSocketFactory = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    registry.register(new Scheme("https", 443, sslSocketFactory));
    PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);

    ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient httpclient =
        new ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient(manager, params);

    // For example, NoHttpResponseException is retried on executions 1 to 4 and stops at 5. A
    // handshake failure is never retried, and other IOExceptions are retried only for requests
    // without an entity, which excludes the multipart POST from uploadFile.
    HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {

      @Override
      public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

        boolean retry = false;

        if (executionCount >= 5) {
          return retry; // Do not retry if over max retry count
        }
        if (exception instanceof NoHttpResponseException) {
          retry = true; // Retry if the server dropped connection on us
        } else if (exception instanceof SSLHandshakeException) {
          retry = false; // Do not retry on SSL handshake exception
        } else {
          HttpRequest request = (HttpRequest) context.getAttribute("http.request");
          boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
          if (idempotent) {
            retry = true; // Retry if the request is considered idempotent
          }
        }

        return retry;
      }
    };
    httpclient.setHttpRequestRetryHandler(myRetryHandler);

    return httpclient;
  }

  /**
   * Declared without an initializer, so the value assigned by initSslContext during the earlier
   * static block is not reset; adding "= null" here would wipe it.
   */
  private static SSLContext sslContext;

}
