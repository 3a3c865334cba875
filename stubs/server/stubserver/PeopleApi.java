package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.jackson.map.ObjectMapper;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the people side of the replacement server: users' cards by id, another user's friends,
 * people suggested to me, search by name among my friends and by a card's tag, and blocking or
 * reporting a user.
 */
public class PeopleApi {

    /** Users a page of friends or of tag search holds; users a batch of suggestions holds. */
    static final int PAGE = 20, BATCH = 10;

    static void register(ApiServer api) {
        api.on("identity/show", r -> {
            r.me();
            if (r.param("identity_id") != null) {
                Map<String, Object> card = r.state.identities.get(r.intParam("identity_id", 0));
                return card == null ? List.of() : List.of(card);
            }
            return cards(r.state, csv(r.param("fox_id")));
        });
        api.on("userfriends", r -> {
            r.me();
            return ApiServer.page(cards(r.state, r.state.friendsOf(r.param("fox_id"))), r.intParam("page_index", 0), PAGE);
        });
        api.on("suggestions/users/hot", r -> {
            State.Account me = r.me();
            Set<String> skip = r.state.friendsOf(String.valueOf(me.foxId));
            skip.add(String.valueOf(me.foxId));
            skip.addAll(csv(r.param("excluded_ids")));
            List<Map<String, Object>> users = new ArrayList<>();
            for (State.Account account : r.state.accounts.values()) {
                if (users.size() < BATCH && !skip.contains(String.valueOf(account.foxId))
                        && !me.blocked.contains(account.foxId) && !account.blocked.contains(me.foxId)) {
                    users.add(r.state.card(account.foxId));
                }
            }
            return users;
        });
        api.on("user/search", r -> {
            State.Account me = r.me();
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").toLowerCase();
            Set<String> scope = "friends".equals(r.param("scope")) ? r.state.friendsOf(String.valueOf(me.foxId)) : null;
            List<Integer> foxIds = new ArrayList<>(), identityIds = new ArrayList<>();
            for (State.Account account : r.state.accounts.values()) {
                Object name = r.state.card(account.foxId).get("full_name");
                if (account.foxId != me.foxId && (scope == null || scope.contains(String.valueOf(account.foxId)))
                        && name != null && name.toString().toLowerCase().contains(keyword)) {
                    foxIds.add(account.foxId);
                    identityIds.add(account.identityId);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("fox_ids", foxIds);
            result.put("identity_ids", identityIds);
            return result;
        });
        api.on("user/search/advanced", r -> {
            State.Account me = r.me();
            List<Map<String, Object>> items = items(r.param("items"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (State.Account account : r.state.accounts.values()) {
                if (account.foxId != me.foxId && !me.blocked.contains(account.foxId)
                        && items.stream().allMatch(item -> matches(r.state, account, item))) {
                    users.add(r.state.card(account.foxId));
                }
            }
            return ApiServer.page(users, r.intParam("page_index", 0), PAGE);
        });
        api.on("blocklist/add", r -> block(r, r.intParam("blockee", 0)));
        api.on("report", r -> {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("from", r.me().foxId);
            report.put("fox_id", r.intParam("reFoxId", 0));
            report.put("reason", r.param("reason"));
            r.state.reports.add(report);
            return block(r, r.intParam("reFoxId", 0));
        });
    }

    /** Blocking ends the friendship too (the app drops the friend when it blocks). */
    private static Map<String, Object> block(Request r, int foxId) throws ApiError {
        State.Account me = r.me();
        if (!r.state.accounts.containsKey(foxId) || foxId == me.foxId) throw new ApiError(10200, "no such user");
        me.blocked.add(foxId);
        r.state.unfriend(String.valueOf(me.foxId), String.valueOf(foxId));
        return ApiServer.ok();
    }

    /**
     * One search item: entity type 1 compares a field of the card ("sex", "region_id", ...), the others
     * the name of a tag of that type on the user's profile entries.
     */
    @SuppressWarnings("unchecked")
    private static boolean matches(State state, State.Account account, Map<String, Object> item) {
        Object type = item.get("entityTypeId"), value = item.get("value");
        if (Integer.valueOf(1).equals(type)) {
            return value != null && value.toString().equals(String.valueOf(state.card(account.foxId).get(item.get("entityField"))));
        }
        for (List<Map<String, Object>> entries : state.sections.getOrDefault(account.identityId, Map.of()).values()) {
            for (Map<String, Object> entry : entries) {
                for (Map<String, Object> tag : (List<Map<String, Object>>) entry.get("tags")) {
                    if (tag.get("entityTypeId").equals(type) && tag.get("name").equals(value)) return true;
                }
            }
        }
        return false;
    }

    /** The default cards of the given users, by fox id. */
    private static List<Map<String, Object>> cards(State state, Collection<String> foxIds) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int foxId : new TreeSet<>(foxIds.stream().map(Integer::valueOf).toList())) {
            Map<String, Object> card = state.card(foxId);
            if (card != null) cards.add(card);
        }
        return cards;
    }

    private static List<String> csv(String ids) {
        return ids == null || ids.isEmpty() ? List.of() : Arrays.asList(ids.split(","));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(String json) throws ApiError {
        try {
            return json == null ? List.of() : new ObjectMapper().readValue(json, List.class);
        } catch (IOException e) {
            throw new ApiError(10200, "bad items");
        }
    }
}
