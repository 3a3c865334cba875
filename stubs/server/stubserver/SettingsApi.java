package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
 * Also the recommended-apps web page with its downloads ({@link #page}).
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

    /** The apps the recommended-apps page offers: name -> package file, oldest first. */
    public final Map<String, byte[]> apps = new LinkedHashMap<>();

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

    /**
     * The web host's pages (plain HTML, not the JSON API): service/recommend_apps links each app's download
     * (service/apps/NAME, the package as an attachment) and the link back to the app; false for other paths.
     */
    static boolean page(HttpExchange ex, ReplacementServer server) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "text/html;charset=UTF-8";
        String name = path.startsWith("/service/apps/") ? URLDecoder.decode(path.substring(14), StandardCharsets.UTF_8) : null;
        byte[] body;
        synchronized (server.state) {
            Map<String, byte[]> apps = of(server.state).apps;
            if (path.equals("/service/recommend_apps")) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Recommended apps</title></head><body><ul>");
                for (String app : apps.keySet()) {
                    html.append("<li><a href=\"").append(server.api.url()).append("/service/apps/")
                            .append(URLEncoder.encode(app, StandardCharsets.UTF_8)).append("\">").append(app).append("</a></li>");
                }
                body = html.append("</ul><a href=\"zazzer://service/back2client\">Back</a></body></html>").toString()
                        .getBytes(StandardCharsets.UTF_8);
            } else if (apps.containsKey(name)) {
                body = apps.get(name);
                type = "application/vnd.android.package-archive";
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + ".apk\"");
            } else {
                return false;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return true;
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
