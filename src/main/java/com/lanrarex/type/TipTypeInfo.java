package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A tip type, named in Chinese (type) and English (typeEn). Two tip types are equal when their
 * ids are, so a selection handed back through an intent still matches the listed types.
 */
public class TipTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;
    private String typeEn;
    private int typeId;

    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    public String getTypeEn() {
        return typeEn;
    }

    @JsonProperty("type_en")
    public void setTypeEn(String typeEn) {
        this.typeEn = typeEn;
    }

    public int getTypeId() {
        return typeId;
    }

    @JsonProperty("type_id")
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TipTypeInfo && typeId == ((TipTypeInfo) o).typeId;
    }

    @Override
    public int hashCode() {
        return typeId;
    }
}
