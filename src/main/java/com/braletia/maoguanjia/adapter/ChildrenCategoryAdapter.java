/*
 * Shows sub-category names in a drop-down list. setDatas swaps the whole list, and getCount
 * reports zero while it is null, so the ListView asks getItem, getItemId and getView only for
 * positions the current list has.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.app.model.protocol.bean.HelpSubCategory;

import java.util.List;

/**
 * Sub-categories of the parent chosen in SelectPopupWindow; empty until setDatas gives a list.
 */
public class ChildrenCategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HelpSubCategory> list;

    public ChildrenCategoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * null empties the list.
     */
    public void setDatas(List<HelpSubCategory> list) {
        // Only the reference is stored and nothing is redrawn here; notifyDataSetChanged must
        // follow for the rows to change.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the root's layout params
            // apply but the row is not added to the parent twice.
            convertView = inflater.inflate(R.layout.activity_help_category_item_drop, parent, false);
        }
        // No holder is cached, so the TextView is looked up again on each bind.
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(list.get(position).getName());
        return convertView;
    }
}
