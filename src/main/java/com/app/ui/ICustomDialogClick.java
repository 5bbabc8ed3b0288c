package com.app.ui;

import android.app.Dialog;

/**
 * Button click of a custom dialog: witch 0 = positive, 1 = negative.
 */
public interface ICustomDialogClick {

	public void onClick(Dialog dialog, int witch);
}
