// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation). When no fix is known
// both coordinates are Double.MIN_VALUE, the value the app treats as "no location".
package com.baidu.location;

public class BDLocation {
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private String city;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city name, or null when unknown. */
	public String getCity() {
		return city;
	}
}
