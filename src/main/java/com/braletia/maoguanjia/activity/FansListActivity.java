/*
 * Shows a pull-to-refresh list of fans for the user id passed in as a UserForm. The first load and
 * both pull directions go to FansListPresenter with that id: getFirst loads the first page and
 * getNext loads more. The presenter is built with this view and a Handler, and dataChanged tells
 * FansAdapter to redraw. Any message on that Handler ends the refresh animation. Tapping a fan
 * opens their user center unless the id is the current user's own.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.FansAdapter;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IFansView;
import com.braletia.maoguanjia.presenter.FansListPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 粉丝列表
 */
public class FansListActivity extends MGJBaseActivity implements IFansView {

    private PullToRefreshListView prlList;

    private FansListPresenter fansPresenter;
    private FansAdapter adapter;

    /**
     * The message contents are ignored. Every message posted here only stops the pull indicator,
     * so a single message ends either kind of pull.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prlList.onRefreshComplete();
        }
    };

    private UserForm userForm;

    @Override
    protected Presenter getPresenter() {
        // The presenter is created once and reused. onCreateContent and the refresh listener use
        // fansPresenter without a null check, and this is the only place it is assigned.
        if (fansPresenter == null) {
            this.fansPresenter = new FansListPresenter(this, handler);
        }
        return fansPresenter;
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.fans);
        showLeftBack(clickListener);
        prlList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fansPresenter.getFirst(userForm.getUserId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fansPresenter.getNext(userForm.getUserId());
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // This is read first because the initial load at the end of this method and both refresh
        // callbacks take userForm.getUserId().
        this.userForm = getParam();
        setContentView(R.layout.activity_fans);
        super.onCreateContent(savedInstanceState);
        prlList = (PullToRefreshListView) findViewById(R.id.lVi_fans);
        // BOTH enables pull down, which reloads from the first page, and pull up, which loads the
        // next page.
        prlList.setMode(PullToRefreshBase.Mode.BOTH);
        prlList.setShowIndicator(false);
        adapter = new FansAdapter(this, fansPresenter);
        prlList.setAdapter(adapter);
        fansPresenter.getFirst(userForm.getUserId());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void dataChanged() {
        adapter.dataChanged();
    }

    @Override
    public void gotoUserCenter(long userId) {
        if (!fansPresenter.isOneself(userId)) {
            goTo(UserCenterActivity.class, new UserForm(userId));
        }
    }
}
