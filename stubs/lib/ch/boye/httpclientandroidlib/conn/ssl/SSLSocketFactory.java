/*
 * Connects each socket, wraps it in TLS from the given context and runs the handshake. When the
 * verifier rejects the host name, it closes the socket and throws SSLPeerUnverifiedException. The
 * HttpContext passed in is ignored.
 */
package ch.boye.httpclientandroidlib.conn.ssl;

import ch.boye.httpclientandroidlib.conn.scheme.SchemeSocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * Stand-in: httpclientandroidlib (not served by any registry): TLS sockets from the given context,
 * checked with the given host name verifier, for Apache HttpClient 4.5. (4.5's own
 * SSLConnectionSocketFactory can't be used here: android-all's older org.apache.http.conn.ssl
 * classes shadow the ones it needs.)
 */
public class SSLSocketFactory implements SchemeSocketFactory {
    public static final HostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER =
            new org.apache.http.conn.ssl.BrowserCompatHostnameVerifier();

    private final SSLContext sslContext;
    private final HostnameVerifier hostnameVerifier;

    public SSLSocketFactory(SSLContext sslContext, HostnameVerifier hostnameVerifier) {
        this.sslContext = sslContext;
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public ConnectionSocketFactory toApache() {
        return new LayeredConnectionSocketFactory() {
            @Override
            public Socket createSocket(HttpContext context) {
                return new Socket();
            }

            @Override
            public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                    InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
                    throws IOException {
                Socket sock = socket != null ? socket : createSocket(context);
                if (localAddress != null) {
                    sock.bind(localAddress);
                }
                sock.connect(remoteAddress, connectTimeout);
                return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
            }

            @Override
            public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                    throws IOException {
                SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, target, port, true);
                ssl.startHandshake();
                if (!hostnameVerifier.verify(target, ssl.getSession())) {
                    ssl.close();
                    throw new SSLPeerUnverifiedException("host name not verified: " + target);
                }
                return ssl;
            }
        };
    }
}
