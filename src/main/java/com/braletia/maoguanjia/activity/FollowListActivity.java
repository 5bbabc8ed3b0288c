/*
 * Shows the follow list, in a pull-to-refresh list, for the user whose id arrives as the UserForm
 * parameter. Pages are loaded through FollowListPresenter: the first page on create and on pull
 * down, the next page on pull up. The presenter holds this view and the Handler, dataChange makes
 * FollowListAdapter redraw, and any message on the Handler ends the refresh animation. Tapping an
 * entry opens that user's center unless it is the current user.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.FollowListAdapter;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IFollowListView;
import com.braletia.maoguanjia.presenter.FollowListPresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 关注列表
 */
public class FollowListActivity extends MGJBaseActivity implements IFollowListView {

    private PullToRefreshListView prlList = null;
    private FollowListAdapter adapter;

    private FollowListPresenter followListPresenter;

    private UserForm userForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // This must be set before the getFirst call at the end of this method and before any pull,
        // because both read its user id.
        this.userForm = getParam();
        setContentView(R.layout.activity_followed);
        super.onCreateContent(savedInstanceState);
        prlList = (PullToRefreshListView) findViewById(R.id.lVi_follows);
        prlList.setMode(PullToRefreshBase.Mode.BOTH);
        prlList.setShowIndicator(false);
        // The adapter is handed the presenter rather than a list. followListPresenter must already
        // be non-null here, because getPresenter is the only place it is assigned.
        adapter = new FollowListAdapter(this, followListPresenter);
        prlList.setAdapter(adapter);
        followListPresenter.getFirst(userForm.getUserId());
    }

    @Override
    public void gotoUserCenterActivity(long userId) {
        // isOneself filters out the current user's own id, so tapping your own entry does nothing
        // instead of opening your own user center.
        if (!followListPresenter.isOneself(userId)) {
            goTo(UserCenterActivity.class, new UserForm(userId));
        }
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.follow);
        showLeftBack(clickListener);
        prlList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                followListPresenter.getFirst(userForm.getUserId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                followListPresenter.getNext(userForm.getUserId());
            }
        });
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            prlList.onRefreshComplete();
        }
    };

    @Override
    public void dataChange() {
        adapter.dataChanged();
    }

    @Override
    protected Presenter getPresenter() {
        if (followListPresenter == null) {
            this.followListPresenter = new FollowListPresenter(this, handler);
        }
        return followListPresenter;
    }

}
