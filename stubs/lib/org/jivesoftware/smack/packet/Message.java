package org.jivesoftware.smack.packet;

/**
 * Stand-in: the patched Smack's message, with the notice fields that the patched server adds to
 * "normal" messages (fast talk, golden score, admin notice, friend feed).
 */
public class Message extends Packet {

    public enum Type {
        normal, chat, groupchat, headline, error
    }

    public Message() {
        super("message");
        fields.put("type", Type.normal.name());
    }

    public Message(String to, Type type) {
        this();
        setTo(to);
        fields.put("type", type.name());
    }

    public Type getType() {
        // A type string outside the enum throws IllegalArgumentException here, while Smack's
        // Message.Type.fromString falls back to normal.
        return Type.valueOf(fields.get("type"));
    }

    public String getBody() {
        return fields.get("body");
    }

    public void setBody(String body) {
        fields.put("body", body);
    }

    public String getFastTalkMessage() {
        return fields.get("fastTalkMessage");
    }

    public String getFastTalkType() {
        return fields.get("fastTalkType");
    }

    public String getFastTalkReply() {
        return fields.get("fastTalkReply");
    }

    public String getFastTalkState() {
        return fields.get("fastTalkState");
    }

    public String getGoldenMessage() {
        return fields.get("goldenMessage");
    }

    public String getGoldenCount() {
        return fields.get("goldenCount");
    }

    public String getAdmin() {
        return fields.get("admin");
    }

    public String getFriendFeed() {
        return fields.get("friendFeed");
    }

    public String getFriendFoxId() {
        return fields.get("friendFoxId");
    }
}
