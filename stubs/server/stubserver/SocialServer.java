/*
 * Keeps each network's users, tokens, follows and posts in in-memory maps guarded by the instance
 * lock, and turns each matching request into a Reply that handle then writes out. handle reads the
 * parameters outside the lock, runs the network's dispatcher inside it, then sends the headers and
 * body. Nothing is persisted, so every start begins with no users, tokens or posts.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in: the social networks' side of the replacement server (not Sina Weibo, Tencent Weibo or
 * RenRen). It keeps each network's users, tokens, follow relations, posts and comments in memory
 * and answers the paths that the SDK stand-ins and the app's own clients call: Sina's API under
 * /sina/, Tencent's under /tencent/, RenRen's sign-in under /renren/. The API server hands each
 * request to {@link #handle}, which answers it or returns false for a path it does not serve.
 * A Sina request that carries a token no longer live is refused (21332) before it is answered;
 * posting needs a live one.
 */
public class SocialServer {

    static class User {
        final String id;
        final String name;

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Post {
        public final long id;
        public final String uid;
        public final String text;
        public final String pic;
        public final long time = System.currentTimeMillis();
        public final Long root;

        Post(long id, String uid, String text, String pic, Long root) {
            this.id = id;
            this.uid = uid;
            this.text = text;
            this.pic = pic;
            this.root = root;
        }
    }

    static class Network {
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, String> codes = new HashMap<>();
        /** uid -> the uids it follows, in the order followed. */
        final Map<String, LinkedHashSet<String>> follows = new HashMap<>();
        /** uid -> (followed uid -> remark). */
        final Map<String, Map<String, String>> remarks = new HashMap<>();
        /** Statuses and, with a root, the comments on them. */
        final List<Post> posts = new ArrayList<>();
        /** The account that the authorize pages sign in. */
        String signedIn;
    }

    /**
     * Every token is issued with this lifetime, yet no token is ever removed from tokens, so a
     * token here never expires, unlike the networks' real access tokens.
     */
    private static final String EXPIRES_IN = "86400";

    private final Map<String, Network> networks = Map.of("sina", new Network(), "tencent", new Network(),
            "renren", new Network());
    private final List<String> longUrls = new ArrayList<>();
    private final Map<Long, byte[]> pictures = new HashMap<>();
    private final ObjectMapper json = new ObjectMapper();
    private long nextId = 1000;

    public synchronized String addUser(String network, String name) {
        String uid = String.valueOf(nextId++);
        networks.get(network).users.put(uid, new User(uid, name));
        return uid;
    }

    public synchronized String issueToken(String network, String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        networks.get(network).tokens.put(token, uid);
        return token;
    }

    /** The uid a token was issued for, or null. */
    public synchronized String userOf(String network, String token) {
        return token == null ? null : networks.get(network).tokens.get(token);
    }

    public synchronized String nameOf(String network, String uid) {
        User user = networks.get(network).users.get(uid);
        return user == null ? null : user.name;
    }

    /** Makes uid the account that the network's authorize page signs in from now on. */
    public synchronized void signIn(String network, String uid) {
        networks.get(network).signedIn = uid;
    }

    /** A status, or with root a comment on status root; returns its id. */
    public synchronized long post(String network, String uid, String text, String pic, Long root) {
        return add(networks.get(network), uid, text, pic, root).id;
    }

    /** Makes uid follow other. */
    public synchronized void follow(String network, String uid, String other) {
        networks.get(network).follows.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(other);
    }

    /** The uids that uid follows, in the order followed. */
    public synchronized List<String> follows(String network, String uid) {
        return followsOf(networks.get(network), uid);
    }

    /** The uids that follow uid. */
    public synchronized List<String> followers(String network, String uid) {
        return followersOf(networks.get(network), uid);
    }

    /** A user's own statuses, newest first. */
    public synchronized List<Post> statuses(String network, String uid) {
        return timeline(networks.get(network), uid);
    }

    private Post add(Network net, String uid, String text, String pic, Long root) {
        Post post = new Post(nextId++, uid, text, pic, root);
        net.posts.add(post);
        return post;
    }

