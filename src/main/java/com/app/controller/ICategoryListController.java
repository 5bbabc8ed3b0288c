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
     * Cities are requested per province code and areas per city code, so lookups cascade from
     * province to city to area.
     */
    public void getCityList(String provinceCode,RequestDataCallback<CityList> callback);

    public void getAreaList(String cityCode,RequestDataCallback<AreaList> callback);

    public void getCatVarietyList(CatVarietyList f, RequestDataCallback<CatVarietyList>callback);

}
