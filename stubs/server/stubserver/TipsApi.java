package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ApiServer.ApiError;

/**
 * Stand-in: tips and the gold score of the replacement server. A tip (announce/make) goes on the
 * poster's card, where people nearby see it. Each gold task of MyGoldenActivity is paid once: the
 * server adds its points and pushes the golden notice through the chat server. Tasks that other
 * requests leave in state (an avatar, a filled card, 50 friends) are paid when the score is read.
 */
public class TipsApi {

    public static final int TASK_AVATAR = 1001, TASK_FEEDBACK = 2002, TASK_MANY_FRIENDS = 1051, TASK_BIND = 1021,
            TASK_SHARE = 2001, TASK_PHOTO = 1031;
    /** info_done thresholds of the four card tasks 1011..1014. */
    private static final int[] INFO_DONE = {20, 50, 80, 100};
    public static final int POINTS = 20;

    static void register(ApiServer api, ReplacementServer server) {
        api.on("announce/make", r -> {
            State.Account me = r.me();
            Map<String, Object> card = r.state.identities.get(r.intParam("identity_id", me.identityId));
            if (card == null || !card.get("fox_id").equals(me.foxId)) throw new ApiError(10200, "not your card");
            String title = SettingsApi.param(r, "title"), content = SettingsApi.param(r, "content");
            if (title == null) throw ApiError.field("title", "required", "Title is required");
            if (content == null) throw ApiError.field("content", "required", "Content is required");
            Map<String, Object> type = null;
            for (Map<String, Object> t : r.state.tipTypes) {
                if (t.get("type_id").equals(r.intParam("announce_type_id", -1))) type = t;
            }
            if (type == null) throw ApiError.field("announce_type_id", "invalid", "No such tip type");
            card.put("announce_subject", title);
            card.put("announce_content", content);
            card.put("announce_type_id", type.get("type_id"));
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("identity_id", card.get("identity_id"));
            tip.put("subject", title);
            tip.put("content", content);
            tip.put("type_id", type.get("type_id"));
            tip.put("type", type.get("type"));
            tip.put("sync_weibo", Boolean.parseBoolean(r.param("sync_weibo")));
            r.state.feed(me.foxId, 1, "posted a tip: " + title);
            return tip;
        });
        api.on("mygold", r -> {
            State.Account me = r.me();
            settle(server, me);
            return Map.of("goldScore", r.state.gold.getOrDefault(me.foxId, 0));
        });
        api.on("myFinishTask", r -> {
            State.Account me = r.me();
            settle(server, me);
            return new ArrayList<>(r.state.goldTasks.getOrDefault(me.foxId, java.util.Set.of()));
        });
    }

    /** Pays a gold task once and tells the user through the chat server. */
    public static void reward(ReplacementServer server, State.Account account, int taskId) {
        if (server.state.finishGoldTask(account.foxId, taskId, POINTS)) {
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("goldenMessage", "+" + POINTS);
            notice.put("goldenCount", String.valueOf(server.state.gold.get(account.foxId)));
            server.chat.push(String.valueOf(account.foxId), notice);
        }
    }

    /** Pays the tasks that the state shows done. */
    private static void settle(ReplacementServer server, State.Account me) {
        Map<String, Object> card = server.state.card(me.foxId);
        if (card.get("mylogo") != null && !card.get("mylogo").equals(server.state.defaultLogo)) reward(server, me, TASK_AVATAR);
        Object infoDone = card.get("info_done");
        for (int i = 0; i < INFO_DONE.length; i++) {
            if (infoDone instanceof Integer && (Integer) infoDone >= INFO_DONE[i]) reward(server, me, 1011 + i);
        }
        if (server.state.friendsOf(String.valueOf(me.foxId)).size() >= 50) reward(server, me, TASK_MANY_FRIENDS);
    }
}
