package org.jivesoftware.smack;

/** Stand-in: Smack's checked error for a failed connect, login or roster change. */
public class XMPPException extends Exception {

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(String message, Throwable cause) {
        super(message, cause);
    }
}
