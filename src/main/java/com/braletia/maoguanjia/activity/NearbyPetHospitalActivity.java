/*
 * Searches for cat pet hospitals around the user's location with the Baidu POI search and lists
 * them. onCreateContent starts one nearby search centred on presenter.getLocation(). The result
 * arrives asynchronously in onGetPoiResult, which stores the POI list and builds the adapter with
 * the same location. Tapping a row passes that hospital's coordinates and name to the route
 * planning screen, and the search object is released in onDestroy.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.NearbyPetHospitalAdapter;
import com.braletia.maoguanjia.form.LocationForm;
import com.braletia.maoguanjia.iview.INearbyPetHospitalView;
import com.braletia.maoguanjia.presenter.NearbyPetHospitalPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class NearbyPetHospitalActivity  extends MGJBaseActivity implements OnGetPoiSearchResultListener, INearbyPetHospitalView {

    /**
     * Radius handed to the nearby search around the user's location.
     */
    public static final int RADIUS=10000;
    private ListView listView;
    /**
     * Stays null until a successful search result arrives; rows exist only after that, so item
     * clicks always find it set.
     */
    private List<PoiInfo> poiInfos;
    private NearbyPetHospitalPresenter presenter;

    private PoiSearch mPoiSearch = null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby_pet_hospital);
        super.onCreateContent(savedInstanceState);
        listView = (ListView) findViewById(R.id.list);
        mPoiSearch = PoiSearch.newInstance();


        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword(getString(R.string.cat_pet_hospital));
        option.radius(RADIUS);
        // presenter must already be set by getPresenter before this runs.
        option.location(presenter.getLocation());
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPoiSearch.searchNearby(option);
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.nearby_pet_hospital);
        showLeftBack(clickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes poiInfos directly because this plain ListView has no header row,
            // and the adapter was built from the same list.
            PoiInfo poiInfo = poiInfos.get(position);
            LatLng latLng = poiInfo.location;
            LocationForm locationForm = new LocationForm(latLng.latitude,latLng.longitude,poiInfo.name);
            goTo(RoutePlanActivity.class,locationForm);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object created in onCreateContent.
        mPoiSearch.destroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Shows the name and address of a detail result, or a not-found message on any error.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉,未找到结果");
        } else {
            showToast(result.getName() + ": " + result.getAddress());
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or no match shows a message; any other error code leaves the list as it
        // was, and only NO_ERROR replaces it.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast("未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            poiInfos = result.getAllPoi();
            listView.setAdapter(new NearbyPetHospitalAdapter(this,poiInfos,presenter.getLocation()));
        }
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter == null){
            presenter = new NearbyPetHospitalPresenter(this);
        }
        return super.getPresenter();
    }
}
