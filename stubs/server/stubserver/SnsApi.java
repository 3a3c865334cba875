package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the app server's social-network endpoints (server.md): binding a Sina, Tencent or RenRen
 * account (its token checked with the social side, SocialServer.userOf), mapping network users to app
 * users, common friends, RenRen friends and feeds, and posting to the bound networks as the user. A
 * bound account is kept on the user's card: sns_account (Sina uid), tencentWeiboOpenid, renrenUid.
 * Binding Sina and sharing to it pay their gold tasks.
 */
final class SnsApi {
    /** network -> the card field that shows its bound account. */
    private static final Map<String, String> CARD_KEYS = Map.of("sina", "sns_account", "tencent", "tencentWeiboOpenid",
            "renren", "renrenUid");

    private SnsApi() {
    }

    static void register(ApiServer api, ReplacementServer server) {
        /* fox id -> {tencent, sina} attention choices of weibo/attentionState */
        Map<Integer, int[]> attention = new HashMap<>();
        api.on("connect/weibo/bind", r -> {
            State.Account me = r.me();
            String uid = bind(r, server, "sina", me, r.param("access_token"));
            TipsApi.reward(server, me, TipsApi.TASK_BIND);
            Map<String, Object> info = ApiServer.ok();
            info.put("username", server.social.nameOf("sina", uid));
            info.put("platform", 101);
            info.put("fox_id", me.foxId);
            info.put("access_token", r.param("access_token"));
            info.put("oauth2_token", r.param("access_token"));
            info.put("attention", attention.getOrDefault(me.foxId, new int[2])[1] == 1);
            return info;
        });
        api.on("connect/weibo/reauthorize", r -> {
            String uid = server.social.userOf("sina", r.param("access_token"));
            if (uid == null || !uid.equals(bound(r, "sina"))) {
                throw new ApiError(20509, "Not authorised by the bound Weibo account");
            }
            return ApiServer.ok();
        });
        api.on("tencent/weibo/bind", r -> {
            State.Account me = r.me();
            if (!String.valueOf(r.param("openid")).equals(server.social.userOf("tencent", r.param("access_token")))) {
                throw new ApiError(20509, "Not authorised by Tencent Weibo");
            }
            String openId = bind(r, server, "tencent", me, r.param("access_token"));
            Map<String, Object> info = ApiServer.roosher(r.state, me, null);
            info.put("tencentWeibo", Map.of("openid", openId, "nick", server.social.nameOf("tencent", openId),
                    "fansnum", server.social.followers("tencent", openId).size(), "accessToken", r.param("access_token"),
                    "attention", attention.getOrDefault(me.foxId, new int[2])[0] == 1));
            return info;
        });
        api.on("renren/bind", r -> {
            State.Account me = r.me();
            String uid = bind(r, server, "renren", me, r.param("access_token"));
            Map<String, Object> info = ApiServer.roosher(r.state, me, null);
            info.put("renren", Map.of("uid", Integer.parseInt(uid), "id", Integer.parseInt(uid),
                    "name", server.social.nameOf("renren", uid), "accessToken", r.param("access_token"),
                    "friendsCount", server.social.follows("renren", uid).size()));
            return info;
        });
        api.on("connect/weibo/unbind", r -> unbind(r, "sina"));
        api.on("tencent/weibo/unbind", r -> unbind(r, "tencent"));
        api.on("renren/unbind", r -> unbind(r, "renren"));
        api.on("weibo/attentionState", r -> {
            attention.put(r.me().foxId, new int[] {r.intParam("tencentWeiboState", 0), r.intParam("sinaWeiboState", 0)});
            return ApiServer.ok();
        });

        api.on("user/connect/weibo", r -> foxIds(r, "sina", r.param("weibo_ids")));
        api.on("tencent/weibo/change", r -> foxIds(r, "tencent", r.param("openids")));
        api.on("renren/change", r -> foxIds(r, "renren", r.param("uids")));
        api.on("connect/weibo/common_friends", r -> commonWeibo(r, server, other(r)));
        api.on("tencent/weibo/commonfans", r -> commonFans(r, server, other(r), r.intParam("page_index", 0)));
        api.on("renren/samefriends", r -> sameFriends(r, server, r.state.snsAccount("renren", r.param("uid"))));
        api.on("renren/friends", r -> {
            List<Object> friends = new ArrayList<>();
            for (String uid : server.social.follows("renren", bound(r, "renren"))) {
                friends.add(map("uid", Integer.parseInt(uid), "id", Integer.parseInt(uid),
                        "name", server.social.nameOf("renren", uid)));
            }
            return ApiServer.page(friends, Math.max(0, r.intParam("page_index", 1) - 1), 10).get("data");
        });
        api.on("renren/feed", r -> {
            r.me();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<Object> feeds = new ArrayList<>();
            for (SocialServer.Post post : server.social.statuses("renren", r.param("uid"))) {
                feeds.add(map("name", server.social.nameOf("renren", post.uid), "prefix", post.text,
                        "update_time", format.format(new Date(post.time))));
            }
            int count = r.intParam("count", 10);
            return ApiServer.page(feeds, Math.max(0, r.intParam("page", 1) - 1), count).get("data");
        });

        api.on("connect/weibo/status/update", r -> post(r, server, "sina", r.param("status"), null));
        api.on("connect/weibo/status/upload", r -> {
            byte[] pic = NearbyApi.part(r, "pic");
            String path = "files/image" + r.state.newId() + ".png";
            if (pic != null) r.state.files.put(path, pic);
            return post(r, server, "sina", multipartText(r), pic == null ? null : api.url() + "/" + path);
        });
        api.on("tencent/weibo/add", r -> post(r, server, "tencent", r.param("content"), null));
        api.on("tencent/weibo/addpic", r -> post(r, server, "tencent", r.param("content"), r.param("picpath")));
        api.on("renren/publishfeed", r -> post(r, server, "renren", r.param("content"), r.param("picpath")));
    }

