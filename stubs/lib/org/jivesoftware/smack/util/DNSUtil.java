package org.jivesoftware.smack.util;

/**
 * Stand-in: Smack's XMPP host lookup. It does no DNS SRV query: the domain itself on the standard
 * client port, which is Smack's answer when a domain has no SRV record.
 */
public class DNSUtil {

    public static class HostAddress {
        private final String host;
        private final int port;

        HostAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    public static HostAddress resolveXMPPDomain(String domain) {
        return new HostAddress(domain, 5222);
    }
}
