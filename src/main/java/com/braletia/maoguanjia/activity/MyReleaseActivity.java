/*
 * Lists the items the user has released, paged through MyReleasePresenter in a pull-to-refresh
 * list: pulling down reloads the first page and pulling up asks for the next one. The presenter
 * calls dataChanged to refresh the list and toggle the empty view, and requestDataFinish to stop
 * the refresh indicator. Row taps reach the goto methods, which open the detail screen matching
 * the item type (dynamic, help request or cat adoption) with that item as its parameter.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.MyReleaseAdapter;
import com.braletia.maoguanjia.iview.IMyReleaseView;
import com.braletia.maoguanjia.presenter.MyReleasePresenter;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Help;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyReleaseActivity extends MGJBaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>,IMyReleaseView {

    private MyReleasePresenter presenter;
    private PullToRefreshListView list;
    private LinearLayout llEmpty;
    private MyReleaseAdapter mAdapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_release);
        super.onCreateContent(savedInstanceState);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        list = (PullToRefreshListView) findViewById(R.id.list);
        list.setShowIndicator(false);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        // presenter must already be set through getPresenter here; the adapter shares it, so rows
        // can read data from it and report taps to it.
        list.setAdapter(mAdapter = new MyReleaseAdapter(this,presenter));

        // Loads the first page as soon as the list is ready.
        presenter.getFirst();
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.my_release);
        showLeftBack(clickListener);
        list.setOnRefreshListener(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected Presenter getPresenter() {
        // Created once and reused, so the base class and this activity hold the same presenter.
        if (presenter == null) {
            presenter = new MyReleasePresenter(this);
        }
        return  presenter;
    }

    @Override
    public void dataChanged(boolean isEmpty,boolean isLastPage) {
        mAdapter.notifyDataSetChanged();
        if(isEmpty){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.getFirst();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.getNext();
    }

    @Override
    public void requestDataFinish() {
        // Ends the pull-to-refresh animation, which otherwise keeps running after a pull.
        list.onRefreshComplete();
    }

    @Override
    public void gotoDynamicDetail(Dynamic dynamic) {
        goTo(DynamicDetailedActivity.class,dynamic);
    }

    @Override
    public void gotoHelpDetail(Help help) {
        goTo(HelpDetailActivity.class,help);
    }

    @Override
    public void gotoCatAdoptDetail(CatAdopt catAdopt) {
        goTo(CatAdoptDetailActivity.class,catAdopt);
    }
}
