/*
 * Marker view type that adds no callbacks to IView.
 */
package com.braletia.maoguanjia.iview;

import com.app.ui.IView;

public interface IFirstLauncherView extends IView {
}
