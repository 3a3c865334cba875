package org.jivesoftware.smack;

/** Stand-in: Smack's listener for connection events (this stand-in never reconnects by itself). */
public interface ConnectionListener {
    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