    public boolean handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/", 3);
        if (parts.length < 3 || !networks.containsKey(parts[1]) || parts[2].startsWith("weibo")
                || "renren".equals(parts[1]) && !parts[2].startsWith("oauth/")) {
            return false; // the app's own API paths under tencent/weibo and renren/
        }
        Map<String, String> p = params(ex);
        String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Reply reply;
        synchronized (this) {
            Network net = networks.get(parts[1]);
            reply = "sina".equals(parts[1]) ? sina(net, parts[2], p, ex, root)
                    : "tencent".equals(parts[1]) ? tencent(net, parts[2], p, root) : renren(net, parts[2], p);
        }
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        byte[] body = reply.body != null ? reply.body : json.writeValueAsBytes(reply.value);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return true;
    }

    static class Reply {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        Object value;
        byte[] body;
        String location;

        static Reply json(int status, Object value) {
            Reply r = new Reply();
            r.status = status;
            r.value = value;
            return r;
        }

        static Reply redirect(String location) {
            Reply r = new Reply();
            r.status = 302;
            r.location = location;
            r.body = new byte[0];
            return r;
        }

        static Reply bytes(int status, String type, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }
    }

    // ---- Sina Weibo: /sina/oauth2/..., /sina/2/<api>.json, /sina/s/<n>, /sina/pic/<id>

    private Reply sina(Network net, String path, Map<String, String> p, HttpExchange ex, String root) {
        if (path.equals("oauth2/authorize")) {
            return authorize(net, "sina", p, Map.of());
        }
        if (path.equals("oauth2/access_token")) {
            // Only the code is checked here, and each code works once because it is removed.
            // client_id, client_secret, grant_type and redirect_uri are ignored, whereas Sina's
            // token endpoint requires them.
            String uid = net.codes.remove(String.valueOf(p.get("code")));
            return uid == null ? sinaError(400, 21325, "invalid_grant")
                    : Reply.json(200, map("access_token", issueToken("sina", uid), "expires_in", EXPIRES_IN, "uid", uid));
        }
        if (path.startsWith("s/")) {
            int n = Integer.parseInt(path.substring(2));
            return n < longUrls.size() ? Reply.redirect(longUrls.get(n)) : sinaError(404, 20003, "not found");
        }
        if (path.startsWith("pic/")) {
            byte[] pic = pictures.get(Long.valueOf(path.substring(4)));
            return pic == null ? sinaError(404, 20003, "not found") : Reply.bytes(200, "image/jpeg", pic);
        }
        if (path.equals("2/short_url/shorten.json")) {
            longUrls.add(p.get("url_long"));
            return Reply.json(200, map("urls", List.of(map("url_short", root + "sina/s/" + (longUrls.size() - 1),
                    "url_long", p.get("url_long"), "type", 0))));
        }
        String token = sinaToken(ex, p), me = net.tokens.get(token);
        if (token != null && me == null) {
            return sinaError(401, 21332, "invalid_access_token");
        }
        if (path.equals("2/statuses/user_timeline.json")) {
            // With no uid parameter this gives an empty list, since no post has a null uid,
            // whereas Sina's user_timeline falls back to the token's own user.
            List<Post> posts = timeline(net, p.get("uid"));
            int count = num(p.get("count"), 20);
            int page = Math.max(1, num(p.get("page"), 1));
            return Reply.json(200, map("statuses", slice(posts, (page - 1) * count, count, post -> sinaStatus(net, post, root)),
                    "total_number", posts.size(), "previous_cursor", 0, "next_cursor", 0));
        }
        if (path.equals("2/users/show.json")) {
            User user = net.users.get(p.get("uid"));
            return user == null ? sinaError(400, 20003, "User does not exists") : Reply.json(200, sinaUser(net, user, root));
        }
        if (path.equals("2/friendships/friends/ids.json")) {
            List<Long> ids = new ArrayList<>();
            for (String id : followsOf(net, p.get("uid"))) {
                ids.add(Long.valueOf(id));
            }
            return Reply.json(200, map("ids", ids, "total_number", ids.size(), "previous_cursor", 0, "next_cursor", 0));
        }
        if (path.equals("2/friendships/friends.json") || path.equals("2/friendships/followers.json")
                || path.equals("2/friendships/friends/bilateral.json")) {
            List<String> uids = path.endsWith("friends.json") ? followsOf(net, p.get("uid"))
                    : path.endsWith("followers.json") ? followersOf(net, p.get("uid")) : mutualOf(net, p.get("uid"));
            int count = num(p.get("count"), 50);
            int offset = p.containsKey("page") ? (Math.max(1, num(p.get("page"), 1)) - 1) * count : num(p.get("cursor"), 0);
            boolean more = offset + count < uids.size();
            return Reply.json(200, map("users", slice(uids, offset, count, uid -> sinaUser(net, net.users.get(uid), root)),
                    "total_number", uids.size(), "previous_cursor", 0, "next_cursor", more ? offset + count : 0));
        }
        if (me == null) {
            return sinaError(401, 21332, "invalid_access_token");
        }
        if (path.equals("2/statuses/update.json") || path.equals("2/statuses/upload.json")) {
            String text = p.get("status");
            if (text == null || text.isEmpty()) {
                return sinaError(400, 10016, "miss required parameter (status)");
            }
            String pic = null;
            if (p.containsKey("pic")) {
                long picId = nextId++;
                // The picture is kept exactly as sent and is never scaled, so the status reports
                // the same URL for all three sizes, whereas Sina serves a smaller image as the
                // thumbnail.
                pictures.put(picId, p.get("pic").getBytes(StandardCharsets.ISO_8859_1));
                pic = root + "sina/pic/" + picId;
            }
            return Reply.json(200, sinaStatus(net, add(net, me, text, pic, null), root));
        }
        if (path.equals("2/friendships/create.json") || path.equals("2/friendships/destroy.json")) {
            User other = net.users.get(p.get("uid"));
            if (other == null) {
                return sinaError(400, 20003, "User does not exists");
            }
            LinkedHashSet<String> mine = net.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if (path.endsWith("create.json")) {
                mine.add(other.id);
            } else {
                mine.remove(other.id);
            }
            return Reply.json(200, sinaUser(net, other, root));
        }
        if (path.equals("2/friendships/remark/update.json")) {
            // The uid parameter is ignored, and the remark goes to whichever user me followed
            // last, whereas Sina's remark/update.json sets it for the uid it is given.
            String last = null;
            for (String uid : followsOf(net, me)) {
                last = uid;
            }
            if (last == null) {
                return sinaError(400, 20522, "not followed");
            }
            net.remarks.computeIfAbsent(me, k -> new HashMap<>()).put(last, p.get("remark"));
            return Reply.json(200, sinaUser(net, net.users.get(last), root));
        }
        return sinaError(404, 10014, "no such api: " + path);
    }

