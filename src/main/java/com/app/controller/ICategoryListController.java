package com.app.controller;

import com.app.model.protocol.AreaList;
import com.app.model.protocol.CatVarietyList;
import com.app.model.protocol.CityList;
import com.app.model.protocol.ProvinceList;

/**
 * 列表控制器
 *
 */
public interface ICategoryListController {

    public void getProvinceList(RequestDataCallback<ProvinceList> callback);

    /**
     * Cities are requested per province id and areas per city id, so lookups cascade from province
     * to city to area.
     */
    public void getCityList(String provinceId,RequestDataCallback<CityList> callback);

    public void getAreaList(String cityId,RequestDataCallback<AreaList> callback);

    public void getCatVarietyList(CatVarietyList f, RequestDataCallback<CatVarietyList>callback);

}
