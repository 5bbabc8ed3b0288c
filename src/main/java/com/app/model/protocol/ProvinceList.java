/*
 * Reply holding the full list of provinces, plus the error code and reason from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Province;

import java.util.List;

/**
 * All provinces.
 */
public class ProvinceList extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }
}
