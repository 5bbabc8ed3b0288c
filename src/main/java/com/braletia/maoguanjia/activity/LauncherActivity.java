/*
 * Splash screen that waits 1.5 seconds and then opens MainActivity when
 * presenter.isFirstLauncher() returns true and FirstLauncherActivity otherwise, closing itself
 * afterwards.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.os.Handler;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.ILauncherView;
import com.braletia.maoguanjia.presenter.LauncherPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;

/**
 * Description:启动页
 */
public class LauncherActivity extends MGJBaseActivity implements ILauncherView {
    /**
     * In milliseconds, as passed to postDelayed.
     */
    private final long waitTime = 1500; // 等待时长
    private LauncherPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
        // The runnable runs once on the thread that created the Handler, after waitTime; a splash
        // left with Back before then opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    toMain();
                }
            }
        }, waitTime);
    }

    public void toMain() {
        if(presenter.isFirstLauncher()){
            goTo(MainActivity.class);
        }else{
            goTo(FirstLauncherActivity.class);
        }
        // Closing the splash keeps Back on the next page from returning to it.
        finish();
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LauncherPresenter(this);
        }
        return presenter;
    }
}
