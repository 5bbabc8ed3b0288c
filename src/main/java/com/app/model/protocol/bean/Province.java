/*
 * Read-only province row of id, code and name; with no setters, nothing in this class changes them
 * after creation.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A province; code selects its cities.
 */
public class Province implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String code;
    private String name;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
