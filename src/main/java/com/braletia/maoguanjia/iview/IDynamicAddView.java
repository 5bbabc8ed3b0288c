/*
 * Adds to IView one callback reporting that a dynamic was added.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IDynamicAddView extends IView{
	void dynamicAddSuccess();
}
