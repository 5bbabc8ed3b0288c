/*
 * Reply holding one province's cities, plus the error code and reason from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.City;

import java.util.List;

/**
 * The cities of a province.
 */
public class CityList extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private List<City> citys;

    public List<City> getCitys() {
        return citys;
    }
}