    /** Sina users that both I and the other user follow (CommonFriendInfo; also identity/detail's commonWeiboFollower). */
    static List<Object> commonWeibo(Request r, ReplacementServer server, State.Account other) throws ApiError {
        List<Object> friends = new ArrayList<>();
        for (String uid : common(r, server, "sina", other)) {
            State.Account user = r.state.snsAccount("sina", uid);
            friends.add(map("fox_id", foxId(user), "identity_id", user == null ? 0 : user.identityId,
                    "sns_account", uid, "name", server.social.nameOf("sina", uid), "weibo_verified", 0,
                    "state", state(r, user)));
        }
        return friends;
    }

    /** A page of the Tencent users that listen to both of us (also identity/detail's tencentWeiboCommonFans). */
    static Map<String, Object> commonFans(Request r, ReplacementServer server, State.Account other, int pageIndex)
            throws ApiError {
        List<Object> fans = new ArrayList<>();
        for (String openId : common(r, server, "tencent", other)) {
            State.Account user = r.state.snsAccount("tencent", openId);
            fans.add(map("fansOpenid", openId, "nick", server.social.nameOf("tencent", openId), "isvip", 0,
                    "foxId", foxId(user), "identityId", user == null ? 0 : user.identityId, "state", state(r, user)));
        }
        return ApiServer.page(fans, pageIndex, 20);
    }

    /** RenRen friends both of us have (also identity/detail's renrenCommonFriends). */
    static List<Object> sameFriends(Request r, ReplacementServer server, State.Account other) throws ApiError {
        List<Object> friends = new ArrayList<>();
        for (String uid : common(r, server, "renren", other)) {
            State.Account user = r.state.snsAccount("renren", uid);
            friends.add(map("uid", Integer.parseInt(uid), "name", server.social.nameOf("renren", uid), "isVip", 0,
                    "foxId", foxId(user), "identityId", user == null ? 0 : user.identityId, "state", state(r, user)));
        }
        return friends;
    }

