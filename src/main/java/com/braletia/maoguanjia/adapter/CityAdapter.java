/*
 * Lists the cities from AreaSelectPresenter by name. The one whose code matches the selected code
 * gets the main colour, and the other rows get the content colour. Count, items and ids all come
 * from the presenter on each call, so the adapter reflects whatever city list the presenter holds.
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
import com.app.model.protocol.bean.City;

public class CityAdapter extends BaseAdapter {

    private Context context;
    private AreaSelectPresenter presenter;
    /**
     * Starts empty rather than null because getView calls equals on it, and a null code set later
     * would throw there.
     */
    private String cityCode = "";
    private LayoutInflater inflater;

    public CityAdapter(Context context, AreaSelectPresenter presenter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * Only stores the code. Rows recolour on their next getView, so callers refresh the list after
     * setting it.
     */
    public void setCityCode(String cityCode){
        this.cityCode = cityCode;
    }

    @Override
    public int getCount() {
        return presenter.getCityListInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getCityItem(position);
    }

    @Override
    public long getItemId(int position) {
        return presenter.getCityItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_province_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = presenter.getCityItem(position);
        holder.tvName.setText(city.getName());
        // Both colour branches are set, so a recycled row that was highlighted loses the colour.
        if (cityCode.equals(city.getCode())) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.content_color));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
    }
}
