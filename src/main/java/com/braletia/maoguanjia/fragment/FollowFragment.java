/*
 * Lists dynamics from followed users on the home page's first tab, using FollowPresenter for
 * paging. The first page loads at creation only if the user is logged in. After that, pull-down
 * calls getFirst and pull-up calls getNext. HomePageFragment calls setSelectionToTop when the tab
 * is tapped twice and clearData to empty the list. The presenter calls gotoDynamicDetailed to open
 * a dynamic.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.adapter.FollowAdapter;
import com.braletia.maoguanjia.iview.IFollowView;
import com.braletia.maoguanjia.presenter.FollowPresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Dynamic;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 主页-关注
 *
 */

public class FollowFragment extends MGJBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,IFollowView {
    private PullToRefreshListView listView;
    private FollowPresenter presenter;
    private FollowAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_follow, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setOnRefreshListener(this);
        // The adapter is built with the presenter, which getPresenter must have created before
        // this runs.
        listView.setAdapter(mAdapter = new FollowAdapter(getActivity(), presenter));
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // When not logged in, nothing is requested and the list stays empty until the user pulls
        // down.
        if(presenter.isLogin()){
            presenter.getFirst();
        }

        return view;
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter == null){
            presenter = new FollowPresenter(this);
        }
        return presenter;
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
        listView.onRefreshComplete();
    }

    /**
     * Both flags are ignored; the adapter is only told to redraw.
     */
    @Override
    public void dataChanged(boolean isEmpty,boolean lastPage) {
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectionToTop() {
        // Moves the inner ListView to its first row, which is the top of the list.
        listView.getRefreshableView().setSelection(0);
    }

    public void clearData(){
        // Clears the presenter's list in place and then redraws, so the screen shows the emptied
        // list right away.
        presenter.getListInfo().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void gotoDynamicDetailed(Dynamic dynamic) {
        goTo(DynamicDetailedActivity.class,dynamic);
    }

}
