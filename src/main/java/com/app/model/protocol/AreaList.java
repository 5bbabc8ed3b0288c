/*
 * Reply holding one city's areas, plus the error code and reason from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Area;

import java.util.List;

/**
 * The areas of a city.
 */
public class AreaList extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private List<Area> areas;

    public List<Area> getAreas() {
        return areas;
    }
}
