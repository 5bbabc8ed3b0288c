/*
 * Shows a pull-to-refresh list of Dynamic items whose loading is handled by LocationPresenter,
 * which getPresenter builds lazily and which is also handed to LocationAdapter. Pulling down asks
 * the presenter for the first page and pulling up asks for the next. The presenter answers through
 * dataChanged, which redraws the adapter, and requestDataFinish, which closes the refresh header
 * or footer. A tap on an item ends in gotoDynamicDetailed, which opens the detail screen with that
 * Dynamic.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.adapter.LocationAdapter;
import com.braletia.maoguanjia.iview.ILocationView;
import com.braletia.maoguanjia.presenter.LocationPresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Dynamic;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LocationFragment extends MGJBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, ILocationView {

    private PullToRefreshListView listView;
    private LocationAdapter mAdapter;
    private LocationPresenter presenter;

    @Override
    public void dataChanged(boolean isEmpty) {
        // isEmpty is not read, so the adapter is redrawn the same way whether or not the list has
        // items.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setOnRefreshListener(this);
        // presenter is assigned only in getPresenter, so that method must have run before this
        // line, or both the adapter and the getFirst call below receive null.
        listView.setAdapter(mAdapter = new LocationAdapter(getActivity(), presenter));
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        presenter.getFirst();
        return view;
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null)
            presenter = new LocationPresenter(this);
        return presenter;
    }

    public void setSelectionToTop() {
        listView.getRefreshableView().setSelection(0);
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

    @Override
    public void gotoDynamicDetailed(Dynamic dynamic) {
        goTo(DynamicDetailedActivity.class, dynamic);
    }

}
