package com.app.model.bean;

import com.app.model.form.Form;

/**
 * An image folder of the picker: its path, name, first image and image count.
 * A Form so it can be passed as the param of SelectImageActivity.
 */
public class ImageFloder extends Form {
	private static final long serialVersionUID = 1L;
	private String dir;
	private String name;
	private String firstImagePath;
	private int count;

	public ImageFloder() {
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
