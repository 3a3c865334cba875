/*
 * Holds a tip as it moves through JSON. Unlike the field-annotated types, every field here is
 * mapped through an annotated public setter, and the JSON keys use snake_case, such as type_id and
 * sync_weibo. identityId and syncToWeibo have setters but no getters, so this class writes them in
 * but never reads them back.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A tip (announcement) posted on a card: subject, content and tip type.
 */
public class TipInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String content;
    private int identityId;
    private String subject;
    private int typeId;
    /**
     * type holds the tip type's name and typeId holds its number. The two are set separately, and
     * nothing here keeps them consistent.
     */
    private String type;
    private boolean syncToWeibo;

    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("identity_id")
    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }

    public String getSubject() {
        return subject;
    }

    @JsonProperty("subject")
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getTypeId() {
        return typeId;
    }

    @JsonProperty("type_id")
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("sync_weibo")
    public void setSyncToWeibo(boolean syncToWeibo) {
        this.syncToWeibo = syncToWeibo;
    }
}
