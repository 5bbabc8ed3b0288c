/*
 * Returns a Scroller's current velocity; getCurrVelocity requires API level 14.
 */
package com.braletia.staggeredgridview.library;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
