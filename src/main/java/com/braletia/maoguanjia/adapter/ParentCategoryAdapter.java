/*
 * Lists parent help category names and tracks one selected position. getView paints the selected
 * row with the white_normal background and mainColor text, every other row transparent with
 * content_color text. selectedPosition starts at -1, so no row is highlighted until
 * setSelectedPosition is called and the list refreshed.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.app.model.protocol.bean.HelpCategory;

import java.util.List;

/**
 * Parent help categories of SelectPopupWindow; the selected row is highlighted. Row ids are the
 * category ids.
 */
public class ParentCategoryAdapter extends BaseAdapter {

    /**
     * Kept to read colour resources when rows are bound.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<HelpCategory> list;
    /**
     * -1 matches no position, as positions start at 0.
     */
    private int selectedPosition = -1;

    public ParentCategoryAdapter(Context context, List<HelpCategory> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * -1 selects nothing. Takes effect on the next notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns the last value given to setSelectedPosition, or -1 if none was set.
     */
    public int getPos() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category's id, so an item click's id names the category directly.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_help_category_item, parent, false);
        }
        tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(list.get(position).getName());
        // Both branches set the colours, because a recycled row keeps those of its last bind.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white_normal));
            tvName.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            tvName.setTextColor(context.getResources().getColor(R.color.content_color));
        }
        return convertView;
    }
}
