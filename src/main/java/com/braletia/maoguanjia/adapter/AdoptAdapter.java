/*
 * Binds adoption posts from AdoptPresenter into list rows. The count, the items and the ids are
 * all read from the presenter. getView reuses recycled rows through a ViewHolder tag, fills the
 * avatar through a shared ImagePresenter and builds the area text with join.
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
import com.braletia.maoguanjia.presenter.AdoptPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.CatAdopt;

/**
 * Rows of the "seeking adoption" posts: poster's avatar and nickname, time, text, area and
 * variety. Rows are read from the presenter on every call.
 */
public class AdoptAdapter extends BaseAdapter {
    private AdoptPresenter presenter;
    private LayoutInflater inflater;
    /**
     * The default avatar id is given to the ImagePresenter and is also set directly in getView.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);

    public AdoptAdapter(Context context, AdoptPresenter presenter) {
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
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
        // The row id is the post id, so the list's item ids follow the data.
        return presenter.getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_adopt_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tvVarieties = (TextView) convertView.findViewById(R.id.tv_varieties);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CatAdopt catAdopt = presenter.getItem(position);
        // A recycled row is reset to the default avatar before the new load starts, so it does not
        // begin from the previous post's picture.
        holder.ivAvatar.setImageResource(R.drawable.icon_user_avatar_default);
        imagePresenter.displayImageWithCacheable(catAdopt.getUserAvatarUrl(), holder.ivAvatar);
        holder.tvNickname.setText(catAdopt.getUserNickname());
        holder.tvTime.setText(Utils.getDiffTime(catAdopt.getCreateTime()));
        holder.tvContent.setText(catAdopt.getContent());
        // Example: province "Guangdong", no city and area "Tianhe" give "Guangdong Tianhe". If all
        // three parts are missing, the text is empty.
        holder.tvArea.setText(join(catAdopt.getProvinceName(), catAdopt.getCityName(), catAdopt.getAreaName()));
        holder.tvVarieties.setText(catAdopt.getVarietyName());
        return convertView;
    }

    /** "province city area", leaving out the missing parts. */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                // A space is added only between parts that are kept, so skipped parts leave no
                // doubled, leading or trailing spaces.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvNickname, tvTime, tvContent, tvArea, tvVarieties;
    }
}
