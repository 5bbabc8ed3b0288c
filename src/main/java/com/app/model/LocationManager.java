package com.app.model;

import android.content.Context;

import com.app.controller.RequestDataCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Baidu location client that keeps reporting a fix every five minutes until stop.
 */
public class LocationManager implements BDLocationListener {
	private static final int SCAN_TIME = 5 * 60 * 1000; //5  分钟获取一次位置信息
	public LocationClient mLocationClient = null;
	private Context context = null;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative one.
	 */
	private static final double GET_LOCATION_FAIL = Double.MIN_VALUE;
	private RequestDataCallback<double[]> dataCallback = null;
	/**
	 * The same array is refilled and passed to the callback on every fix, so holders of it see
	 * later updates. RuntimeData gets a copy of each good fix.
	 */
	private double[] latitude_and_longitude = new double[2];
	
	public LocationManager(Context paramContext) {
		context = paramContext;
	}
	
	public void start(RequestDataCallback<double[]> callback) {
		this.dataCallback = callback;
		try{
			if(mLocationClient == null) {
				mLocationClient = new LocationClient(context);
			}
			
			// Options and the listener are set only when the client is not running. A repeated
			// start call only replaces the callback.
			if(!mLocationClient.isStarted()){
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true); //open gps
				option.setAddrType("all");//详细地址信息
				option.setCoorType("bd09ll"); 
				option.setScanSpan(SCAN_TIME);
				mLocationClient.setLocOption(option);
				mLocationClient.registerLocationListener(this); // 注册监听器
				mLocationClient.start();
			}
			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	 public void stop() {
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
	 }
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			latitude_and_longitude[0] = location.getLatitude();
			latitude_and_longitude[1] = location.getLongitude();

			if (latitude_and_longitude[0] != GET_LOCATION_FAIL ||
					latitude_and_longitude[1] != GET_LOCATION_FAIL) {
				// The config string is longitude first ("lng,lat"), while the array is latitude
				// first. A failed fix keeps the last good one.
				RuntimeData.getInstance().getAppConfig().longitude_latitude
						= location.getLongitude() + "," + location.getLatitude();

				RuntimeData.getInstance().setLocation(latitude_and_longitude.clone(),location.getCity());
			}
			
			// Runs for every non-null location, whether or not it was stored above.
			dataCallback.dataCallback(latitude_and_longitude);
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

}
