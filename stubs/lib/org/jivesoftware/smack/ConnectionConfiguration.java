package org.jivesoftware.smack;

/**
 * Stand-in: Smack's connection settings. Only host, port and service name (the JID domain) matter to
 * this stand-in, which speaks plain TCP without SASL or TLS and never reconnects by itself.
 */
public class ConnectionConfiguration {

    public enum SecurityMode {
        required, enabled, disabled
    }

    private final String host;
    private final int port;
    private final String serviceName;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    String getHost() {
        return host;
    }

    int getPort() {
        return port;
    }

    String getServiceName() {
        return serviceName;
    }

    public void setSASLAuthenticationEnabled(boolean enabled) {
    }

    public void setReconnectionAllowed(boolean allowed) {
    }

    public void setSecurityMode(SecurityMode mode) {
    }
}
