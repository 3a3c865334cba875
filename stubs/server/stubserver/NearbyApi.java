package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the nearby and photo side of the replacement server. Users report where they are
 * (nearby queries, user/location); nearby queries answer the other users by distance from the
 * asker's last position, filtered by tip type, industry, province, radius and keyword; a shake is
 * kept with its time and answers who shook within the given seconds. Album photos are kept as files
 * that the server serves at the URL it answers; the first one pays the photo gold task.
 */
public class NearbyApi {

    private static final int PAGE = 20;
    /** Radius (m) of the place-based intention recommendation. */
    private static final int RECOMMEND_RADIUS = 20000;

    static void register(ApiServer api, ReplacementServer server) {
        api.on("user/location", r -> {
            report(r, r.me());
            return ApiServer.ok();
        });
        api.on("nearby/show", r -> {
            State.Account me = r.me();
            if (r.params.containsKey("within_the_time")) {
                long now = System.currentTimeMillis();
                r.state.shakes.put(me.foxId, now);
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> user : near(r, me, -1)) {
                    Long shake = r.state.shakes.get((Integer) user.get("fox_id"));
                    if (shake != null && now - shake <= r.intParam("within_the_time", 0) * 1000L) found.add(user);
                }
                return ApiServer.page(found, 0, PAGE);
            }
            report(r, me);
            List<Map<String, Object>> found = near(r, me, r.intParam("distance", -1));
            found.removeIf(user -> !matches(user, "announce_type_id", r.param("type_id"))
                    || !matches(user, "industry_id", r.param("industry_id"))
                    || !inProvince(user, r.param("region_id")) || !hasKeyword(user, r.param("keyword")));
            if (r.intParam("sort_type", 1) == 0) {
                found.sort(Comparator.comparing(user -> -r.state.positions.get((Integer) user.get("fox_id"))[2]));
            }
            return ApiServer.page(found, r.intParam("page_index", 0), PAGE);
        });
        api.on("nearby/show-recommend", r -> {
            State.Account me = r.me();
            report(r, me);
            List<Map<String, Object>> found = near(r, me, RECOMMEND_RADIUS);
            found.removeIf(user -> me.intention.stream().noneMatch(item -> hasKeyword(user, value(item))));
            return ApiServer.page(found, r.intParam("page_index", 0), PAGE);
        });
        api.on("user/search/intention", r -> {
            State.Account me = r.me();
            report(r, me);
            List<Map<String, Object>> found = near(r, me, -1);
            found.removeIf(user -> me.intention.stream().noneMatch(item -> hasKeyword(user, value(item))));
            return ApiServer.page(found, r.intParam("page_index", 0), PAGE);
        });
        api.on("nearby/industry", r -> {
            Map<Object, Map<String, Object>> industries = new LinkedHashMap<>();
            for (Map<String, Object> user : near(r, r.me(), r.intParam("distance", -1))) {
                if (user.get("industry_id") == null) continue;
                Map<String, Object> industry = industries.computeIfAbsent(user.get("industry_id"), id -> {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("industry_id", id);
                    info.put("label", user.get("industry"));
                    info.put("number", 0);
                    return info;
                });
                industry.put("number", (Integer) industry.get("number") + 1);
            }
            return new ArrayList<>(industries.values());
        });
        photoEndpoints(api, server);
    }

    private static void photoEndpoints(ApiServer api, ReplacementServer server) {
        api.on("user/pic/all", r -> {
            r.me();
            return r.state.photos(r.intParam("identity_id", 0));
        });
        api.on("user/pic/new", r -> {
            State.Account me = r.me();
            byte[] picture = part(r, "photo");
            if (picture == null) throw new ApiError(10200, "no photo");
            int id = r.state.newId();
            String path = "files/photo" + id + ".png";
            r.state.files.put(path, picture);
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("id", id);
            photo.put("fox_id", me.foxId);
            photo.put("identity_id", me.identityId);
            photo.put("pic_url", api.url() + "/" + path);
            r.state.photos(me.identityId).add(photo);
            TipsApi.reward(server, me, TipsApi.TASK_PHOTO);
            return withInfoDone(r, photo);
        });
        api.on("user/pic/delete", r -> {
            Map<String, Object> photo = myPhoto(r);
            r.state.photos((Integer) photo.get("identity_id")).remove(photo);
            r.state.files.remove(((String) photo.get("pic_url")).substring(api.url().length() + 1));
            return withInfoDone(r, photo);
        });
        api.on("user/pic/photo", r -> {
            Map<String, Object> photo = myPhoto(r);
            r.state.identities.get(r.intParam("identity_id", r.me().identityId)).put("mylogo", photo.get("pic_url"));
            return withInfoDone(r, photo);
        });
    }

    private static Map<String, Object> myPhoto(Request r) throws ApiError {
        for (Map<String, Object> photo : r.state.photos(r.me().identityId)) {
            if (photo.get("id").equals(r.intParam("id", 0))) return photo;
        }
        throw new ApiError(10200, "no such photo");
    }

    private static Map<String, Object> withInfoDone(Request r, Map<String, Object> photo) {
        Map<String, Object> reply = new LinkedHashMap<>(photo);
        Object infoDone = r.state.identities.get((Integer) photo.get("identity_id")).get("info_done");
        reply.put("info_done", infoDone == null ? 0 : infoDone);
        return reply;
    }

    /** Keeps the latitude and longitude the request carries (0,0 = no fix) as the user's position. */
    private static void report(Request r, State.Account me) {
        double latitude = Double.parseDouble(r.params.getOrDefault("latitude", "0"));
        double longitude = Double.parseDouble(r.params.getOrDefault("longitude", "0"));
        if (latitude != 0 || longitude != 0) {
            r.state.positions.put(me.foxId, new double[] {latitude, longitude, System.currentTimeMillis()});
        }
    }

    /**
     * The cards of the other users with a known position, each with its distance (m) from mine and the
     * time of that position (update_time), nearest first; within radius metres unless it is negative.
     * Users I blocked are left out.
     */
    static List<Map<String, Object>> near(Request r, State.Account me, int radius) {
        double[] mine = r.state.positions.get(me.foxId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map.Entry<Integer, double[]> other : r.state.positions.entrySet()) {
            if (other.getKey() == me.foxId || me.blocked.contains(other.getKey())) continue;
            int distance = mine == null ? 0 : (int) Math.round(distance(mine, other.getValue()));
            if (radius >= 0 && distance > radius) continue;
            Map<String, Object> user = new LinkedHashMap<>(r.state.card(other.getKey()));
            user.put("distance", distance);
            user.put("update_time", State.time((long) other.getValue()[2]));
            found.add(user);
        }
        found.sort(Comparator.comparing(user -> (Integer) user.get("distance")));
        return found;
    }

    /** Great-circle distance in metres between two {latitude, longitude} positions. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** True when no ids are asked for, or the card's field is one of them. */
    private static boolean matches(Map<String, Object> user, String field, String ids) {
        return ids == null || ids.isEmpty() || Arrays.asList(ids.split(",")).contains(String.valueOf(user.get(field)));
    }

    /** True when no regions are asked for, or the card's region lies in the province of one of them. */
    private static boolean inProvince(Map<String, Object> user, String regionIds) {
        if (regionIds == null || regionIds.isEmpty()) return true;
        Object region = user.get("region_id");
        return region instanceof Integer && Arrays.stream(regionIds.split(",")).anyMatch(id -> Integer.parseInt(id) / 1000 == (Integer) region / 1000);
    }

    private static boolean hasKeyword(Map<String, Object> user, String keyword) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String field : new String[] {"full_name", "company", "position", "industry", "brief", "keyword", "location"}) {
            Object value = user.get(field);
            if (value != null && value.toString().toLowerCase().contains(keyword.toLowerCase())) return true;
        }
        return false;
    }

    private static String value(Object item) {
        Object value = item instanceof Map ? ((Map<?, ?>) item).get("value") : null;
        return value == null ? "\u0000" : value.toString();
    }

    /** The bytes of one part of a multipart body, or null. */
    static byte[] part(Request r, String name) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) return null;
        int start = body.indexOf("\r\n\r\n", at) + 4, end = body.indexOf("\r\n" + boundary, start);
        return end < start ? null : body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
