/*
 * Shows Baidu search results (PoiInfo) as rows with name, address and a distance text. The
 * distance is computed on every bind with DistanceUtil between myLocation and the point's
 * location, then turned into text by Utils.getDistance. The list and the location are fixed at
 * construction; a null list shows as empty.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.utils.Utils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

/**
 * Rows of the nearby pet hospitals: name, address and the distance from myLocation.
 */
public class NearbyPetHospitalAdapter extends BaseAdapter {
    private List<PoiInfo> poiInfos;
    private LatLng myLocation;
    private LayoutInflater inflater;

    public NearbyPetHospitalAdapter(Context context, List<PoiInfo> poiInfos, LatLng myLocation) {
        this.inflater = LayoutInflater.from(context);
        this.poiInfos = poiInfos;
        this.myLocation = myLocation;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, which keeps getItem and getView from reaching it.
        return poiInfos == null ? 0 : poiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return poiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // PoiInfo carries no numeric id here, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's layout_ attributes are not
            // applied.
            convertView = inflater.inflate(R.layout.activity_nearby_pet_hospital_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_detailed_address);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiInfo poiInfo = poiInfos.get(position);
        holder.tvName.setText(poiInfo.name);
        holder.tvAddress.setText(poiInfo.address);
        // Recomputed each time the row is bound, since no distance is stored per item; a recycled
        // row gets the distance of its new point.
        holder.tvDistance.setText(Utils.getDistance(DistanceUtil.getDistance(myLocation, poiInfo.location)));
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName, tvAddress, tvDistance;
    }
}
