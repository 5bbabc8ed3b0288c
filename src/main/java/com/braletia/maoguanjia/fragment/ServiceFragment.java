/*
 * Shows a fixed service menu of four image tiles, all wired in addViewAction to one click listener
 * that switches on the view id. The adopt tile opens CatAdoptActivity. The hospital tile opens
 * NearbyPetHospitalActivity only after ServicePresenter reports that a location exists. The other
 * two tiles only show the next_version toast. The presenter, built lazily in getPresenter, is used
 * here only for that location check.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.CatAdoptActivity;
import com.braletia.maoguanjia.activity.NearbyPetHospitalActivity;
import com.braletia.maoguanjia.iview.IServiceView;
import com.braletia.maoguanjia.presenter.ServicePresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;

public class ServiceFragment extends MGJBaseFragment implements IServiceView {

    private ServicePresenter presenter;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_service_cat_adopt:// 猫咪领养
                    goTo(CatAdoptActivity.class);
                    break;
                case R.id.iv_service_cat_seek:// 找爱猫
                    showToast(R.string.next_version);
                    break;
                case R.id.iv_service_cat_hospital:// 附近宠物医院
                    // With no location, the hospital screen is not opened and the location_fail
                    // message is shown instead.
                    if (presenter.isEmptyLocation())
                        showToast(R.string.location_fail);
                    else
                        goTo(NearbyPetHospitalActivity.class);
                    break;
                case R.id.iv_service_cat_blind:// 猫咪助盲
                    showToast(R.string.next_version);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service, null);
        setRootView(rootView);
        return rootView;
    }

    @Override
    protected void addViewAction() {
        // The ids wired here must match the cases in onClickListener, since the switch has no
        // default branch and an unmatched tap does nothing.
        setTitle(R.string.service);
        findViewById(R.id.iv_service_cat_adopt).setOnClickListener(onClickListener);
        findViewById(R.id.iv_service_cat_seek).setOnClickListener(onClickListener);
        findViewById(R.id.iv_service_cat_hospital).setOnClickListener(onClickListener);
        findViewById(R.id.iv_service_cat_blind).setOnClickListener(onClickListener);

    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null)
            presenter = new ServicePresenter(this);
        return presenter;
    }

}
