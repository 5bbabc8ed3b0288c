/*
 * Declares the one call a presenter makes to launch an activity for a result.
 */
package com.app.activity.iview;

import android.content.Intent;

public interface ICameraPresenterView {

    void startActivityForResult(Intent intent, int requestCode);
}
