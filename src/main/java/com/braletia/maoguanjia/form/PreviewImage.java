/*
 * Carries the image strings chosen for a full-size preview and the index of the one to show first,
 * with plain getters and setters.
 */
package com.braletia.maoguanjia.form;

import com.app.model.form.Form;

import java.util.ArrayList;

/**
 * 预览大图
 */
public class PreviewImage extends Form{
	private static final long serialVersionUID = 1L;
	private ArrayList<String> selectImages;
	/**
	 * Index into selectImages of the image to open on; it is not checked against the list size
	 * here.
	 */
	private int currentPosition;
	
	
	public PreviewImage(ArrayList<String> selectImages, int currentPosition) {
		super();
		this.selectImages = selectImages;
		this.currentPosition = currentPosition;
	}
	public ArrayList<String> getSelectImages() {
		return selectImages;
	}
	public void setSelectImages(ArrayList<String> selectImages) {
		this.selectImages = selectImages;
	}
	public int getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}




}
