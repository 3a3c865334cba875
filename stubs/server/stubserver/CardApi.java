package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the card side of the replacement server: card details and their edits, profile entries
 * (work, school, skill, interest, place), identity switch, avatar upload, "who I want to meet", and
 * the suggestions drawn from every card's entries. Entity types: 2 company, 3 position, 4 school,
 * 5 skill, 6 interest, 7 place, 8 any tag, 9 industry.
 */
public class CardApi {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** Section -> its name field, entity type and the form keys that add and delete its entries. */
    private static final Object[][] SECTIONS = {
        {"workExperience", "company_name", 2, "newCompanys", "deleteUserWorkIds"},
        {"education", "school_name", 4, "newSchools", "deleteUserLeaningIds"},
        {"skill", "name", 5, "newSkills", "deleteUserSkillIds"},
        {"interest", "name", 6, "newInterests", "deleteUserInterestIds"},
        {"place", "name", 7, "newPlaces", "deleteUserPlaceIds"},
    };
    private static final Set<String> NUMBERS = Set.of("sex", "region_id", "hometown", "industry_id");
    /** What counts toward info_done. */
    private static final String[] FILLED = {"full_name", "brief", "mylogo", "phone", "email", "birth", "sex",
        "region_id", "company", "position"};

    static void register(ApiServer api, ReplacementServer server) {
        api.on("intention/update", r -> {
            State.Account me = r.me();
            me.intention.clear();
            me.intention.addAll(read(r.param("items"), List.class));
            Map<String, Object> intention = new LinkedHashMap<>();
            intention.put("foxId", me.foxId);
            intention.put("items", me.intention);
            return intention;
        });
        api.on("suggestions/intention/hot", r -> {
            r.me();
            List<Object> items = new ArrayList<>();
            for (String[] tag : tags(r.state, 8)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("entityId", tag[0] + ":" + tag[1]);
                item.put("entityTypeId", Integer.parseInt(tag[0]));
                item.put("value", tag[1]);
                items.add(item);
            }
            return items;
        });
        api.on("search/recommend", r -> names(tags(r.state, r.intParam("entity_type_id", 8)), ""));
        api.on("search/complete", r -> names(tags(r.state, r.intParam("entity_type_id", 8)), r.param("keyword")));
        api.on("identity/detail", r -> {
            r.me();
            Map<String, Object> card = r.params.containsKey("identity_id")
                    ? r.state.identities.get(r.intParam("identity_id", 0))
                    : r.state.card(r.intParam("fox_id", 0));
            if (card == null) throw new ApiError(10200, "no such card");
            return detail(server, r, card);
        });
        api.on("identity/update/advanced", r -> {
            Map<String, Object> card = myCard(r, r.intParam("identity_id", 0));
            int identityId = (Integer) card.get("identity_id");
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                String key = field.getKey(), value = field.getValue();
                if (key.startsWith("identity.")) {
                    key = key.substring("identity.".length());
                    put(card, key, NUMBERS.contains(key) && value.matches("-?\\d+") ? Integer.valueOf(value) : value);
                }
            }
            if (r.params.containsKey("currentWork.companyName")) {
                currentWork(r, card);
            }
            for (Object[] section : SECTIONS) {
                List<Map<String, Object>> entries = r.state.section(identityId, (String) section[0]);
                for (String id : list(r.param((String) section[4]))) {
                    entries.removeIf(e -> String.valueOf(e.get("id")).equals(id));
                }
                for (String name : list(r.param((String) section[3]))) {
                    entries.add(entry(r.state, identityId, section, name));
                }
            }
            r.state.feed((Integer) card.get("fox_id"), 2, "updated the card");
            return detail(server, r, card);
        });
        api.on("identity/switch", r -> {
            State.Account me = r.me();
            myCard(r, r.intParam("identity_id", 0));
            r.state.identities.get(me.identityId).put("is_default", false);
            me.identityId = r.intParam("identity_id", 0);
            r.state.identities.get(me.identityId).put("is_default", true);
            return ApiServer.ok();
        });
        api.on("upload/avatar", r -> {
            Map<String, Object> card = r.state.card(r.me().foxId);
            String path = "files/avatar" + r.state.newId() + ".png";
            r.state.files.put(path, NearbyApi.part(r, "avatar"));
            card.put("mylogo", api.url() + "/" + path);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("link", card.get("mylogo"));
            reply.put("info_done", infoDone(r.state, card));
            return reply;
        });
        entryEndpoints(api, "work", 0);
        entryEndpoints(api, "learning", 1);
        entryEndpoints(api, "skill", 2);
        entryEndpoints(api, "interest", 3);
        entryEndpoints(api, "place", 4);
    }

    /** user/{path}/new, update and delete: one entry of a section, its fields as the form sends them. */
    private static void entryEndpoints(ApiServer api, String path, int index) {
        Object[] section = SECTIONS[index];
        api.on("user/" + path + "/new", r -> {
            int identityId = (Integer) myCard(r, r.intParam("identity_id", 0)).get("identity_id");
            Map<String, Object> entry = entry(r.state, identityId, section, r.param((String) section[1]));
            fill(entry, r);
            r.state.section(identityId, (String) section[0]).add(entry);
            return entry;
        });
        api.on("user/" + path + "/update", r -> {
            Map<String, Object> entry = findEntry(r, section);
            fill(entry, r);
            return entry;
        });
        api.on("user/" + path + "/delete", r -> {
            Map<String, Object> entry = findEntry(r, section);
            r.state.section((Integer) entry.get("identity_id"), (String) section[0]).remove(entry);
            return entry;
        });
    }

    private static void fill(Map<String, Object> entry, Request r) {
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("identity_id")) {
                entry.put(field.getKey(), field.getValue().matches("-?\\d+") ? Integer.valueOf(field.getValue())
                        : field.getValue());
            }
        }
    }

    private static Map<String, Object> findEntry(Request r, Object[] section) throws ApiError {
        State.Account me = r.me();
        for (Map.Entry<Integer, Map<String, List<Map<String, Object>>>> card : r.state.sections.entrySet()) {
            Object foxId = r.state.identities.get(card.getKey()).get("fox_id");
            for (Map<String, Object> entry : card.getValue().getOrDefault((String) section[0], List.of())) {
                if (foxId.equals(me.foxId) && entry.get("id").equals(r.intParam("id", 0))) return entry;
            }
        }
        throw new ApiError(10200, "no such entry");
    }

    /** One of my cards: the given identity id (0 = the current card); error 10200 for another's card. */
    private static Map<String, Object> myCard(Request r, int identityId) throws ApiError {
        State.Account me = r.me();
        Map<String, Object> card = r.state.identities.get(identityId == 0 ? me.identityId : identityId);
        if (card == null || !card.get("fox_id").equals(me.foxId)) throw new ApiError(10200, "not your card");
        return card;
    }

    private static Map<String, Object> entry(State state, int identityId, Object[] section, String name) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", state.newId());
        entry.put("identity_id", identityId);
        entry.put((String) section[1], name);
        if (section[0].equals("workExperience")) entry.put("currented", 0);
        entry.put("tags", new ArrayList<>(empty(name) ? List.of() : List.of(tag((Integer) section[2], name))));
        return entry;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> tag(int type, String name) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("entityTypeId", type);
        tag.put("name", name);
        return tag;
    }

    /** The current work lives on the card (company, industry, position) and as the work entry with currented 1. */
    private static void currentWork(Request r, Map<String, Object> card) {
        String company = r.param("currentWork.companyName"), industry = r.param("currentWork.industryName"),
                position = r.param("currentWork.positionName");
        put(card, "company", company);
        put(card, "industry", industry);
        put(card, "position", position);
        List<Map<String, Object>> works = r.state.section((Integer) card.get("identity_id"), "workExperience");
        works.removeIf(w -> Integer.valueOf(1).equals(w.get("currented")));
        if (!empty(company) || !empty(industry) || !empty(position)) {
            Map<String, Object> work = entry(r.state, (Integer) card.get("identity_id"), SECTIONS[0], company);
            work.put("currented", 1);
            work.put("industry_name", industry);
            work.put("position_name", position);
            @SuppressWarnings("unchecked")
            List<Object> tags = (List<Object>) work.get("tags");
            if (!empty(position)) tags.add(tag(3, position));
            if (!empty(industry)) tags.add(tag(9, industry));
            works.add(0, work);
        }
    }

    private static void put(Map<String, Object> card, String key, Object value) {
        if (value == null || "".equals(value)) {
            card.remove(key);
        } else {
            card.put(key, value);
        }
    }

    /**
     * UserDetailInfo of a card: basic (with the pictures of its region and home town as extra), every
     * section, counts, common friends with the asker, photos, and the common network friends that fields asks for.
     */
    private static Map<String, Object> detail(ReplacementServer server, Request r, Map<String, Object> card)
            throws ApiError {
        int identityId = (Integer) card.get("identity_id");
        String foxId = String.valueOf(card.get("fox_id"));
        card.put("info_done", infoDone(r.state, card));
        Map<String, Object> extra = new LinkedHashMap<>();
        for (String[] place : new String[][] {{"region_id", "location_url"}, {"hometown", "hometown_url"}}) {
            if (card.get(place[0]) != null) extra.put(place[1], server.api.url() + "/static/images/region/" + card.get(place[0]) + ".png");
        }
        card.put("extra", extra);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("basic", card);
        for (Object[] section : SECTIONS) {
            detail.put((String) section[0], r.state.section(identityId, (String) section[0]));
        }
        Set<String> friends = r.state.friendsOf(foxId);
        detail.put("friendsCount", friends.size());
        friends.retainAll(r.state.friendsOf(String.valueOf(r.me().foxId)));
        List<Integer> common = new ArrayList<>();
        for (String friend : friends) common.add(Integer.valueOf(friend));
        detail.put("commonFriends", ApiServer.page(common, 0, common.size()));
        detail.put("photoAlbum", r.state.photos(identityId));
        List<String> fields = list(r.param("fields"));
        State.Account other = r.state.accounts.get(Integer.valueOf(foxId));
        if (fields.contains("CommonWeiboFollower")) detail.put("commonWeiboFollower", SnsApi.commonWeibo(r, server, other));
        if (fields.contains("TencentWeiboCommonFans")) {
            detail.put("tencentWeiboCommonFans", SnsApi.commonFans(r, server, other, 0));
        }
        if (fields.contains("RenrenCommonFriends")) detail.put("renrenCommonFriends", SnsApi.sameFriends(r, server, other));
        return detail;
    }

    /** Per cent of the FILLED fields set on the card, five sections counting as one field each. */
    static int infoDone(State state, Map<String, Object> card) {
        int filled = 0;
        for (String field : FILLED) {
            if (card.get(field) != null && !"".equals(card.get(field)) && !card.get(field).equals(state.defaultLogo)) filled++;
        }
        for (Object[] section : SECTIONS) {
            if (!state.section((Integer) card.get("identity_id"), (String) section[0]).isEmpty()) filled++;
        }
        return filled * 100 / (FILLED.length + SECTIONS.length);
    }

    /** {type, name} of every tag on every card's entries, of one entity type (8: all), each once. */
    @SuppressWarnings("unchecked")
    private static List<String[]> tags(State state, int type) {
        Map<String, String[]> tags = new LinkedHashMap<>();
        for (Map<String, List<Map<String, Object>>> card : state.sections.values()) {
            for (List<Map<String, Object>> entries : card.values()) {
                for (Map<String, Object> entry : entries) {
                    for (Map<String, Object> tag : (List<Map<String, Object>>) entry.get("tags")) {
                        if (type == 8 || tag.get("entityTypeId").equals(type)) {
                            tags.putIfAbsent(tag.get("entityTypeId") + ":" + tag.get("name"),
                                    new String[] {String.valueOf(tag.get("entityTypeId")), (String) tag.get("name")});
                        }
                    }
                }
            }
        }
        return new ArrayList<>(tags.values());
    }

    /** [{name}] of the tags whose name holds the keyword (any case). */
    private static List<Object> names(List<String[]> tags, String keyword) {
        List<Object> names = new ArrayList<>();
        for (String[] tag : tags) {
            if (keyword == null || tag[1].toLowerCase().contains(keyword.toLowerCase())) names.add(Map.of("name", tag[1]));
        }
        return names;
    }

    /** A comma list as the app sends it (full-width commas inside names stay). */
    private static List<String> list(String csv) {
        return csv == null || csv.isEmpty() ? List.of() : Arrays.asList(csv.split(","));
    }

    private static <T> T read(String json, Class<T> type) throws ApiError {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException | RuntimeException e) {
            throw new ApiError(10200, "bad json");
        }
    }
}
