/*
 * Feeds a list of ReportType options into a popup list, one text row per option showing its reason
 * text. The backing list can be swapped through setReason, and item ids are simply positions.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.bean.ReportType;

import java.util.List;

public class ReportTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReportType> reason;


    public ReportTypeAdapter(Context context,List<ReportType> reason) {
        this.inflater = LayoutInflater.from(context);
        this.reason = reason;
    }

    /**
     * Swaps the backing list without notifying observers, so the shown rows change only after
     * notifyDataSetChanged is called.
     */
    public void setReason(List<ReportType> reason) {
        this.reason = reason;
    }

    @Override
    public int getCount() {
        return reason.size();
    }

    @Override
    public Object getItem(int position) {
        return reason.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_report_video_list_item, null);
            holder.tvReportTypeReason = (TextView) convertView.findViewById(R.id.tv_report_type_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportType reportType = reason.get(position);
        holder.tvReportTypeReason.setText(reportType.getReason());

        // Both branches set a background because a recycled view keeps its old one: with three
        // options, row 0 gets the top selector and rows 1 and 2 the middle one.
        if (position != 0){
            holder.tvReportTypeReason.setBackgroundResource(R.drawable.selector_popup_report_middle);
        }else {
            holder.tvReportTypeReason.setBackgroundResource(R.drawable.selector_popup_report_top);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvReportTypeReason;
    }
}
