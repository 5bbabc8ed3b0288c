/*
 * Loads the three levels of a region picker through the category-list controller: provinces, then
 * the cities of one province, then the areas of one city. Each level is kept in its own list for
 * the view's adapters. Each load is asynchronous. The reply is accepted only when
 * checkCallbackData passes and its error code equals ErrorNone; the matching list is then refilled
 * and the view is told whether it ended up empty. A server error toasts its reason instead. The
 * item and list getters read these lists, so they reflect only replies already received.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IAreaSelectView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.ICategoryListController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.AreaList;
import com.app.model.protocol.CityList;
import com.app.model.protocol.ProvinceList;
import com.app.model.protocol.bean.Area;
import com.app.model.protocol.bean.City;
import com.app.model.protocol.bean.Province;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectPresenter extends Presenter {
    private IAreaSelectView iView;
    /**
     * Filled by getProvinceList. It is appended to and never cleared, so each successful reply
     * adds its provinces after any already held.
     */
    private List<Province> provinces;
    /**
     * Cleared and refilled on every city reply, so loading another province replaces the previous
     * province's cities.
     */
    private List<City> citys;
    /**
     * Replaced on every area reply in the same way as citys.
     */
    private List<Area> areas;
    private ICategoryListController controller;

    public AreaSelectPresenter(IAreaSelectView iView) {
        this.iView = iView;
        if (controller == null) {
            controller = ControllerFactory.getCategoryListController();
        }
        provinces = new ArrayList<>();
        citys = new ArrayList<>();
        areas = new ArrayList<>();
    }

    /**
     * 获取省级列表数据
     */
    public void getProvinceList() {
        controller.getProvinceList(new RequestDataCallback<ProvinceList>() {
            @Override
            public void dataCallback(ProvinceList provinceList) {
                if (checkCallbackData(provinceList, true)) {
                    if (provinceList.getErrorCode() == provinceList.ErrorNone) {
                        if (provinceList.getProvinces() != null) {
                            provinces.addAll(provinceList.getProvinces());
                        }
                        iView.areaDataChanged(provinces.isEmpty());
                    } else {
                        iView.showToast(provinceList.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 获取城市列表数据
     */
    public void getCityList(String provinceCode) {
        controller.getCityList(provinceCode, new RequestDataCallback<CityList>() {
            @Override
            public void dataCallback(CityList cityList) {
                if (checkCallbackData(cityList, true)) {
                    if (cityList.getErrorCode() == cityList.ErrorNone) {
                        // Cleared before the null check, so a reply without cities leaves the list
                        // empty and the view is told it is empty.
                        citys.clear();
                        if (cityList.getCitys() != null) {
                            citys.addAll(cityList.getCitys());
                        }
                        iView.cityDataChanged(citys.isEmpty());
                    } else {
                        iView.showToast(cityList.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 获取地区列表数据
     */
    public void getAreaList(String cityCode) {
        controller.getAreaList(cityCode, new RequestDataCallback<AreaList>() {
            @Override
            public void dataCallback(AreaList areaList) {
                if (checkCallbackData(areaList, true)) {
                    if (areaList.getErrorCode() == areaList.ErrorNone) {
                        // Cleared first for the same reason as citys: a reply with no areas still
                        // wipes the previous city's areas.
                        areas.clear();
                        if (areaList.getAreas() != null) {
                            areas.addAll(areaList.getAreas());
                        }
                        iView.areaDataChanged(areas.isEmpty());
                    } else {
                        iView.showToast(areaList.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 获取省级列表的item
     */
    public Province getProvinceItem(int position) {
        // Only the empty list is guarded and returns null. On a non-empty list, a position outside
        // 0..size-1 throws IndexOutOfBoundsException.
        return provinces.size() > 0 ? provinces.get(position) : null;
    }

    /**
     * 获取省级列表数据
     */
    public List<Province> getProvinceListInfo() {
        // Returns the live list, so a holder sees later loads without calling again.
        return provinces;
    }

    /**
     * 获取城市列表数据
     */
    public List<City> getCityListInfo() {
        return citys;
    }

    /**
     * 获取某个city item的数据
     */
    public City getCityItem(int position) {
        // Same bounds rule as getProvinceItem: null only when the list is empty.
        return citys.size() > 0 ? citys.get(position) : null;
    }

    /**
     * 获取列表
     */
    public List<Area> getAreaListInfo() {
        return areas;
    }

    /**
     * 获取某个area item的数据
     */
    public Area getAreaItem(int position) {
        // Same bounds rule as getProvinceItem: null only when the list is empty.
        return areas.size() > 0 ? areas.get(position) : null;
    }

    @Override
    public IView getIView() {
        return iView;
    }
}
