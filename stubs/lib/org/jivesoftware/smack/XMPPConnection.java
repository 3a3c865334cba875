package org.jivesoftware.smack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Stand-in: the patched Smack's connection, speaking to the replacement chat server over plain TCP,
 * one JSON line per packet (see Packet). Login is one exchange: {"kind":"auth", user, password,
 * resource, domain} answered by {"kind":"auth","jid":...} or {"kind":"auth","error":...}; then the
 * server sends the roster and the packets kept while the user was away. Packets that no listener takes
 * are held and handed to the first listener added later that accepts them, so packets that arrive
 * between login and the app's adding its listeners are not lost. addPacket/getPackets hold the app's
 * own packets that wait to be sent.
 */
public class XMPPConnection {
    private static final int REPLY_TIMEOUT = 5000;

    private final ConnectionConfiguration config;
    private final Roster roster = new Roster(this);
    private final List<Packet> packets = new CopyOnWriteArrayList<Packet>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Map<PacketListener, PacketFilter> listeners = new LinkedHashMap<PacketListener, PacketFilter>();
    private final List<Packet> unclaimed = new ArrayList<Packet>();
    private Socket socket;
    private BufferedReader in;
    private Writer out;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private String user;

    public XMPPConnection(ConnectionConfiguration config) {
        this.config = config;
        addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                roster.update((RosterPacket) packet);
            }
        }, new PacketTypeFilter(RosterPacket.class));
    }

    public void connect() throws XMPPException {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(config.getHost(), config.getPort()), REPLY_TIMEOUT);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            socket = s;
            connected = true;
        } catch (IOException e) {
            throw new XMPPException("Could not connect to " + config.getHost() + ":" + config.getPort(), e);
        }
    }

    public void login(String username, String password) throws XMPPException {
        login(username, password, "Smack");
    }

    public synchronized void login(String username, String password, String resource) throws XMPPException {
        if (!connected) throw new IllegalStateException("Not connected to server.");
        if (authenticated) throw new IllegalStateException("Already logged in to server.");
        roster.reset();
        ObjectMapper json = new ObjectMapper();
        Map<String, String> request = new HashMap<String, String>();
        request.put("kind", "auth");
        request.put("user", username);
        request.put("password", password);
        request.put("resource", resource);
        request.put("domain", config.getServiceName());
        Map<?, ?> reply;
        try {
            write(json.writeValueAsString(request));
            socket.setSoTimeout(REPLY_TIMEOUT);
            String line = in.readLine();
            socket.setSoTimeout(0);
            if (line == null) throw new IOException("connection closed");
            reply = json.readValue(line, Map.class);
        } catch (SocketTimeoutException e) {
            throw new XMPPException("No response from the server.");
        } catch (IOException e) {
            throw new XMPPException("Login failed", e);
        }
        if (reply.get("jid") == null) throw new XMPPException(String.valueOf(reply.get("error")));
        user = reply.get("jid").toString();
        authenticated = true;
        final BufferedReader reader = in;
        Thread thread = new Thread("smack reader " + user) {
            @Override
            public void run() {
                read(reader);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void read(BufferedReader reader) {
        Exception error;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                dispatch(Packet.parse(line));
            }
            error = new XMPPException("Connection closed by the server");
        } catch (IOException e) {
            error = e;
        }
        if (connected) {
            connected = false;
            authenticated = false;
            for (ConnectionListener listener : connectionListeners) listener.connectionClosedOnError(error);
        }
    }

    private void dispatch(Packet packet) {
        List<PacketListener> targets = new ArrayList<PacketListener>();
        synchronized (listeners) {
            for (Map.Entry<PacketListener, PacketFilter> e : listeners.entrySet()) {
                if (e.getValue() == null || e.getValue().accept(packet)) targets.add(e.getKey());
            }
            if (targets.isEmpty()) unclaimed.add(packet);
        }
        for (PacketListener listener : targets) notify(listener, packet);
    }

    private static void notify(PacketListener listener, Packet packet) {
        try {
            listener.processPacket(packet);
        } catch (RuntimeException e) {
            // as with Smack's listener threads, a failing listener does not stop the others
        }
    }

    public void removePacketListener(PacketListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        List<Packet> held = new ArrayList<Packet>();
        synchronized (listeners) {
            // A null listener is stored here, while Smack's addPacketListener throws
            // NullPointerException for it.
            listeners.put(listener, filter);
            for (Packet packet : unclaimed) {
                if (filter == null || filter.accept(packet)) held.add(packet);
            }
            unclaimed.removeAll(held);
        }
        // Held packets reach the new listener on the caller's thread before this method returns,
        // and later packets arrive on the reader thread; Smack notifies listeners on its own
        // listener thread.
        for (Packet packet : held) notify(listener, packet);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Throws IllegalStateException when not connected or when the packet cannot be written. */
    public void sendPacket(Packet packet) {
        if (!connected) throw new IllegalStateException("Not connected to server.");
        try {
            write(packet.toXML());
        } catch (IOException e) {
            // A write error is thrown to the caller here, while Smack's writer thread reports it
            // to connectionClosedOnError instead.
            throw new IllegalStateException("Could not send the packet", e);
        }
    }

    private void write(String line) throws IOException {
        synchronized (out) {
            out.write(line);
            out.write('\n');
            out.flush();
        }
    }

    public void disconnect() {
        if (!connected) return;
        // Unlike Smack's disconnect, no unavailable presence is sent before the socket closes.
        connected = false;
        authenticated = false;
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
        for (ConnectionListener listener : connectionListeners) listener.connectionClosed();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getUser() {
        return user;
    }

    public Roster getRoster() {
        if (authenticated) roster.awaitLoaded(REPLY_TIMEOUT);
        return roster;
    }

    /** Keeps a packet of the app's that could not be sent now. */
    public void addPacket(Packet packet) {
        packets.add(packet);
    }

    /** The packets kept by addPacket, live: the app clears it once it has sent them. */
    public List<Packet> getPackets() {
        return packets;
    }
}
