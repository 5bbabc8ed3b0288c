/*
 * A sub-category's id and name, with getters only; toString returns just the name.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A help sub-category.
 */
public class HelpSubCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Shown by SpinerPopWindow. */
    @Override
    public String toString() {
        return name;
    }
}
