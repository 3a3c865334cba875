/*
 * Sends GET, form-encoded POST and multipart POST requests, adds a common set of headers to each
 * one, and turns the JSON responses into objects through ParserUtil. GET and form POST share one
 * pooled client that is built in the constructor and allows up to 10 connections in total over
 * http (port 80) and https (port 443). Multipart POST builds a new client for each call and shuts
 * it down afterwards. Every path runs in the same order: build the request, call
 * addRequestHeaders, execute, log the response, then either pass a status-290 body to ErrorUtil or
 * parse the body, with or without a type reference. Protocol failures are rethrown as
 * PlainException and I/O failures as NetworkException.
 */
package com.lanrarex.http;

import android.text.TextUtils;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.NetworkException;
import com.lanrarex.error.PlainException;
import com.lanrarex.util.ErrorUtil;
import com.lanrarex.util.ParserUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.codehaus.jackson.type.TypeReference;

public class JacksonPlainHttpManagerProviderV1
        implements JacksonPlainHttpManager {
    /**
     * Request-level timeouts that addRequestHeaders applies to every request: 30 s for socket
     * reads and 10 s for opening a connection.
     */
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int CONNECTION_TIMEOUT_MS = 10000;
    /**
     * Read only by httpPostMultiPart, which uses them as client-level timeouts on its per-call
     * client.
     */
    private int connectionTimeout;
    private int readTimeout;

    /**
     * Created once in the constructor. It is backed by a ThreadSafeClientConnManager, so callers
     * on several threads can share it.
     */
    private DefaultHttpClient httpClient;

    public JacksonPlainHttpManagerProviderV1() {
        this.prepareHttpClient();
    }

    private void prepareHttpClient() {
        HttpParams params = new BasicHttpParams();

        // support for multiple connections
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        this.httpClient = new DefaultHttpClient(manager, params);

    }

    /**
     * Returns the shared instance itself, so any change a caller makes to it applies to all later
     * GET and form-POST calls.
     */
    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpGet(java.lang.String, java.util.List, org.codehaus.jackson.type.TypeReference)
     */
    @Override
    public Object httpGet(String url, List<? extends NameValuePair> params,
                          TypeReference<?> type) throws FoxflyException {
        Object result = null;

        // With null or empty params the URL is sent unchanged. Otherwise the pairs are
        // form-encoded and appended after a '?', so [a=1, b="x y"] adds "?a=1&b=x+y".
        if (null != params && params.size() > 0) {
            url += '?' + URLEncodedUtils.format(params, "UTF-8");

        }

        if (PreferencesUtil.isCollectLog()) {
            Application.log("debug", "http: HttpGet Url: " + url);
        }

        HttpGet request = new HttpGet(url);
        addRequestHeaders(request);

        HttpResponse response = null;

        try {
            // Runs on the shared pooled client, so this call may reuse a connection left open by
            // an earlier request.
            response = this.httpClient.execute(request);
            ParserUtil.loggerForResponse(response);

            // 290 marks an API error response
            if (response.getStatusLine().getStatusCode() == 290) {
                // A 290 response skips JSON parsing entirely, and the caller gets whatever
                // ErrorUtil builds from the entity.
                return ErrorUtil.handleErrorCode(response.getEntity());
            }

        } catch (ClientProtocolException e) {

            if (PreferencesUtil.isCollectLog()) {
                Application.log("debug", "http: " + e.getMessage());
            }
            // Protocol-level failures such as a malformed response become PlainException, and I/O
            // failures below become NetworkException, so callers can tell the two apart.
            throw new PlainException(e);

        } catch (IOException e) {

            if (PreferencesUtil.isCollectLog()) {
                Application.log("debug", "http: " + e.getMessage());
            }
            throw new NetworkException(e);
        }

        // A null type selects the untyped ParserUtil overload; the two-argument httpGet always
        // takes this branch.
        if (null != type) {
            result = ParserUtil.extractValue(response, type);
        } else {
            result = ParserUtil.extractValue(response);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpGet(java.lang.String, java.util.List)
     */
    @Override
    public Object httpGet(String httpUri, List<? extends NameValuePair> params)
            throws FoxflyException {
        // Passing null as the type makes httpGet parse the body without a target type.
        return this.httpGet(httpUri, params, null);
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpPost(java.lang.String, java.util.List)
     */
    @Override
    public Object httpPost(String httpUri, List<? extends NameValuePair> params)
            throws FoxflyException {
        return this.httpPost(httpUri, params, null);
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpPost(java.lang.String, java.util.List, org.codehaus.jackson.type.TypeReference)
     */
    @Override
    public Object httpPost(String httpUri, List<? extends NameValuePair> params,
                           TypeReference<?> type) throws FoxflyException {
        Object result = null;

        if (PreferencesUtil.isCollectLog()) {
            Application.log("debug", "http: HttpPost Url: " + httpUri);
        }

        HttpPost request = new HttpPost(httpUri);

        // disable "Expect: 100-continue"
        request.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        // Headers are added before the entity is set. The entity sets its own Content-Type, so the
        // two never clash.
        addRequestHeaders(request);

        // With null or empty params the POST carries no body at all.
        if (null != params && params.size() > 0) {
            try {

                if (PreferencesUtil.isCollectLog()) {
                    Application.log("debug", "http: HttpPost Url param: "
                            + params.toString());
                }
                // Sends the pairs as an application/x-www-form-urlencoded body in UTF-8, so [a=1,
                // b=2] becomes "a=1&b=2".
                request.setEntity(new UrlEncodedFormEntity(params,
                        "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new PlainException(e);
            }
        }

        HttpResponse response;
        try {
            response = this.httpClient.execute(request);
            ParserUtil.loggerForResponse(response);
            if (response.getStatusLine().getStatusCode() == 290) {
                return ErrorUtil.handleErrorCode(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            throw new PlainException(e);
        } catch (IOException e) {
            throw new NetworkException(e);
        }

        if (null != type) {
            result = ParserUtil.extractValue(response, type);
        } else {
            result = ParserUtil.extractValue(response);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpPostMultiPart(java.lang.String, org.apache.http.entity.mime.MultipartEntity, org.codehaus.jackson.type.TypeReference)
     */
    @Override
    public Object httpPostMultiPart(String url, MultipartEntity entity,
                                    TypeReference<?> type) throws FoxflyException {
        Object result = null;

        // Uses a separate client instead of the shared pooled one. The finally block shuts its
        // connection manager down, so nothing stays open after the call.
        HttpClient client = new DefaultHttpClient();

        HttpParams params = client.getParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        // With redirects turned off, a 3xx response goes straight to the status check and parsing
        // instead of being followed.
        HttpClientParams.setRedirecting(params, false);

        // These are client-level values. The request-level timeouts that addRequestHeaders sets on
        // the request take precedence over them while this request runs.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, readTimeout);

        HttpPost request = new HttpPost(url);

        addRequestHeaders(request);
        request.setEntity(entity);

        // Copies the entity's Content-Type, including its multipart boundary, onto the request as
        // an explicit header.
        request.addHeader(entity.getContentType().getName(), entity.getContentType().getValue());

        HttpResponse response = null;
        try {
            // The inner try retries once: the first ClientProtocolException re-sends the same
            // request, and a second failure is rethrown as PlainException. An IOException on the
            // first attempt is not retried.
            try {
                response = client.execute(request);
                ParserUtil.loggerForResponse(response);
                if (response.getStatusLine().getStatusCode() == 290) {
                    return ErrorUtil.handleErrorCode(response.getEntity());
                }
            } catch (ClientProtocolException e) {

                // Retry the request once on ClientProtocolException.
                if (PreferencesUtil.isCollectLog()) {
                    Log.d("http", "we get ClientProtocolException happended ,don't know why. but we will retry outself.", e);
                }

                try {
                    response = client.execute(request);
                    ParserUtil.loggerForResponse(response);
                    if (response.getStatusLine().getStatusCode() == 290) {
                        return ErrorUtil.handleErrorCode(response.getEntity());
                    }
                } catch (ClientProtocolException e1) {
                    throw new PlainException(e1);
                } catch (IOException e1) {
                    throw new NetworkException(e1);
                }

            } catch (IOException e) {
                throw new NetworkException(e);
            }

            // Parsing stays inside the outer try, so the body is read before the finally block
            // shuts down the connection manager.
            if (null != type) {
                result = ParserUtil.extractValue(response, type);
            } else {
                result = ParserUtil.extractValue(response);
            }
            return result;
        } finally {
            // Runs on every exit path, including the early 290 return and every thrown exception.
            client.getConnectionManager().shutdown();
        }
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpPostMultiPart(java.lang.String, org.apache.http.entity.mime.MultipartEntity)
     */
    @Override
    public Object httpPostMultiPart(String httpUri, MultipartEntity entities)
            throws FoxflyException {
        return this.httpPostMultiPart(httpUri, entities, null);
    }

    /**
     * Called on each request before it is executed. Subclasses can override it to change the
     * header set used by every request method.
     */
    protected void addRequestHeaders(HttpRequestBase request) {

        // Stored on the request's own parameters, so they apply to both the shared client and the
        // per-call multipart client.
        HttpConnectionParams.setConnectionTimeout(request.getParams(), CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(request.getParams(), READ_TIMEOUT_MS);

        // The Cookie header is added only when a non-null, non-empty auth token is stored;
        // otherwise the request goes out without it.
        if (!TextUtils.isEmpty(PreferencesUtil.getAuthToken())) {
            request.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        }

        // Asks the server for gzip compression, so response bodies may arrive gzip-encoded.
        request.addHeader("Accept-Encoding", "gzip");

        request.addHeader("User-Agent", ApplicationUtil.getUserAgent());
        request.addHeader("Accept-Language", ApplicationUtil.getCurrentLocale());

        // Always accept json
        request.addHeader("Accept", "application/json");

        String vs = ApplicationUtil.getVersionName();
        // Sends a fixed client label followed by "v" and the application's version name.
        request.addHeader("Client-Version", "Zaizher Android v" + vs);

        request.addHeader("status-code", "enabled");
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpPostMultiPart(java.lang.String, org.apache.http.entity.StringEntity)
     */
    @Override
    public Object httpPostMultiPart(String httpUri, StringEntity entities)
            throws FoxflyException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpPostMultiPart(java.lang.String, org.apache.http.entity.StringEntity, org.codehaus.jackson.type.TypeReference)
     */
    @Override
    public Object httpPostMultiPart(String httpUri, StringEntity entities,
                                    TypeReference<?> type) throws FoxflyException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpsPost(java.lang.String, java.util.List)
     */
    @Override
    public Object httpsPost(String httpUri, List<? extends NameValuePair> params)
            throws FoxflyException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpsPost(java.lang.String, org.apache.http.entity.mime.MultipartEntity, org.codehaus.jackson.type.TypeReference)
     */
    @Override
    public Object httpsPost(String httpUri, MultipartEntity entities,
                            TypeReference<?> type) throws FoxflyException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.lanrarex.http.JacksonPlainHttpManager#httpsPostMultiPart(java.lang.String, org.apache.http.entity.mime.MultipartEntity)
     */
    @Override
    public Object httpsPostMultiPart(String httpUri, MultipartEntity entities)
            throws FoxflyException {
        return null;
    }

    @Override
    public Object UploadContacts(String httpUri, File txtFile,
                                 TypeReference<?> type) throws FoxflyException {
        return null;
    }
}
