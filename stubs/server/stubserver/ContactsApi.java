package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Request;

/**
 * Stand-in: the phone book side of the replacement server. The uploads of a user's address book
 * (user/phonebook as contacts, contact/phonebook as a file) are kept, and the users among the
 * contacts are found by email or mobile. Sharing my card (user/share-foxcard, user/getid) answers
 * with the fox ids of the contacts that are users and records an invitation for each other one.
 * An uploaded address book whose phones or emails match accounts makes its uploader friends with them
 * (roster pushes, which the app adds as matched friends) and gives the uploader a batch-match feed
 * item (type 8 with invokerFoxIds) and the feed notice through the chat server.
 */
public class ContactsApi {

    static void register(ApiServer api, ReplacementServer server) {
        api.on("user/phonebook", r -> {
            State.Account me = r.me();
            List<Map<String, Object>> contacts = contacts(r);
            SettingsApi.of(r.state).phonebooks.put(me.foxId, contacts);
            Set<String> found = new LinkedHashSet<>();
            for (Map<String, Object> contact : contacts) {
                for (String address : new String[] {(String) contact.get("phone"), (String) contact.get("email")}) {
                    State.Account user = r.state.findAccount(address);
                    if (user != null && user != me && found.add(String.valueOf(user.foxId))) {
                        server.chat.befriend(String.valueOf(me.foxId), String.valueOf(user.foxId));
                    }
                }
            }
            if (!found.isEmpty()) {
                Map<String, Object> match = new LinkedHashMap<>();
                match.put("to", me.foxId);
                match.put("type", 8);
                match.put("content", found.size() + (found.size() == 1 ? " of your contacts is here" : " of your contacts are here"));
                match.put("invokerFoxIds", String.join(",", found));
                match.put("update_time", State.now());
                r.state.feeds.add(match);
                server.chat.push(String.valueOf(me.foxId), Map.of("friendFeed", (String) match.get("content")));
            }
            return ApiServer.ok();
        });
        api.on("contact/phonebook", r -> {
            SettingsApi.of(r.state).phonebookFiles.put(r.me().foxId, r.body);
            return ApiServer.ok();
        });
        api.on("user/share-foxcard", r -> {
            List<String> addresses = new ArrayList<>();
            for (Map<String, Object> contact : contacts(r)) {
                String phone = (String) contact.get("phone"), email = (String) contact.get("email");
                addresses.add(phone != null && !phone.isEmpty() ? phone : email);
            }
            return share(r, addresses);
        });
        api.on("user/getid", r -> {
            String list = SettingsApi.param(r, "email_or_mobile");
            List<String> addresses = new ArrayList<>();
            for (String address : list == null ? new String[0] : list.split(",")) {
                address = address.trim();
                if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+|\\+?\\d{5,15}")) {
                    Map<String, Object> reply = ApiError.field("email_or_mobile", "invalid",
                            address + " is neither an email address nor a phone number").body();
                    reply.put("fox_ids", List.of());
                    return reply;
                }
                addresses.add(address);
            }
            return share(r, addresses);
        });
    }

    /** The users among my contacts (fox ids) and an invitation for each contact who is not one. */
    private static Map<String, Object> share(Request r, List<String> addresses) throws ApiError {
        State.Account me = r.me();
        Set<Integer> foxIds = new LinkedHashSet<>();
        for (String address : addresses) {
            State.Account user = r.state.findAccount(address);
            if (user != null && user != me) {
                foxIds.add(user.foxId);
            } else if (user == null && address != null) {
                Map<String, Object> invitation = new LinkedHashMap<>();
                invitation.put("from", me.foxId);
                invitation.put("to", address);
                SettingsApi.of(r.state).invitations.add(invitation);
            }
        }
        Map<String, Object> reply = ApiServer.ok();
        reply.put("fox_ids", new ArrayList<>(foxIds));
        return reply;
    }

    /** The phonebooks field: [{name, email, phone}]. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contacts(Request r) throws ApiError {
        String json = r.param("phonebooks");
        return json == null ? new ArrayList<>() : SettingsApi.read(json, List.class);
    }
}
