/*
 * Lists one user's dynamics from UserCenterPresenter, showing each dynamic's release time as a
 * formatted time string, its first image and its content text. The count comes from the
 * presenter's list size while items and ids come from presenter.getItem, so both must describe the
 * same list. Tapping either the image or the text opens that dynamic's detail through the
 * presenter.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.UserCenterPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.Dynamic;

public class UserCenterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private UserCenterPresenter presenter;
    private ImagePresenter imagePresenter;

    public UserCenterAdapter(Context context, UserCenterPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
    }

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
        ViewHolder holder = null;
        // Inflates a row and caches its child views only when no recycled row is passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_user_center_item, null);
            holder.tvReleaseTime = (TextView) convertView.findViewById(R.id.tv_release_time);
            holder.ivCatImage = (ImageView) convertView.findViewById(R.id.iv_cat_image);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured by the click listeners, which are assigned again on each bind so a recycled row
        // never opens the dynamic it showed earlier.
        final Dynamic dynamic = presenter.getItem(position);
        holder.tvReleaseTime.setText(Utils.getTimeByLong(dynamic.getCreateTime()));
        // Only the first image is loaded, so each dynamic must carry at least one; no placeholder
        // is set before the load.
        imagePresenter.displayImageWithCacheable(dynamic.getDynamicImages().get(0), holder.ivCatImage);
        holder.tvContent.setText(dynamic.getContent());
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetail(dynamic);
            }
        });

        holder.ivCatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetail(dynamic);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvReleaseTime;
        private ImageView ivCatImage;
        private TextView tvContent;
    }
}
