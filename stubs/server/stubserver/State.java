package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in: the replacement server's in-memory state, shared by its API and chat sides. Users are keyed by fox id. */
public class State {
    /** fox id -> fox ids of friends (both directions are kept). */
    public final Map<String, Set<String>> friends = new HashMap<>();
    /** fox id -> fox ids that asked to become friends with it and wait for an answer. */
    public final Map<String, Set<String>> requests = new HashMap<>();

    public synchronized void request(String from, String to) {
        requests.computeIfAbsent(to, k -> new HashSet<>()).add(from);
    }

    public synchronized void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new HashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new HashSet<>()).add(a);
        Set<String> r = requests.get(a);
        if (r != null) r.remove(b);
        r = requests.get(b);
        if (r != null) r.remove(a);
    }

    public synchronized void unfriend(String a, String b) {
        Set<String> f = friends.get(a);
        if (f != null) f.remove(b);
        f = friends.get(b);
        if (f != null) f.remove(a);
    }

    public synchronized Set<String> friendsOf(String id) {
        return new HashSet<>(friends.getOrDefault(id, Set.of()));
    }

    /** A user: what register made and later requests changed. JSON-ready maps use the app's key names. */
    public static class Account {
        public final int foxId;
        public final String email, mobile, password, createTime;
        public final int countryCode;
        /** identity id of the default card. */
        public int identityId;
        /** notify configs: name, type (push/sound/email), enabled, beginTime, endTime. */
        public final List<Map<String, Object>> notify = new ArrayList<>();
        /** "who I want to meet" items, as intention/update stored them. */
        public final List<Object> intention = new ArrayList<>();
        /** 1: takes fast talks (the app's default), 0: off. */
        public int fastTalkState = 1;
        /** fox ids this user blocked, oldest first. */
        public final Set<Integer> blocked = new LinkedHashSet<>();

        Account(int foxId, String email, String mobile, String password, int countryCode, String createTime) {
            this.foxId = foxId;
            this.email = email;
            this.mobile = mobile;
            this.password = password;
            this.countryCode = countryCode;
            this.createTime = createTime;
        }
    }

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** identity id -> card (IdentityInfo fields). */
    public final Map<Integer, Map<String, Object>> identities = new LinkedHashMap<>();
    /** auth token -> fox id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** tip (announce) types, the server's fixed list: type_id, type, type_en. */
    public final List<Map<String, Object>> tipTypes = new ArrayList<>(List.of(
            Map.of("type_id", 1, "type", "Zhaopin", "type_en", "Jobs"),
            Map.of("type_id", 2, "type", "Huodong", "type_en", "Events"),
            Map.of("type_id", 3, "type", "Youhui", "type_en", "Deals"),
            Map.of("type_id", 4, "type", "Qiuzhu", "type_en", "Help")));
    /** version type (e.g. "android") -> latest release: patch_level, version_name, link, desc, force_update. */
    public final Map<String, Map<String, Object>> versions = new HashMap<>();
    private int nextId = 1000;

    public static String now() {
        return time(System.currentTimeMillis());
    }

    /** A time (ms) as the replies carry it. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(millis));
    }

    /** The picture of a card whose owner set none (the app knows it by its path); set when the API starts. */
    public String defaultLogo;

    /** Makes an account with its default card and its notification settings (all on, all day). */
    public synchronized Account register(String email, String mobile, String password, int countryCode) {
        Account account = new Account(++nextId, email, mobile, password, countryCode, now());
        accounts.put(account.foxId, account);
        Map<String, Object> card = new LinkedHashMap<>();
        account.identityId = ++nextId;
        card.put("identity_id", account.identityId);
        card.put("fox_id", account.foxId);
        card.put("is_default", true);
        card.put("email", email);
        card.put("phone", mobile);
        card.put("country_code", countryCode);
        card.put("mylogo", defaultLogo);
        card.put("create_time", account.createTime);
        card.put("join_time", account.createTime);
        identities.put(account.identityId, card);
        for (String name : new String[] {"global", "chat", "friend_accepted", "friend_request", "friend_feed"}) {
            account.notify.add(notiInfo(name, "push"));
        }
        account.notify.add(notiInfo("global", "sound"));
        for (String name : new String[] {"chat", "friend_accepted", "friend_request"}) {
            account.notify.add(notiInfo(name, "email"));
        }
        return account;
    }

    private static Map<String, Object> notiInfo(String name, String type) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("name", name);
        config.put("type", type);
        config.put("enabled", true);
        config.put("beginTime", "00:00:00");
        config.put("endTime", "00:00:00");
        return config;
    }

    /** The account whose email or mobile is the given user name, or null. */
    public synchronized Account findAccount(String userName) {
        for (Account account : accounts.values()) {
            if (userName != null && (userName.equals(account.email) || userName.equals(account.mobile))) {
                return account;
            }
        }
        return null;
    }

    public synchronized String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.foxId);
        return token;
    }

    public synchronized Account byToken(String token) {
        Integer foxId = token == null ? null : tokens.get(token);
        return foxId == null ? null : accounts.get(foxId);
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** The default card of a user. */
    public synchronized Map<String, Object> card(int foxId) {
        Account account = accounts.get(foxId);
        return account == null ? null : identities.get(account.identityId);
    }

    /** Drops the request that from sent to to (refused). */
    public synchronized void refuse(String from, String to) {
        Set<String> r = requests.get(to);
        if (r != null) r.remove(from);
    }

    /** identity id -> profile section (workExperience, education, skill, interest, place) -> entries. */
    public final Map<Integer, Map<String, List<Map<String, Object>>>> sections = new HashMap<>();

    public synchronized List<Map<String, Object>> section(int identityId, String name) {
        return sections.computeIfAbsent(identityId, k -> new LinkedHashMap<>()).computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A new id for an entry, a photo or an upload. */
    public synchronized int newId() {
        return ++nextId;
    }

    /** "network:uid" of a social-network user (network sina, tencent or renren) -> the fox id it signs in. */
    public final Map<String, Integer> snsAccounts = new HashMap<>();

    /** The account a social-network user signs in, or null. */
    public synchronized Account snsAccount(String network, String uid) {
        Integer foxId = snsAccounts.get(network + ":" + uid);
        return foxId == null ? null : accounts.get(foxId);
    }

    public synchronized void bindSns(String network, String uid, Account account) {
        snsAccounts.put(network + ":" + uid, account.foxId);
    }

    /** The bodies of the log files that clients uploaded (collectlog/log), oldest first. */
    public final List<byte[]> logUploads = new ArrayList<>();

    /** Uploaded files (photos, images): path "files/NAME" -> bytes; the API serves them at that path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** identity id -> album photos (PhotoAlbumInfo fields), oldest first. */
    public final Map<Integer, List<Map<String, Object>>> photos = new HashMap<>();

    public synchronized List<Map<String, Object>> photos(int identityId) {
        return photos.computeIfAbsent(identityId, k -> new ArrayList<>());
    }

    /** fox id -> last reported position: latitude, longitude, time (ms). */
    public final Map<Integer, double[]> positions = new HashMap<>();
    /** fox id -> time (ms) of the last shake. */
    public final Map<Integer, Long> shakes = new HashMap<>();

    /** Reports of users (report): from, fox_id, reason; oldest first. */
    public final List<Map<String, Object>> reports = new ArrayList<>();

    /** fox id -> gold score; fox id -> the gold tasks it finished (MyGoldenActivity's task ids). */
    public final Map<Integer, Integer> gold = new HashMap<>();
    public final Map<Integer, Set<Integer>> goldTasks = new HashMap<>();

    /** Marks a gold task finished and adds its points; false when it was finished before. */
    public synchronized boolean finishGoldTask(int foxId, int taskId, int points) {
        if (!goldTasks.computeIfAbsent(foxId, k -> new LinkedHashSet<>()).add(taskId)) return false;
        gold.merge(foxId, points, Integer::sum);
        return true;
    }

    /**
     * Friend feed items, oldest first (FeedApi serves them): type, content, update_time and either fox_id
     * (the invoker, seen by its friends) or to (the one user it is for, e.g. a batch match with invokerFoxIds).
     */
    public final List<Map<String, Object>> feeds = new ArrayList<>();
    /** Told of each new feed item (FeedApi pushes it to the invoker's friends). */
    public java.util.function.Consumer<Map<String, Object>> feedListener;

    /** Writes a feed item by foxId: type 1 tip, 2 card update (FriendFeedItemInfo types); returns it. */
    public synchronized Map<String, Object> feed(int foxId, int type, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("fox_id", foxId);
        item.put("type", type);
        item.put("content", content);
        item.put("update_time", now());
        feeds.add(item);
        if (feedListener != null) feedListener.accept(item);
        return item;
    }

    /** Chat history: fox id -> the other user's fox id -> messages as that user keeps them, oldest first (MessageInfo fields). */
    public final Map<String, Map<String, List<Map<String, Object>>>> chats = new HashMap<>();

    /** Keeps a chat message for both sides: the sender's copy goes "to", the receiver's comes "from". */
    public synchronized void chat(String from, String to, String body, String serialId) {
        int id = newId();
        long time = System.currentTimeMillis();
        for (String[] side : new String[][] {{from, to, "to"}, {to, from, "from"}}) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("message_id", id);
            message.put("time", String.valueOf(time));
            message.put("serial_id", serialId);
            message.put("direction", side[2]);
            message.put("body", body);
            chat(side[0], side[1]).add(message);
        }
    }

    public synchronized List<Map<String, Object>> chat(String owner, String with) {
        return chats.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(with, k -> new ArrayList<>());
    }
}
