/*
 * Holds one photo album entry bound from JSON by its snake_case keys. Its identity is defined by
 * id alone, through equals and hashCode.
 */
package com.lanrarex.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PhotoAlbumInfo implements Serializable{
    private static final long serialVersionUID = -27427558140080924L;
    private int id;
    private int foxId;
    private int identityId;
    private String picUrl;
    private int infoDone;
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getFoxId() {
        return foxId;
    }
    @JsonProperty("fox_id")
    public void setFoxId(int foxId) {
        this.foxId = foxId;
    }
    public int getIdentityId() {
        return identityId;
    }
    @JsonProperty("identity_id")
    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }
    public String getPicUrl() {
        return picUrl;
    }
    @JsonProperty("pic_url")
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public int getInfoDone() {
        return infoDone;
    }
    @JsonProperty("info_done")
    public void setInfoDone(int infoDone) {
        this.infoDone = infoDone;
    }
    /**
     * The hash depends only on id, which matches equals. For id 3 the result is 111, and large ids
     * just wrap on overflow without breaking that consistency.
     */
    @Override
    public int hashCode() {
        return id*37;
    }
    @Override
    public boolean equals(Object obj) {
        // Two entries are equal whenever their ids match, even if picUrl or the other fields
        // differ. List removal and set lookups therefore treat them as the same album.
        if(obj != null && obj instanceof PhotoAlbumInfo){
            PhotoAlbumInfo item = (PhotoAlbumInfo)obj;
            return item.getId() == id;
        }else{
            return false;
        }
    }

    
}
