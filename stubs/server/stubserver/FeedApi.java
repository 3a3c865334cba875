package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in: the friend feed of the replacement server. State.feed writes an item when a card
 * changes or a tip is posted; each friend of its invoker gets a friend-feed notice through the chat
 * server, and friends/feed pages the items of the user's friends, each with the invoker's current
 * card, and the items addressed to the user ("to": a batch match with invokerFoxIds), newest first.
 */
public class FeedApi {

    static void register(ApiServer api, ReplacementServer server) {
        server.state.feedListener = item -> {
            int foxId = (Integer) item.get("fox_id");
            Object name = server.state.card(foxId).get("full_name");
            for (String friend : server.state.friendsOf(String.valueOf(foxId))) {
                Map<String, String> notice = new LinkedHashMap<>();
                notice.put("friendFeed", name + " " + item.get("content"));
                notice.put("friendFoxId", String.valueOf(foxId));
                server.chat.push(friend, notice);
            }
        };
        api.on("friends/feed", r -> {
            State.Account me = r.me();
            Set<String> friends = r.state.friendsOf(String.valueOf(me.foxId));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> feed : r.state.feeds) {
                if (friends.contains(String.valueOf(feed.get("fox_id")))) {
                    Map<String, Object> item = new LinkedHashMap<>(feed);
                    item.put("invoker", r.state.card((Integer) feed.get("fox_id")));
                    items.add(0, item);
                } else if (Integer.valueOf(me.foxId).equals(feed.get("to"))) {
                    items.add(0, feed);
                }
            }
            return ApiServer.page(items, r.intParam("page_index", 0), r.intParam("page_count", 20));
        });
    }
}