    /** Binds the network account of token to me; error 20509 for a token the network did not issue, 20502 when another user holds it. */
    private static String bind(Request r, ReplacementServer server, String network, State.Account me, String token)
            throws ApiError {
        String uid = server.social.userOf(network, token);
        if (uid == null) {
            throw new ApiError(20509, "Not authorised by the network");
        }
        State.Account holder = r.state.snsAccount(network, uid);
        if (holder != null && holder != me) {
            throw new ApiError(20502, "This account is bound to another user");
        }
        unbind(r, network);
        bindToCard(r.state, network, uid, me);
        return uid;
    }

    /** Binds the network user to the account and shows it on the account's card (also the social log-in's binding). */
    static void bindToCard(State state, String network, String uid, State.Account account) {
        state.bindSns(network, uid, account);
        state.card(account.foxId).put(CARD_KEYS.get(network), network.equals("renren") ? (Object) Integer.valueOf(uid) : uid);
    }

    private static Map<String, Object> unbind(Request r, String network) throws ApiError {
        String uid = uidOf(r.state, network, r.me());
        r.state.snsAccounts.remove(network + ":" + uid);
        r.state.card(r.me().foxId).remove(CARD_KEYS.get(network));
        return ApiServer.ok();
    }

    /** The network user bound to an account, or null. */
    private static String uidOf(State state, String network, State.Account account) {
        for (Map.Entry<String, Integer> e : state.snsAccounts.entrySet()) {
            if (account != null && e.getKey().startsWith(network + ":") && e.getValue() == account.foxId) {
                return e.getKey().substring(network.length() + 1);
            }
        }
        return null;
    }

    /** My bound network user; error 20509 when none is bound. */
    private static String bound(Request r, String network) throws ApiError {
        String uid = uidOf(r.state, network, r.me());
        if (uid == null) {
            throw new ApiError(20509, "No account of this network is bound");
        }
        return uid;
    }

    private static Map<String, Object> post(Request r, ReplacementServer server, String network, String text,
            String pic) throws ApiError {
        String uid = bound(r, network);
        if (text == null || text.isEmpty()) {
            throw ApiError.field("status", "required", "The text is empty");
        }
        server.social.post(network, uid, text, pic, null);
        if (network.equals("sina")) TipsApi.reward(server, r.me(), TipsApi.TASK_SHARE);
        return ApiServer.ok();
    }

    /** The status field of a multipart upload. */
    private static String multipartText(Request r) {
        String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
        int name = body.indexOf("name=\"status\"");
        if (name < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", name) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    /** The app users bound to the given network ids (fox_ids) and the ids bound to nobody (lost_weibo_ids). */
    private static Map<String, Object> foxIds(Request r, String network, String ids) throws ApiError {
        r.me();
        List<Integer> foxIds = new ArrayList<>();
        List<String> lost = new ArrayList<>();
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            State.Account user = r.state.snsAccount(network, id);
            if (user == null) {
                lost.add(id);
            } else {
                foxIds.add(user.foxId);
            }
        }
        Map<String, Object> result = ApiServer.ok();
        result.put("fox_ids", foxIds);
        result.put("lost_weibo_ids", lost);
        return result;
    }

    /** The user of the fox_id parameter. */
    private static State.Account other(Request r) {
        return r.state.accounts.get(r.intParam("fox_id", 0));
    }

    /** Network users that both I and the other user follow (Tencent: that follow both of us). */
    private static List<String> common(Request r, ReplacementServer server, String network, State.Account other)
            throws ApiError {
        String otherUid = uidOf(r.state, network, other);
        java.util.function.Function<String, List<String>> of = network.equals("tencent")
                ? uid -> server.social.followers(network, uid) : uid -> server.social.follows(network, uid);
        List<String> result = new ArrayList<>(of.apply(bound(r, network)));
        result.retainAll(otherUid == null ? List.of() : of.apply(otherUid));
        return result;
    }

    private static int foxId(State.Account user) {
        return user == null ? 0 : user.foxId;
    }

    /** 3 = my friend, 2 = uses the app, 1 = does not. */
    private static int state(Request r, State.Account user) throws ApiError {
        return user == null ? 1 : r.state.friendsOf(String.valueOf(r.me().foxId)).contains(String.valueOf(user.foxId)) ? 3 : 2;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
