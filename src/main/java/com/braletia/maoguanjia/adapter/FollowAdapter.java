/*
 * Fills a feed from FollowPresenter with one row per dynamic, showing the author's avatar and
 * nickname, the content text, praise and comment counts, a relative time and the first picture.
 * Both the picture and the text open the dynamic's detail through the presenter. The presenter
 * also supplies the list, so row order and ids follow its list. One ImagePresenter, built with the
 * default avatar drawable, loads both the avatar and the picture.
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
import com.braletia.maoguanjia.presenter.FollowPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.Dynamic;

public class FollowAdapter extends BaseAdapter {

    /**
     * Kept to resolve the praise and comment format strings in getView.
     */
    private Context context;
    private ImagePresenter imagePresenter;
    private LayoutInflater inflater;
    private FollowPresenter presenter;

    public FollowAdapter(Context context, FollowPresenter presenter) {
        this.context = context;
        imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);

        inflater = LayoutInflater.from(context);

        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return presenter.getListInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getListInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the dynamic's id.
        return presenter.getListInfo().get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_recomment_list_item, null);
            holder.ivUserAvatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivDynamicFirstImage = (ImageView) convertView.findViewById(R.id.iv_dynamic_first_image);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDynamicPraiseNumber = (TextView) convertView.findViewById(R.id.tv_dynamic_praise_number);
            holder.tvCommentNumber = (TextView) convertView.findViewById(R.id.tv_comment_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The final copy lets both click listeners refer to the dynamic bound at this position.
        final Dynamic dynamic = presenter.getItem(position);
        // An empty avatar URL shows the default avatar, so a recycled row drops the previous one.
        imagePresenter.displayImageWithCacheable(dynamic.getUserAvatarUrl(), holder.ivUserAvatar);
        holder.tvNickname.setText(dynamic.getUserNickname());
        holder.tvContent.setText(dynamic.getContent());
        // praise_number and comment_number are format strings filled with the counts, so the
        // wording around each number lives in resources.
        holder.tvDynamicPraiseNumber.setText(context.getString(R.string.praise_number, dynamic.getPraiseNum()));
        holder.tvCommentNumber.setText(context.getString(R.string.comment_number, dynamic.getCommentNum()));
        holder.tvTime.setText(Utils.getDiffTime(dynamic.getCreateTime()));
        // random placeholder shown until the first image is loaded
        holder.ivDynamicFirstImage.setImageResource(Utils.getRandomResId());
        // Only the first entry of the image list is shown, so each dynamic here is expected to
        // carry at least one image.
        imagePresenter.displayImageWithCacheable(dynamic.getDynamicImages().get(0), holder.ivDynamicFirstImage);
        // The listener captures this row's dynamic and replaces any listener left on the recycled
        // view, so a tap opens the dynamic now shown.
        holder.ivDynamicFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetailed(dynamic);
            }
        });

        // The content text is a second target for the same detail screen, so tapping either the
        // picture or the words opens it.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetailed(dynamic);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivUserAvatar, ivDynamicFirstImage;
        private TextView tvNickname, tvContent, tvTime, tvDynamicPraiseNumber, tvCommentNumber;
    }

}
