package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in: the chat and push side of the replacement server, for the Smack stand-in in stubs/lib
 * (one JSON line per packet, see org.jivesoftware.smack.packet.Packet). Users are named by fox id
 * (the part of a JID before '@'). It routes messages and presences to the user their "to" names,
 * stamped with the sender's JID; keeps them for a user who is offline until the next login; answers
 * pings; and keeps friendships in State: subscribe is a friend request, subscribed an acceptance,
 * unsubscribe a removal (it reaches the other side as unsubscribed, the type the app reads as a
 * removal) and unsubscribed a refusal. Changes of friendship go to both sides as roster pushes.
 * Chat messages are kept in State as both users' history.
 */
public class ChatServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final ReplacementServer server;
    private final Map<String, Session> online = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> offline = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private ServerSocket socket;

    public ChatServer(ReplacementServer server) {
        this.server = server;
    }

    public void start() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Session session = new Session(socket.accept());
                    Thread reader = new Thread(session::run, "chat session");
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException e) {
                // server socket closed by stop()
            }
        }, "chat server");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
        synchronized (this) {
            for (Session session : new ArrayList<>(online.values())) session.close();
        }
    }

    /**
     * Pushes a notice to user toUser (a fox id), now or at the user's next login: a message of type
     * "normal", which the app's NotificationService reads as a system notice. fields are the message's
     * own fields, any of:
     * <ul>
     * <li>fast talk: fastTalkType ("request", "feedback" or "warn"), fastTalkMessage (the text shown),
     * fastTalkReply ("1" accepted, "-1" refused, with feedback), fastTalkState ("0" partner left,
     * "1" warning received, with warn), and from = the partner's fox id (the app takes it as the
     * fast-talk partner);</li>
     * <li>golden score: goldenMessage (text shown) and goldenCount (the new score, decimal digits);</li>
     * <li>admin: the text of a system notice;</li>
     * <li>friend feed: friendFeed (the text shown) and friendFoxId (the fox id of the friend whose card
     * changed, optional).</li>
     * </ul>
     * A "from" without '@' gets the recipient's domain.
     */
    public void push(String toUser, Map<String, String> fields) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("kind", "message");
        packet.put("type", "normal");
        packet.put("id", "push" + nextId.incrementAndGet());
        packet.putAll(fields);
        deliver(toUser, packet);
    }

    private static String user(Object jid) {
        return jid == null ? null : jid.toString().split("[@/]")[0];
    }

    /** Sends a packet to the user's session, or keeps it for the next login. */
    private synchronized void deliver(String user, Map<String, Object> packet) {
        Session session = online.get(user);
        if (session == null || !session.send(packet)) {
            offline.computeIfAbsent(user, k -> new ArrayList<>()).add(packet);
        }
    }

    /** Makes two users friends and tells both through roster pushes. */
    public void befriend(String a, String b) {
        server.state.befriend(a, b);
        rosterPush(a, "both", b);
        rosterPush(b, "both", a);
    }

    /** Roster push to an online user: a change of friendship with each of others. */
    private synchronized void rosterPush(String user, String subscription, String... others) {
        Session session = online.get(user);
        if (session != null) session.send(roster("set", subscription, others));
    }

    private static Map<String, Object> roster(String type, String subscription, String... others) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String other : others) {
            Map<String, String> item = new HashMap<>();
            item.put("jid", other);
            item.put("subscription", subscription);
            items.add(item);
        }
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("kind", "iq");
        packet.put("type", type);
        packet.put("query", "roster");
        packet.put("items", items);
        return packet;
    }

    private void login(Session session) {
        // the friends are read before this server's lock: an API call holds State's lock while it pushes
        String[] friends = server.state.friendsOf(session.user).toArray(new String[0]);
        synchronized (this) {
            loggedIn(session, friends);
        }
    }

    private void loggedIn(Session session, String[] friends) {
        Session old = online.put(session.user, session);
        if (old != null) old.close();
        session.send(roster("result", "both", friends));
        List<Map<String, Object>> kept = offline.remove(session.user);
        if (kept != null) {
            for (Map<String, Object> packet : kept) deliver(session.user, packet);
        }
    }

    private synchronized void logout(Session session) {
        online.remove(session.user, session);
    }

    /** One packet from a logged-in user. */
    private void handle(Session from, Map<String, Object> packet) {
        Object kind = packet.get("kind");
        if ("iq".equals(kind)) {
            if ("ping".equals(packet.get("query"))) {
                Map<String, Object> pong = new LinkedHashMap<>();
                pong.put("kind", "iq");
                pong.put("type", "result");
                pong.put("id", packet.get("id"));
                from.send(pong);
            }
            return;
        }
        String to = user(packet.get("to"));
        if (to == null) return;
        packet.put("from", from.jid);
        if ("message".equals(kind) && "chat".equals(packet.get("type"))) {
            server.state.chat(from.user, to, (String) packet.get("body"), (String) packet.get("id"));
        }
        if ("presence".equals(kind)) {
            State state = server.state;
            Object type = packet.get("type");
            if ("subscribe".equals(type)) {
                // asking a friend again (as accepting does) changes nothing
                if (state.friendsOf(from.user).contains(to)) return;
                state.request(from.user, to);
            } else if ("subscribed".equals(type)) {
                befriend(from.user, to);
            } else if ("unsubscribe".equals(type)) {
                state.unfriend(from.user, to);
                rosterPush(from.user, "remove", to);
                rosterPush(to, "remove", from.user);
                packet.put("type", "unsubscribed");
            } else if ("unsubscribed".equals(type)) {
                state.refuse(to, from.user);
            }
        }
        deliver(to, packet);
    }

    private class Session {
        private final Socket socket;
        private Writer out;
        private String user;
        private String domain;
        private String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                while ((line = in.readLine()) != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> packet = JSON.readValue(line, Map.class);
                    if ("auth".equals(packet.get("kind"))) {
                        Object name = packet.get("user");
                        Map<String, Object> reply = new LinkedHashMap<>();
                        reply.put("kind", "auth");
                        if (name == null || name.toString().isEmpty()) {
                            reply.put("error", "not-authorized");
                            send(reply);
                            continue;
                        }
                        user = name.toString();
                        domain = String.valueOf(packet.get("domain"));
                        jid = user + "@" + domain + "/" + packet.get("resource");
                        reply.put("jid", jid);
                        send(reply);
                        login(this);
                    } else if (user != null) {
                        handle(this, packet);
                    }
                }
            } catch (IOException e) {
                // connection lost
            } finally {
                if (user != null) logout(this);
                close();
            }
        }

        /** Writes one packet, completing bare fox ids with this user's domain; false when the link is gone. */
        @SuppressWarnings("unchecked")
        synchronized boolean send(Map<String, Object> packet) {
            Map<String, Object> copy = new LinkedHashMap<>(packet);
            Object from = copy.get("from");
            if (from != null && !from.toString().contains("@")) copy.put("from", from + "@" + domain);
            Object items = copy.get("items");
            if (items != null) {
                List<Map<String, String>> full = new ArrayList<>();
                for (Map<String, String> item : (List<Map<String, String>>) items) {
                    Map<String, String> f = new HashMap<>(item);
                    f.put("jid", item.get("jid") + "@" + domain);
                    full.add(f);
                }
                copy.put("items", full);
            }
            try {
                out.write(JSON.writeValueAsString(copy));
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }
}
