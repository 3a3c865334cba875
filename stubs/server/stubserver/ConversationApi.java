/*
 * Builds each reply from the shared State: conversation lists from my chats map, newest first;
 * history and deletions on my own side's message list only; and audio clips stored in its files
 * map under a path served at api.url().
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the conversation side of the replacement server: my conversations with their latest
 * message, the history of one (the chat server keeps each message in State), deleting a message or
 * a whole conversation from my side, and voice clips, kept and served back at their link.
 */
public class ConversationApi {

    /** Conversations a page holds (SpacesActivity asks for page count / 10). */
    static final int PAGE = 10;

    static void register(ApiServer api) {
        api.on("message/conversations", r -> {
            String me = String.valueOf(r.me().foxId);
            List<Map<String, Object>> conversations = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> chat : r.state.chats.getOrDefault(me, Map.of()).entrySet()) {
                List<Map<String, Object>> messages = chat.getValue();
                Map<String, Object> card = r.state.card(Integer.parseInt(chat.getKey()));
                if (messages.isEmpty() || card == null) continue;
                Map<String, Object> conversation = new LinkedHashMap<>();
                conversation.put("conversation_id", Integer.parseInt(chat.getKey()));
                conversation.put("owner_id", Integer.parseInt(me));
                conversation.put("with_id", Integer.parseInt(chat.getKey()));
                conversation.put("latest_message", messages.get(messages.size() - 1));
                conversation.put("mylogo", card.get("mylogo") == null ? "" : card.get("mylogo"));
                conversation.put("full_name", card.get("full_name"));
                conversation.put("weibo_verified", card.getOrDefault("weibo_verified", 0));
                conversation.put("count", messages.size());
                conversations.add(conversation);
            }
            conversations.sort(Comparator.comparing(c -> -Long.parseLong((String) ((Map<?, ?>) c.get("latest_message")).get("time"))));
            return ApiServer.page(conversations, r.intParam("page_index", 0), PAGE);
        });
        api.on("message/history", r -> {
            List<Map<String, Object>> messages = chat(r);
            int end = messages.size(), anchor = r.intParam("message_id", 0);
            for (int i = 0; anchor != 0 && i < messages.size(); i++) {
                if (anchor == (Integer) messages.get(i).get("message_id")) end = i;
            }
            return new ArrayList<>(messages.subList(Math.max(0, end - r.intParam("count", 20)), end));
        });
        api.on("message/delete", r -> {
            String id = r.param("message_id");
            if (!chat(r).removeIf(m -> String.valueOf(m.get("message_id")).equals(id) || id.equals(m.get("serial_id")))) {
                throw new ApiError(10200, "no such message");
            }
            return ApiServer.ok();
        });
        api.on("message/delete_batch", r -> {
            chat(r).clear();
            return ApiServer.ok();
        });
        api.on("upload/audio", r -> {
            r.me();
            byte[] audio = NearbyApi.part(r, "audio");
            if (audio == null) throw new ApiError(10200, "no audio");
            String path = "files/audio" + r.state.newId() + ".amr";
            r.state.files.put(path, audio);
            return Map.of("link", api.url() + "/" + path);
        });
    }

    /** My side of the conversation with with_id. */
    private static List<Map<String, Object>> chat(Request r) throws ApiError {
        return r.state.chat(String.valueOf(r.me().foxId), r.param("with_id"));
    }
}
