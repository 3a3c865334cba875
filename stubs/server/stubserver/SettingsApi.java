package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.codehaus.jackson.map.ObjectMapper;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the settings area's endpoints of the replacement server: notification settings,
 * feedback with its picture upload, and (TipsApi, ContactsApi) tips with
 * the gold score and the phone book. What they keep beyond {@link State} lives here, one per state.
 */
public class SettingsApi {

    static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<State, SettingsApi> AREAS = new WeakHashMap<>();

    /** Feedback as it arrived: fox_id, content, image (a link from upload/image or null). */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /** fox id -> the contacts (name, email, phone) of its last user/phonebook upload. */
    public final Map<Integer, List<Map<String, Object>>> phonebooks = new LinkedHashMap<>();
    /** fox id -> the body of its last contact/phonebook upload (a JSON file of contact summaries). */
    public final Map<Integer, byte[]> phonebookFiles = new LinkedHashMap<>();
    /** Cards sent to people without an account: from (fox id), to (email or phone). */
    public final List<Map<String, Object>> invitations = new ArrayList<>();

    public static synchronized SettingsApi of(State state) {
        return AREAS.computeIfAbsent(state, k -> new SettingsApi());
    }

    static void register(ApiServer api, ReplacementServer server) {
        api.on("notify/config/update", r -> {
            State.Account me = r.me();
            List<?> configs = read(r.param("configs"), List.class);
            me.notify.clear();
            for (Object config : configs) {
                me.notify.add(new LinkedHashMap<>((Map<String, Object>) config));
            }
            return ApiServer.ok();
        });
        api.on("upload/image", r -> {
            r.me();
            String path = "files/image" + r.state.newId() + ".png";
            r.state.files.put(path, NearbyApi.part(r, "image"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("link", api.url() + "/" + path);
            return reply;
        });
        api.on("feedback", r -> {
            State.Account me = r.me();
            String content = r.param("content"), image = r.param("image");
            if ((content == null || content.isEmpty()) && image == null) {
                throw ApiError.field("content", "required", "Feedback is empty");
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("fox_id", me.foxId);
            feedback.put("content", content);
            feedback.put("image", image);
            of(r.state).feedbacks.add(feedback);
            TipsApi.reward(server, me, TipsApi.TASK_FEEDBACK);
            return ApiServer.ok();
        });
        TipsApi.register(api, server);
        ContactsApi.register(api, server);
    }

    static <T> T read(String json, Class<T> type) throws ApiError {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw new ApiError(10200, "bad JSON: " + e.getMessage());
        }
    }

    static String param(Request r, String name) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? null : value;
    }
}
