package com.lanrarex.type;

import java.io.Serializable;

/**
 * A tag being edited: the server id (0 for a tag not saved yet) and its name. Two tags are equal
 * when their names are, so a word already in the list is not added twice.
 */
public class EditTagInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public EditTagInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EditTagInfo && String.valueOf(name).equals(String.valueOf(((EditTagInfo) o).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
