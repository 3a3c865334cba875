/*
 * Runs the HTTP manager against an in-process com.sun.net.httpserver server on a free loopback
 * port and checks both sides of each exchange. Each test sets status, gzip and reply before its
 * call. The one handler copies the request's URI, headers and body into fields and answers with
 * those settings, so assertions can read what was sent as well as what was parsed. startServer
 * runs before every test and also sets the timeouts and the auth token; stopServer closes the
 * server after it.
 */
package com.lanrarex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.ErrorCode10200Exception;
import com.lanrarex.error.PlainException;
import com.lanrarex.type.UploadResultInfo;
import com.lanrarex.type.VersionInfo;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire rules every server call rests on, against a small server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class JacksonPlainHttpManagerProviderTest {
    private HttpServer server;
    private final JacksonPlainHttpManagerProvider http = new JacksonPlainHttpManagerProvider();
    /**
     * Set by a test before its call and read by the handler when the request arrives; gzip stays
     * false unless a test sets it, since JUnit makes a new instance for each test.
     */
    private int status;
    private boolean gzip;
    private String reply;
    /**
     * Written by the handler for each request and read by the test once the call has returned.
     */
    private String requestUri;
    private Headers requestHeaders;
    private String requestBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestUri = exchange.getRequestURI().toString();
            requestHeaders = exchange.getRequestHeaders();
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // Compressing the body and naming gzip as its Content-Encoding forces the client to
            // unpack it before parsing.
            if (gzip) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(bytes)) {
                    out.write(body);
                }
                body = bytes.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            // The length sent is the byte count after any compression, so the client gets a fixed
            // Content-Length.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        http.setConnectionTimeout(5000);
        http.setReadTimeout(5000);
        // The cookie asserted in the first test is built from this token.
        PreferencesUtil.setAuthToken("token-7");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void jsonReplyIsParsedIntoItsTypeAndTheRequestCarriesTheSession() throws Exception {
        status = 200;
        // The unknown extra key shows that properties the type lacks are skipped rather than
        // failing the parse; patch_level is read as the latest version.
        reply = "{\"patch_level\":42,\"link\":\"http://127.0.0.1/app.apk\",\"force_update\":true,\"extra\":1}";

        VersionInfo info = (VersionInfo) http.httpGet(url("/version/latest"),
                Arrays.asList(new BasicNameValuePair("version_type", "android")), new TypeReference<VersionInfo>() {
                });

        assertEquals(42, info.getLatestVersion());
        assertTrue(info.isForceUpdate());
        assertEquals("http://127.0.0.1/app.apk", info.getDownloadLink());
        // Query pairs for a GET are appended to the path, here version_type=android.
        assertEquals("/version/latest?version_type=android", requestUri);
        assertEquals("SPRING_SECURITY_REMEMBER_ME_COOKIE=token-7", requestHeaders.getFirst("Cookie"));
        assertEquals("enabled", requestHeaders.getFirst("status-code"));
    }

    @Test
    public void status290WithAnErrorCodeBecomesItsException() throws Exception {
        // 290 is not a standard status code; with an error_code of 10200 in the body, the call
        // throws ErrorCode10200Exception carrying the parsed param_error list.
        status = 290;
        reply = "{\"error_code\":10200,\"msg\":\"invalid input\",\"param_error\":[{\"code\":\"required\",\"field\":\"email\",\"msg\":\"Email is required\"}]}";
        try {
            http.httpPost(url("/user/signup"), Arrays.asList(new BasicNameValuePair("email", "")),
                    new TypeReference<Object>() {
                    });
            fail();
        } catch (ErrorCode10200Exception e) {
            assertEquals(10200, e.getErrorInfo().getErrorCode());
            assertEquals("email", e.getErrorInfo().getErrorParams().get(0).getField());
            assertEquals("Email is required", e.getErrorInfo().getErrorParams().get(0).getErrorMessage());
        }
        // The POST pairs go form-encoded in the body, and an empty value still sends its name, as
        // email=.
        assertEquals("email=", requestBody);
    }

    @Test
    public void gzipReplyToAnUploadIsUnpackedAndParsed() throws Exception {
        status = 200;
        gzip = true;
        reply = "{\"link\":\"http://127.0.0.1/i/1.png\",\"info_done\":80}";
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("identity_id", new StringBody("3"));

        UploadResultInfo result = (UploadResultInfo) http.httpPostMultiPart(url("/upload/avatar"), entity,
                new TypeReference<UploadResultInfo>() {
                });

        // The reply arrived gzip-compressed, so these values prove it was unpacked; the client
        // also asked for gzip in Accept-Encoding.
        assertEquals("http://127.0.0.1/i/1.png", result.getImageLink());
        assertEquals(80, result.getInfoCompletion());
        assertEquals("gzip", requestHeaders.getFirst("Accept-Encoding"));
        assertTrue(requestBody, requestBody.contains("name=\"identity_id\""));
    }

    @Test
    public void status501ToAnUploadGivesTheServersReason() throws Exception {
        status = 501;
        reply = "{\"msg\":\"Uploads are off\"}";
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("identity_id", new StringBody("3"));
        try {
            http.httpPostMultiPart(url("/upload/avatar"), entity, new TypeReference<UploadResultInfo>() {
            });
            fail();
        } catch (PlainException e) {
            // On a 501 the manager throws PlainException, and its message includes the msg from
            // the reply body.
            assertTrue(e.getMessage(), e.getMessage().contains("Uploads are off"));
        }
    }
}
