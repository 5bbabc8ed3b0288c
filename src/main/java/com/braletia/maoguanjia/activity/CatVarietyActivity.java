/*
 * Lists the cat varieties held by CatVarietyPresenter and lets the user pick one. The adapter
 * reads its rows straight from the presenter. The presenter is asked for its first page at
 * creation, and the scroll listener asks for each further page. The presenter reports back through
 * dataChanged, which redraws the list. A tap reads the chosen row from the presenter, returns its
 * id and name to the caller, and closes the screen.
 */
package com.braletia.maoguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.ICatVarietyView;
import com.braletia.maoguanjia.presenter.CatVarietyPresenter;
import com.braletia.maoguanjia.utils.ActivityRequestCode;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.CatVariety;

/**
 * 猫咪品种选择: a paged list of cat varieties; the next page loads when the last row comes into
 * view. A tap answers result code 2 with the extras "id" (int) and "name" and closes.
 */
public class CatVarietyActivity extends MGJBaseActivity implements ICatVarietyView {

	private CatVarietyPresenter presenter;
	private ListView listView;
	private VarietyAdapter adapter;
	/** The list size when the next page was last asked for, so it is asked for once. */
	private int requestedAt = -1;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cat_variety);
		super.onCreateContent(savedInstanceState);

		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter = new VarietyAdapter());

		// presenter is assigned only in getPresenter, so this call needs that method to have run
		// before this point.
		presenter.getFirst();
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.select_cat_variety);
		showLeftBack(clickListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	protected Presenter getPresenter() {
		if (presenter == null) {
			presenter = new CatVarietyPresenter(this);
		}
		return presenter;
	}

	@Override
	public void dataChanged(boolean isEmpty) {
		// isEmpty is not used; an empty list simply shows no rows.
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				finish();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CatVariety variety = presenter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("id", variety.getId());
			intent.putExtra("name", variety.getName());
			// The request-code constant is also used as the result code, so the caller matches the
			// answer by that value.
			setResult(ActivityRequestCode.ACTIVITY_CAT_VARIETY, intent);
			finish();
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: with 20 rows, the first visible at 12 and 8 visible, 12 + 8 >= 20 and
			// requestedAt is not 20. So the next page is asked for once, and requestedAt becomes
			// 20. Later calls at 20 rows are skipped, and a new request comes only after the list
			// grows. An empty list never asks, and a page that adds no rows leads to no further
			// request.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
					&& requestedAt != totalItemCount) {
				requestedAt = totalItemCount;
				presenter.getNext();
			}
		}
	};

	private class VarietyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return presenter.getListInfo().size();
		}

		@Override
		public Object getItem(int position) {
			return presenter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return presenter.getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with a null parent drops the layout_ attributes of the row's root
				// view; a recycled row is reused as it is, and only its text is set again.
				convertView = LayoutInflater.from(CatVarietyActivity.this).inflate(R.layout.activity_cat_variety_item,
						null);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(presenter.getItem(position).getName());
			return convertView;
		}
	}
}
