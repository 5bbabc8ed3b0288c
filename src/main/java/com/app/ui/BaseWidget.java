package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of a screen built as a widget (returned by an activity's onCreateWidget).
 */
public abstract class BaseWidget extends RelativeLayout {

	public BaseWidget(Context context) {
		super(context);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
