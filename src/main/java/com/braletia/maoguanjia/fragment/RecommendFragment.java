/*
 * Shows a pull-to-refresh list of recommended Dynamic items loaded by RecommendPresenter, which
 * getPresenter builds lazily and which is shared with RecommendAdapter. A pull down asks the
 * presenter for the first page and a pull up asks for the next. The presenter answers through
 * dataChanged, which redraws the list, and requestDataFinish, which ends the refresh animation.
 * Item actions come back as gotoDynamicDetailed with a Dynamic or gotoUserCenter with a user id,
 * and each opens the matching screen.
 */
package com.braletia.maoguanjia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.activity.UserCenterActivity;
import com.braletia.maoguanjia.adapter.RecommendAdapter;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IRecommendView;
import com.braletia.maoguanjia.presenter.RecommendPresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Dynamic;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RecommendFragment extends MGJBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, IRecommendView {

    private PullToRefreshListView listView;
    private RecommendAdapter mAdapter;
    private RecommendPresenter presenter;

    @Override
    public void dataChanged(boolean isEmpty, boolean isLastPage) {
        // Both flags are ignored, so the list stays in Mode.BOTH and pull-up remains available
        // after the last page.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setOnRefreshListener(this);
        // presenter is assigned only in getPresenter, which must have run by now, or the adapter
        // and getFirst receive null.
        listView.setAdapter(mAdapter = new RecommendAdapter(getActivity(), presenter));
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        presenter.getFirst();
        return view;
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
    protected Presenter getPresenter() {
        if (presenter == null)
            presenter = new RecommendPresenter(this);
        return presenter;
    }

    public void setSelectionToTop() {
        listView.getRefreshableView().setSelection(0);
    }

    @Override
    public void gotoDynamicDetailed(Dynamic dynamic) {
        goTo(DynamicDetailedActivity.class, dynamic);
    }

    @Override
    public void gotoUserCenter(long userId) {
        // The user id is wrapped in a UserForm, the same form PersonFragment passes to its fan and
        // follow list screens.
        goTo(UserCenterActivity.class, new UserForm(userId));
    }

}
