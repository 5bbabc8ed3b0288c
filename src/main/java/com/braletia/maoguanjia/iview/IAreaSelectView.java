/*
 * Adds to IView separate refresh callbacks for province, city and area lists, each with an empty
 * flag.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IAreaSelectView extends IView {
	void provinceDataChanged(boolean isEmpty);
	void cityDataChanged(boolean isEmpty);
	void areaDataChanged(boolean isEmpty);
	
}
