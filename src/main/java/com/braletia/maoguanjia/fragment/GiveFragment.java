/*
 * Shows reward adoption entries in a pull-to-refresh staggered grid that has a loading footer.
 * Pull-down calls getFirst through an OnRefreshListener. Reaching the grid's end calls getNext
 * through its OnLoadmoreListener. dataChanged updates the adapter and shows the footer only while
 * more pages remain. requestDataFinish stops the refresh indicator, and gotoCatAdoptDetail opens
 * an entry's detail screen.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.CatAdoptDetailActivity;
import com.braletia.maoguanjia.adapter.GiveAdapter;
import com.braletia.maoguanjia.iview.IGiveView;
import com.braletia.maoguanjia.presenter.GivePresenter;
import com.braletia.staggeredgridview.library.StaggeredGridView;
import com.braletia.staggeredgridview.pulltorefresh.PullToRefreshStaggeredGridView;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.CatAdopt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 领养-有奖
 */

public class GiveFragment extends MGJBaseFragment implements IGiveView{
	private PullToRefreshStaggeredGridView listView;
	private GivePresenter presenter;
    private GiveAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_give, null);
		setRootView(view);
		// Uses the base class's findViewById, which is reached only after setRootView has been
		// given this layout.
		listView = (PullToRefreshStaggeredGridView) findViewById(R.id.list);

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading_footer, null);
		// The footer is added to the inner grid once here; dataChanged only toggles whether it
		// shows.
		listView.getRefreshableView().setFooterView(footerView);
		// The presenter passed here comes from getPresenter, which must run before onCreateView.
		listView.setAdapter(adapter = new GiveAdapter(getActivity(), presenter));
		listView.setOnRefreshListener(onRefreshListener);
		listView.setOnLoadmoreListener(onLoadmoreListener);

		presenter.getFirst();

		return view;
	}
	@Override
	protected void addViewAction() {

	}
	
	/**
	 * This listener has one direction, unlike the list fragments' OnRefreshListener2; paging
	 * forward comes from onLoadmore instead.
	 */
	private PullToRefreshBase.OnRefreshListener<StaggeredGridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
		@Override
		public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
			presenter.getFirst();
		}
	};
	
	private StaggeredGridView.OnLoadmoreListener onLoadmoreListener  = new StaggeredGridView.OnLoadmoreListener(){
		@Override
		public void onLoadmore() {
			presenter.getNext();
		}
	};
	
	@Override
	public void dataChanged(boolean isEmpty,boolean isLastPage) {
		adapter.dataChange();
		// On the last page the loading footer is hidden so no endless spinner row is left.
		// Otherwise it stays visible as the cue for more.
		if(isLastPage){
			listView.getRefreshableView().hideFooterView();
		}else{
			listView.getRefreshableView().showFooterView();
		}
	}
	
	@Override
	public void requestDataFinish() {
		listView.onRefreshComplete();
	}
	@Override
	protected Presenter getPresenter() {
		if(null == presenter){
			presenter = new GivePresenter(this);
		}
		return presenter;
	}
	@Override
	public void gotoCatAdoptDetail(CatAdopt catAdopt) {
		goTo(CatAdoptDetailActivity.class,catAdopt);
	}
	
}
