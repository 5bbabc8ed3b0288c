/*
 * Shows the about page's layout under a title with a back arrow. clickListener is handed to
 * showLeftBack, and its one acting case, the top-left view, closes the screen.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.view.View;

import com.braletia.maoguanjia.R;
import com.app.activity.MGJBaseActivity;

/**
 * 关于我们: a static page with a back button.
 */
public class AboutMeActivity extends MGJBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_me);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.about_me);
        showLeftBack(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view id falls through to default and does nothing.
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
