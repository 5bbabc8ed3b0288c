/*
 * Adds to IView one refresh callback for the cat variety list, with an empty flag.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface ICatVarietyView extends IView{
	void dataChanged(boolean isEmpty);
}
