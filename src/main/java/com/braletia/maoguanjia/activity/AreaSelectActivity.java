/*
 * Cascading region picker: three lists whose adapters read their data from one shared presenter.
 * Choosing a province loads its cities and empties the county list, and choosing a city loads its
 * counties. Choosing a county sends its id and name back as the activity result. provinceCode and
 * cityCode hold the current choices, so repeat clicks on the same entry reload nothing. Load
 * results arrive through the three dataChanged callbacks.
 */
package com.braletia.maoguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.AreaAdapter;
import com.braletia.maoguanjia.adapter.CityAdapter;
import com.braletia.maoguanjia.adapter.ProvinceAdapter;
import com.braletia.maoguanjia.iview.IAreaSelectView;
import com.braletia.maoguanjia.presenter.AreaSelectPresenter;
import com.braletia.maoguanjia.utils.ActivityRequestCode;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Area;
import com.app.model.protocol.bean.City;
import com.app.model.protocol.bean.Province;

/**
 * 地区选择
 *
 * Three-column picker of province, then city, then county. Picking a county returns result
 * code 3 with extras "id" and "name" and closes.
 */
public class AreaSelectActivity extends MGJBaseActivity implements IAreaSelectView {

	private AreaSelectPresenter presenter;

	private ListView lvProvince;
	private ListView lvCity;
	private ListView lvArea;

	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private AreaAdapter areaAdapter;

	// 省份代码
	private String provinceCode = "";
	/**
	 * Codes of the highlighted province and city; a click whose code equals the stored one is
	 * ignored.
	 */
	private String cityCode = "";
	
	//县级点击监听
	private AdapterView.OnItemClickListener countyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Area area = presenter.getAreaItem(position);

			Intent intent = new Intent();
			intent.putExtra("id", area.getId());
			intent.putExtra("name", area.getName());
			// The result code itself is ACTIVITY_AREA_SELECT, and the caller checks it as
			// resultCode rather than expecting RESULT_OK.
			setResult(ActivityRequestCode.ACTIVITY_AREA_SELECT, intent);
			finish();
		}
	};
	
	private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			City city = presenter.getCityItem(position);

			// The highlight moves to the new city before its counties are requested.
			if (!cityCode.equals(city.getCode())) {
				cityCode = city.getCode();
				cityAdapter.setCityCode(cityCode);
				cityAdapter.notifyDataSetChanged();
				presenter.getAreaList(cityCode);
			}
		}
	};

	private AdapterView.OnItemClickListener provinceItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Province province = presenter.getProvinceItem(position);

			// A new province reloads the cities, forgets the chosen city and empties the county
			// list, so counties from the previous city do not stay visible.
			if (!provinceCode.equals(province.getCode())) {
				provinceCode = province.getCode();
				provinceAdapter.setProvinceCode(provinceCode);
				provinceAdapter.notifyDataSetChanged();
				// cityCode is reset so that any city clicked in the new list counts as a change.
				cityCode = "";
				cityAdapter.setCityCode(cityCode);
				presenter.getCityList(provinceCode);
				presenter.getAreaListInfo().clear();
				areaAdapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_area_select);
		super.onCreateContent(savedInstanceState);

		lvProvince = (ListView) findViewById(R.id.lv_province);
		lvCity = (ListView) findViewById(R.id.lv_city);
		lvArea = (ListView) findViewById(R.id.lv_area);

		lvProvince.setAdapter(provinceAdapter = new ProvinceAdapter(this,presenter));
		lvCity.setAdapter(cityAdapter = new CityAdapter(this,presenter));
		lvArea.setAdapter(areaAdapter = new AreaAdapter(this,presenter));

		// Only provinces load at start; cities and counties wait for clicks.
		presenter.getProvinceList();
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.select_area);
		showLeftBack(clickListener);

		lvProvince.setOnItemClickListener(provinceItemClickListener);
		lvCity.setOnItemClickListener(cityItemClickListener);
		lvArea.setOnItemClickListener(countyItemClickListener);
		

	}

	@Override
	protected Presenter getPresenter() {
		if (null == presenter) {
			presenter = new AreaSelectPresenter(this);
		}

		return presenter;
	}

	@Override
	public void provinceDataChanged(boolean isEmpty) {
		// When a load reports empty, the adapter is not notified, so the list keeps showing what
		// it had.
		if (!isEmpty)
			provinceAdapter.notifyDataSetChanged();
	}

	@Override
	public void cityDataChanged(boolean isEmpty) {
		if (!isEmpty)
			cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void areaDataChanged(boolean isEmpty) {
		if (!isEmpty)
			areaAdapter.notifyDataSetChanged();
	}
}
