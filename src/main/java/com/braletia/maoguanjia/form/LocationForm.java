/*
 * Carries a latitude, longitude and name as a Form value, set once in the constructor and read
 * through getters only.
 */
package com.braletia.maoguanjia.form;

import com.app.model.form.Form;

/**
 * A named place (route destination).
 */
public class LocationForm extends Form {
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private String name;

	public LocationForm(double latitude, double longitude, String name) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}
}
