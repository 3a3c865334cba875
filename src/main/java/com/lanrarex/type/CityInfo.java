package com.lanrarex.type;

import java.io.Serializable;

/**
 * A city, filled by CityInfoParser from "id" and "name".
 */
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
