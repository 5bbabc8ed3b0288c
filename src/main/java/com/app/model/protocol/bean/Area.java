/*
 * One district of a city: a numeric id and a display name, both read-only. It is an entry of
 * AreaList.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * An area (district) of a city.
 */
public class Area implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
