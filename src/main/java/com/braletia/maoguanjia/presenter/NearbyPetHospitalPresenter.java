/*
 * Gives the nearby pet hospital view the device location stored in RuntimeData, as a Baidu map
 * LatLng.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.INearbyPetHospitalView;
import com.app.activity.persenter.Presenter;
import com.app.model.RuntimeData;
import com.app.ui.IView;
import com.baidu.mapapi.model.LatLng;

public class NearbyPetHospitalPresenter extends Presenter {

    private INearbyPetHospitalView iView;

    public NearbyPetHospitalPresenter(INearbyPetHospitalView iView) {
        this.iView = iView;
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public LatLng getLocation() {
        double[] location = RuntimeData.getInstance().getLocation();
        // Index 0 is used as latitude and index 1 as longitude, in LatLng constructor order.
        LatLng latLng = new LatLng(location[0], location[1]);
        return latLng;
    }

}
