package com.braletia.staggeredgridview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.braletia.maoguanjia.R;
import com.braletia.staggeredgridview.library.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a StaggeredGridView: pulling is ready at the top (start) or at the end
 * of the grid's content.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView view = new StaggeredGridView(context, attrs);
		// The attributes carry this wrapper's own id; the inner grid gets its own.
		view.setId(R.id.stgv);
		return view;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().isAtTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return getRefreshableView().isAtBottom();
	}

	public void setAdapter(BaseAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
		getRefreshableView().setOnLoadmoreListener(listener);
	}
}
