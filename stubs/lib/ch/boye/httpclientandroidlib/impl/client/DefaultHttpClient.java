/*
 * Sends only HttpPost requests, through an Apache client that is built on first use and rebuilt
 * after the retry handler changes. The user agent and protocol version are taken from the params,
 * and the response's entity is wrapped or swapped through setEntity.
 */
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.NoHttpResponseException;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.client.HttpRequestRetryHandler;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): an HTTP client; Apache HttpClient 4.5 sends the request. Bodies come back as sent (no
 * automatic gzip decoding), as with the library's DefaultHttpClient.
 */
public class DefaultHttpClient {
    private static final String REQUEST = "ch.boye.request";

    private final PoolingClientConnectionManager manager;
    private final HttpParams params;
    private HttpRequestRetryHandler retryHandler;
    private CloseableHttpClient client;

    public DefaultHttpClient(PoolingClientConnectionManager manager, HttpParams params) {
        this.manager = manager;
        this.params = params;
    }

    public synchronized void setHttpRequestRetryHandler(HttpRequestRetryHandler retryHandler) {
        this.retryHandler = retryHandler;
        client = null;
    }

    private synchronized CloseableHttpClient client() {
        if (client == null) {
            HttpClientBuilder builder = HttpClientBuilder.create().disableContentCompression()
                    .setConnectionManager(manager.toApache());
            Object agent = params.getParameter(HttpProtocolParams.USER_AGENT);
            if (agent != null) {
                builder.setUserAgent(agent.toString());
            }
            final HttpRequestRetryHandler handler = retryHandler;
            if (handler != null) {
                // Apache's NoHttpResponseException reaches the handler as the stub's own type, and
                // the handler's context answers the http.request key with the stub's HttpPost
                // stored under REQUEST.
                builder.setRetryHandler((e, count, context) -> handler.retryRequest(
                        e instanceof org.apache.http.NoHttpResponseException ? new NoHttpResponseException(e.getMessage()) : e,
                        count, id -> context.getAttribute("http.request".equals(id) ? REQUEST : id)));
            }
            client = builder.build();
        }
        return client;
    }

    public PoolingClientConnectionManager getConnectionManager() {
        return manager;
    }

    public HttpResponse execute(HttpPost request) throws IOException {
        Object version = params.getParameter(HttpProtocolParams.PROTOCOL_VERSION);
        if (version instanceof HttpVersion) {
            request.toApache().setProtocolVersion(((HttpVersion) version).toApache());
        }
        HttpClientContext context = HttpClientContext.create();
        context.setAttribute(REQUEST, request);
        return new Response(client().execute(request.toApache(), context));
    }

    private static Header header(final org.apache.http.Header header) {
        return header == null ? null : new Header() {
            public String getName() {
                return header.getName();
            }

            public String getValue() {
                return header.getValue();
            }
        };
    }

    private static final class Response implements HttpResponse {
        private final org.apache.http.HttpResponse response;
        private HttpEntity replaced;

        Response(org.apache.http.HttpResponse response) {
            this.response = response;
        }

        @Override
        public StatusLine getStatusLine() {
            return new StatusLine() {
                public int getStatusCode() {
                    return response.getStatusLine().getStatusCode();
                }

                public String toString() {
                    return response.getStatusLine().toString();
                }
            };
        }

        @Override
        public void setEntity(HttpEntity entity) {
            replaced = entity;
        }

        @Override
        public HttpEntity getEntity() {
            if (replaced != null) {
                return replaced;
            }
            final org.apache.http.HttpEntity entity = response.getEntity();
            return entity == null ? null : new HttpEntity() {
                public InputStream getContent() throws IOException {
                    return entity.getContent();
                }

                public Header getContentType() {
                    return header(entity.getContentType());
                }

                public Header getContentEncoding() {
                    return header(entity.getContentEncoding());
                }

                public void consumeContent() throws IOException {
                    EntityUtils.consume(entity);
                }
            };
        }
    }
}
