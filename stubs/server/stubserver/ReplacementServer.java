package stubserver;

/**
 * Stand-in: the replacement for the app's servers (not the real service). One program with in-memory
 * state that serves the app's HTTP API (ApiServer) and the chat/push protocol that the Smack stand-in
 * speaks (ChatServer), both on 127.0.0.1. Tests and the start command run it.
 */
public class ReplacementServer {
    public final State state = new State();
    public final ApiServer api = new ApiServer(this);
    public final ChatServer chat = new ChatServer(this);
    public final SocialServer social = new SocialServer();

    /** Starts both sides on free ports of 127.0.0.1. */
    public static ReplacementServer start() throws Exception {
        ReplacementServer server = new ReplacementServer();
        server.api.start();
        server.state.defaultLogo = server.api.url() + "/static/images/default_user_icon.png";
        server.chat.start();
        return server;
    }

    public void stop() {
        api.stop();
        chat.stop();
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = start();
        System.out.println("api http://127.0.0.1:" + server.api.port() + " chat 127.0.0.1:" + server.chat.port());
        Thread.currentThread().join();
    }
}
