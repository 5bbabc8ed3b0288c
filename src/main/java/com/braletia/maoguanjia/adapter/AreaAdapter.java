/*
 * Feeds county names to a list view, reading the count and each row live from AreaSelectPresenter
 * on every call, so the adapter keeps no copy of the data and shows whatever list the presenter
 * holds once notifyDataSetChanged runs. Each row view keeps a ViewHolder in its tag, so the name
 * TextView is looked up only once.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.AreaSelectPresenter;
import com.app.model.protocol.bean.Area;

/**
 * County list, the third column of the area picker. A tap answers at once, so no row is
 * highlighted.
 */
public class AreaAdapter extends BaseAdapter {

    private AreaSelectPresenter presenter;
    private LayoutInflater inflater;

    public AreaAdapter(Context context, AreaSelectPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return presenter.getAreaListInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getAreaItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the Area's own id, not its position.
        return presenter.getAreaItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item layout's root layout_ attributes are not
            // applied and the ListView gives the row its default params.
            convertView = inflater.inflate(R.layout.activity_province_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            // A recycled row still carries the holder set up when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Area area = presenter.getAreaItem(position);
        holder.tvName.setText(area.getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
    }
}
