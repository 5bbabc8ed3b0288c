package com.app.activity.iview;

import android.content.Intent;

/**
 * Receives the activity results that a screen forwards to it (CameraFragment, CameraActivity).
 */
public interface IActivityResult {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
