/*
 * Reads the target from the LocationForm param and the current point from RuntimeData. It builds
 * two LatLng points from them and passes the points to RouteMapView, to DistanceUtil and, through
 * the computed distance, to the two text views.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.form.LocationForm;
import com.braletia.maoguanjia.utils.Utils;
import com.braletia.maoguanjia.view.RouteMapView;
import com.app.activity.MGJBaseActivity;
import com.app.model.RuntimeData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * The way from the current location (RuntimeData) to the place of the LocationForm param: the
 * place name, the straight-line distance and both points on a plain map drawing.
 */
public class RoutePlanActivity extends MGJBaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		LocationForm form = getParam();
		// Without a param, the screen closes at once, before any layout is set and before the base
		// onCreateContent runs.
		if (form == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_route_plan);
		super.onCreateContent(savedInstanceState);

		double[] location = RuntimeData.getInstance().getLocation();
		// The location array is read as latitude at index 0 and longitude at index 1, the order
		// LatLng takes.
		LatLng start = new LatLng(location[0], location[1]);
		LatLng end = new LatLng(form.getLatitude(), form.getLongitude());

		((RouteMapView) findViewById(R.id.map)).setRoute(start, end);
		((TextView) findViewById(R.id.tv_name)).setText(form.getName());
		((TextView) findViewById(R.id.tv_distance)).setText(Utils.getDistance(DistanceUtil.getDistance(start, end)));
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.map_display);
		showLeftBack(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				finish();
			}
		}
	};
}
