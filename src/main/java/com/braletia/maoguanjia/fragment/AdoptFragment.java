/*
 * Shows adoption entries in a pull-to-refresh list backed by AdoptPresenter. Pulling down calls
 * getFirst and pulling up calls getNext. The presenter reports back through dataChanged, which
 * redraws the list, and requestDataFinish, which stops the refresh indicator. onCreateView needs
 * the presenter to be set already by getPresenter, because it hands the presenter to the adapter
 * and starts the first load. Tapping a row opens the detail screen for that entry.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.CatAdoptDetailActivity;
import com.braletia.maoguanjia.adapter.AdoptAdapter;
import com.braletia.maoguanjia.iview.IAdoptView;
import com.braletia.maoguanjia.presenter.AdoptPresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.CatAdopt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 领养
 */
public class AdoptFragment extends MGJBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,IAdoptView{

	private AdoptPresenter presenter;
	private PullToRefreshListView listView;
	private AdoptAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adopt, null);
		setRootView( view);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		// The adapter gets the presenter rather than a list, so dataChanged passes no new data and
		// only calls notifyDataSetChanged.
		listView.setAdapter(mAdapter = new AdoptAdapter(getActivity(), presenter));
		listView.setShowIndicator(false);
		// BOTH turns on pull-down and pull-up, so both refresh callbacks below can fire.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		presenter.getFirst();
		
		return view;
	}
	
	@Override
	protected void addViewAction() {
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected Presenter getPresenter() {
		if(presenter == null){
			presenter = new AdoptPresenter(this);
		}
		return presenter;
	}

	@Override
	public void dataChanged(boolean isEmpty,boolean isLastPage) {
		// Both flags are ignored, so the list does not change its pull mode after the last page.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void requestDataFinish() {
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		presenter.getFirst();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		presenter.getNext();
	}


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// PullToRefreshListView puts its loading header at position 0, so a tap on position 1
			// reads item 0.
			CatAdopt catAdopt = presenter.getItem(position-1);
			goTo(CatAdoptDetailActivity.class,catAdopt);
		}
	};
	
}
