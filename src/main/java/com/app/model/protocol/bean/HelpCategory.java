/*
 * A category's id, name and sub-category list, all read-only; toString returns the bare name.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A help category with its sub-categories.
 */
public class HelpCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private List<HelpSubCategory> subCategorys;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<HelpSubCategory> getSubCategorys() {
        // Returns the held list itself, not a copy, so a caller's changes reach this object.
        return subCategorys;
    }

    /** Shown by SpinerPopWindow. */
    @Override
    public String toString() {
        return name;
    }
}
