package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.ApiServer.ApiError;

/**
 * Stand-in: fast talk (anonymous chat with a stranger) on the replacement server. A shake
 * (fasttalk/friend) pairs the shaker with the first other user who shook and was not yet found and
 * takes fast talks (state 1); otherwise the shaker waits to be found. The finder's first message is a
 * request pushed to the one found; the answer pairs them and is pushed back as feedback; leaving
 * (a new shake or fasttalk/break) pushes the partner a warning with state "0".
 */
public class FastTalkApi {

    private static final Map<State, FastTalkApi> AREAS = new WeakHashMap<>();

    /** fox ids that shook and wait to be found, oldest first. */
    public final Set<Integer> waiting = new LinkedHashSet<>();
    /** fox id -> the fox id whose request it has not answered yet. */
    public final Map<Integer, Integer> requests = new HashMap<>();
    /** fox id -> its partner in a running talk (both directions). */
    public final Map<Integer, Integer> partners = new HashMap<>();

    public static synchronized FastTalkApi of(State state) {
        return AREAS.computeIfAbsent(state, k -> new FastTalkApi());
    }

    static void register(ApiServer api, ReplacementServer server) {
        api.on("fasttalk/friend", r -> {
            State.Account me = r.me();
            FastTalkApi area = of(r.state);
            leave(server, me.foxId);
            area.waiting.remove(me.foxId);
            for (Integer other : area.waiting) {
                State.Account account = r.state.accounts.get(other);
                if (other != me.foxId && other != r.intParam("fox_id", 0) && account.fastTalkState == 1
                        && !me.blocked.contains(other) && !account.blocked.contains(me.foxId)) {
                    area.waiting.remove(other);
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("basic", r.state.card(other));
                    detail.put("friendsCount", r.state.friendsOf(String.valueOf(other)).size());
                    return detail;
                }
            }
            if (me.fastTalkState == 1) area.waiting.add(me.foxId);
            return Map.of();
        });
        api.on("fasttalk/request", r -> {
            request(server, r.me().foxId, r.intParam("otherFoxId", 0), r.param("message"));
            return ApiServer.ok();
        });
        api.on("fasttalk/answer", r -> {
            answer(server, r.me().foxId, r.intParam("reply", 0));
            return ApiServer.ok();
        });
        api.on("fasttalk/break", r -> {
            leave(server, r.me().foxId);
            return ApiServer.ok();
        });
        api.on("fasttalk/state", r -> {
            State.Account me = r.me();
            me.fastTalkState = r.intParam("state", 1);
            if (me.fastTalkState != 1) of(r.state).waiting.remove(me.foxId);
            return ApiServer.ok();
        });
    }

    /** from asks to for a fast talk with its first message, pushed to to as a request. */
    public static void request(ReplacementServer server, int from, int to, String message) throws ApiError {
        State.Account other = server.state.accounts.get(to);
        if (other == null || other.fastTalkState != 1) throw new ApiError(10200, "This person takes no fast talks");
        of(server.state).requests.put(to, from);
        push(server, to, from, "request", message, null, null);
    }

    /** me answers the request it got: 1 starts the talk, any other reply refuses it. */
    public static void answer(ReplacementServer server, int me, int reply) throws ApiError {
        FastTalkApi area = of(server.state);
        Integer from = area.requests.remove(me);
        if (from == null) throw new ApiError(10200, "No fast talk request to answer");
        if (reply == 1) {
            leave(server, me);
            leave(server, from);
            area.partners.put(me, from);
            area.partners.put(from, me);
            area.waiting.remove(me);
            push(server, from, me, "feedback", "Your fast talk request was accepted. Say hello!", "1", null);
        } else {
            push(server, from, me, "feedback", "Your fast talk request was declined.", "-1", null);
        }
    }

    /** Ends the talk of me, if any: the partner is told that me left. */
    public static void leave(ReplacementServer server, int me) {
        Integer partner = of(server.state).partners.remove(me);
        if (partner != null) {
            of(server.state).partners.remove(partner);
            push(server, partner, me, "warn", "The other person has left the fast talk.", null, "0");
        }
    }

    private static void push(ReplacementServer server, int to, int from, String type, String message, String reply, String state) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("from", String.valueOf(from));
        notice.put("fastTalkType", type);
        notice.put("fastTalkMessage", message);
        if (reply != null) notice.put("fastTalkReply", reply);
        if (state != null) notice.put("fastTalkState", state);
        server.chat.push(String.valueOf(to), notice);
    }
}
