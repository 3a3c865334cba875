package stubserver;

/**
 * Stand-in: the friends side of the replacement server: taking users off my block list, one
 * (blockee) or several at once (ids, comma separated). Requests, acceptances and removals travel
 * through the chat server; blocking is in PeopleApi.
 */
public class FriendsApi {

    static void register(ApiServer api) {
        api.on("blocklist/delete", r -> {
            State.Account me = r.me();
            String ids = r.param("ids") != null ? r.param("ids") : r.param("blockee");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (!id.isEmpty()) me.blocked.remove(Integer.valueOf(id.trim()));
            }
            return ApiServer.ok();
        });
    }
}
