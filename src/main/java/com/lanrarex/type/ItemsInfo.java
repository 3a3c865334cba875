package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One item of a friend intention (what the user looks for): the entity it names, its type and
 * field, and the value (a range ends at valueEnd). Two items are equal when their entity ids are,
 * the same match the intention screens use to show an item as selected.
 */
public class ItemsInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String entityField;
    private String entityId;
    private String entityName;
    private int entityTypeId;
    private String value;
    @JsonProperty("valueEnd")
    private String valueEnd;

    public String getEntityField() {
        return entityField;
    }

    public void setEntityField(String entityField) {
        this.entityField = entityField;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueEnd(String valueEnd) {
        this.valueEnd = valueEnd;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemsInfo && String.valueOf(entityId).equals(String.valueOf(((ItemsInfo) o).entityId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(entityId).hashCode();
    }
}
