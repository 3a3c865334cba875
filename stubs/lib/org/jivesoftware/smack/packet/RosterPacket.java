package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Stand-in: Smack's roster IQ: the server's list of friends (result) or a change to it (set). */
public class RosterPacket extends IQ {

    public enum ItemType {
        none, to, from, both, remove
    }

    public static class Item {
        private final String user;
        private final ItemType itemType;

        Item(String user, ItemType itemType) {
            this.user = user;
            this.itemType = itemType;
        }

        public String getUser() {
            return user;
        }

        public ItemType getItemType() {
            return itemType;
        }
    }

    private final List<Item> items = new ArrayList<Item>();

    RosterPacket(List<Map<String, String>> wireItems) {
        fields.put("query", "roster");
        if (wireItems != null) {
            for (Map<String, String> item : wireItems) {
                // A missing subscription throws here, while Smack's roster parser reads it as
                // none.
                items.add(new Item(item.get("jid"), ItemType.valueOf(item.get("subscription"))));
            }
        }
    }

    public Collection<Item> getRosterItems() {
        // This returns the live list, while Smack returns an unmodifiable copy.
        return items;
    }
}