    private static String sinaToken(HttpExchange ex, Map<String, String> p) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("OAuth2 ") ? header.substring(7) : p.get("access_token");
    }

    private static Reply sinaError(int status, int code, String error) {
        return Reply.json(status, map("error", error, "error_code", code));
    }

    private Map<String, Object> sinaUser(Network net, User user, String root) {
        return map("id", Long.valueOf(user.id), "idstr", user.id, "screen_name", user.name, "name", user.name,
                "location", "", "profile_image_url", root + "sina/avatar/" + user.id,
                "followers_count", followersOf(net, user.id).size(), "friends_count", followsOf(net, user.id).size(),
                "statuses_count", timeline(net, user.id).size(), "verified", false);
    }

    private Map<String, Object> sinaStatus(Network net, Post post, String root) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        Map<String, Object> status = map("created_at", format.format(new Date(post.time)), "id", post.id,
                "idstr", String.valueOf(post.id), "text", post.text,
                "source", "<a href=\"" + root + "\" rel=\"nofollow\">Android</a>",
                "user", sinaUser(net, net.users.get(post.uid), root));
        if (post.pic != null) {
            status.putAll(map("thumbnail_pic", post.pic, "bmiddle_pic", post.pic, "original_pic", post.pic));
        }
        return status;
    }

    // ---- Tencent Weibo: /tencent/cgi-bin/oauth2/authorize, /tencent/callback, /tencent/api/<api>

    private Reply tencent(Network net, String path, Map<String, String> p, String root) {
        if (path.equals("cgi-bin/oauth2/authorize")) {
            return authorize(net, "tencent", p, Map.of("openkey", UUID.randomUUID().toString().replace("-", "")));
        }
        if (path.equals("callback")) {
            return Reply.bytes(200, "text/html;charset=UTF-8", "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        // Only the token and openid are checked here. The oauth_consumer_key, clientip and
        // oauth_version parameters that Tencent's open API requires alongside them are ignored.
        String me = net.tokens.get(p.get("access_token"));
        if (me == null || !me.equals(p.get("openid"))) {
            return Reply.json(200, map("ret", 3, "errcode", 36, "msg", "check sign error", "data", null));
        }
        String api = path.substring(path.indexOf('/') + 1);
        Object data = null;
        if (api.equals("friends/add") || api.equals("friends/del")) {
            String ids = api.endsWith("add") ? p.get("fopenids") : p.get("fopenid");
            for (String id : String.valueOf(ids).split(",")) {
                if (!net.users.containsKey(id)) {
                    return Reply.json(200, map("ret", 1, "errcode", 20, "msg", "user does not exist", "data", null));
                }
                LinkedHashSet<String> mine = net.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
                if (api.endsWith("add")) {
                    mine.add(id);
                } else {
                    mine.remove(id);
                }
            }
        } else if (api.equals("friends/check")) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (String id : String.valueOf(p.get("fopenids")).split(",")) {
                result.put(id, "1".equals(p.get("flag")) ? followsOf(net, me).contains(id) : followsOf(net, id).contains(me));
            }
            data = result;
        } else if (api.equals("friends/idollist") || api.equals("friends/fanslist") || api.equals("friends/mutual_list")) {
            boolean mutual = api.endsWith("mutual_list");
            List<String> uids = mutual ? mutualOf(net, p.getOrDefault("fopenid", me))
                    : api.endsWith("idollist") ? followsOf(net, me) : followersOf(net, me);
            data = tencentPage(uids, num(p.get("startindex"), 0), num(p.get("reqnum"), 30),
                    uid -> tencentUser(net.users.get(uid), root, mutual));
        } else if (api.equals("statuses/user_timeline") || api.equals("t/re_list")) {
            List<Post> posts = api.startsWith("t/") ? comments(net, Long.valueOf(p.get("rootid")))
                    : timeline(net, p.getOrDefault("fopenid", me));
            int start = 0;
            if ("1".equals(p.get("pageflag")) && p.get("lastid") != null) {
                long lastId = Long.parseLong(p.get("lastid"));
                while (start < posts.size() && posts.get(start).id >= lastId) {
                    start++;
                }
            }
            data = tencentPage(posts, start, num(p.get("reqnum"), 20), post -> tencentPost(net, post, root));
        } else if (api.equals("t/add") || api.equals("t/add_pic_url")) {
            if (p.get("content") == null || p.get("content").isEmpty()) {
                return Reply.json(200, map("ret", 1, "errcode", 4, "msg", "content is empty", "data", null));
            }
            Post post = add(net, me, p.get("content"), p.get("pic_url"), null);
            data = map("id", String.valueOf(post.id), "time", post.time / 1000);
        } else {
            return Reply.json(404, map("ret", 4, "errcode", 404, "msg", "no such api: " + path, "data", null));
        }
        return Reply.json(200, map("ret", 0, "errcode", 0, "msg", "ok", "data", data));
    }

    private <T> Map<String, Object> tencentPage(List<T> all, int start, int count, Function<T, Object> item) {
        // Tencent's hasnext: 0 = more to come, 1 = this is the last page
        return map("info", slice(all, start, count, item), "hasnext", start + count < all.size() ? 0 : 1,
                "totalnum", all.size());
    }

    private static Map<String, Object> tencentUser(User user, String root, boolean mutual) {
        return map("name", user.id, "nick", user.name, "openid", user.id, mutual ? "headurl" : "head",
                root + "tencent/avatar/" + user.id, "isvip", 0, "location", "");
    }

    private Map<String, Object> tencentPost(Network net, Post post, String root) {
        User user = net.users.get(post.uid);
        return map("id", String.valueOf(post.id), "text", post.text, "origtext", post.text, "from", "Android",
                "timestamp", post.time / 1000, "name", user.id, "nick", user.name, "openid", user.id,
                "head", root + "tencent/avatar/" + user.id, "isvip", 0, "location", "",
                "image", post.pic == null ? null : List.of(post.pic));
    }

    // ---- RenRen: /renren/oauth/authorize, /renren/oauth/token

    private Reply renren(Network net, String path, Map<String, String> p) {
        if (path.equals("oauth/authorize")) {
            return authorize(net, "renren", p, Map.of());
        }
        if (path.equals("oauth/token")) {
            // As with Sina, only the single-use code is checked, and client_id, client_secret,
            // grant_type and redirect_uri are ignored, whereas RenRen's token endpoint requires
            // them.
            String uid = net.codes.remove(String.valueOf(p.get("code")));
            return uid == null ? Reply.json(400, map("error", "invalid_grant"))
                    : Reply.json(200, map("access_token", issueToken("renren", uid), "expires_in", EXPIRES_IN,
                            "user", map("id", Long.valueOf(uid), "name", net.users.get(uid).name)));
        }
        return Reply.json(404, map("error", "no such api: " + path));
    }

    // ---- shared

    /**
     * Signs in the network's signed-in account (made on first use). With a redirect_uri the
     * browser goes back there with a code, or with response_type=token with the token after "#";
     * without one (the Sina SDK's single sign-on) the token comes back as JSON.
     */
    private Reply authorize(Network net, String network, Map<String, String> p, Map<String, Object> extra) {
        // The stored account is signed in at once, with no login form and no check of client_id or
        // redirect_uri, both of which the networks' real authorize pages show or check.
        if (net.signedIn == null) {
            net.signedIn = addUser(network, network + " user");
        }
        String uid = net.signedIn;
        String redirect = p.get("redirect_uri");
        if (redirect != null && !"token".equals(p.get("response_type"))) {
            String code = UUID.randomUUID().toString().replace("-", "");
            net.codes.put(code, uid);
            return Reply.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        }
        Map<String, Object> token = map("access_token", issueToken(network, uid), "expires_in", EXPIRES_IN,
                "uid", uid, "openid", uid);
        token.putAll(extra);
        if (redirect == null) {
            return Reply.json(200, token);
        }
        StringBuilder fragment = new StringBuilder();
        for (Map.Entry<String, Object> e : token.entrySet()) {
            fragment.append(fragment.length() == 0 ? "#" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return Reply.redirect(redirect + fragment);
    }

    private static List<String> followsOf(Network net, String uid) {
        return new ArrayList<>(net.follows.getOrDefault(uid, new LinkedHashSet<>()));
    }

    private static List<String> followersOf(Network net, String uid) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : net.follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    private static List<String> mutualOf(Network net, String uid) {
        List<String> result = followsOf(net, uid);
        result.retainAll(followersOf(net, uid));
        return result;
    }

    /** A user's own statuses, newest first. */
    private static List<Post> timeline(Network net, String uid) {
        List<Post> result = new ArrayList<>();
        for (Post post : net.posts) {
            if (post.root == null && post.uid.equals(uid)) {
                result.add(0, post);
            }
        }
        return result;
    }

    /** The comments on a status, newest first. */
    private static List<Post> comments(Network net, long root) {
        List<Post> result = new ArrayList<>();
        for (Post post : net.posts) {
            if (post.root != null && post.root == root) {
                result.add(0, post);
            }
        }
        return result;
    }

    private static <T> List<Object> slice(List<T> all, int start, int count, Function<T, Object> item) {
        List<Object> result = new ArrayList<>();
        for (int i = Math.max(0, start); i < all.size() && i < start + count; i++) {
            result.add(item.apply(all.get(i)));
        }
        return result;
    }

    private static int num(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * The query and the form or multipart body. A multipart file part is kept as ISO-8859-1 text,
     * which gives its bytes back unchanged.
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) {
                    continue;
                }
                String value = part.substring(split + 4, part.length() - 2);
                boolean file = part.substring(0, split).contains("filename=");
                p.put(part.substring(name + 6, part.indexOf('"', name + 6)), file ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String encoded, Map<String, String> p) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
