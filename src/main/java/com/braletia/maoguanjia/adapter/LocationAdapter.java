/*
 * Binds a list of Dynamic posts from a LocationPresenter into rows. Each row shows an avatar,
 * nickname, text, praise and comment counts, a relative time and the post's first image. getCount,
 * getItem and getItemId read the presenter's list directly, while getView takes its item from
 * presenter.getItem. Tapping the image or the text hands the row's Dynamic back to the presenter
 * to open its detail page.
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
import com.braletia.maoguanjia.presenter.LocationPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.Dynamic;

/**
 * @des 动态列表的适配器
 *
 */
public class LocationAdapter extends BaseAdapter {
    private LocationPresenter presenter;
    private ImagePresenter imagePresenter;
    private LayoutInflater inflater;
    private Context context;

    public LocationAdapter(Context context, LocationPresenter presenter) {
        this.context = context;
        // One ImagePresenter, built with the default avatar drawable, serves both the avatar and
        // the post image of every row.
        this.imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return presenter.getListInfo().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getListInfo().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the posts' own ids rather than positions.
        return presenter.getListInfo().get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.fragment_recomment_list_item, null);

            holder.ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
            holder.tvNickname = view.findViewById(R.id.tv_nickname);
            holder.tvContent = view.findViewById(R.id.tv_content);
            holder.ivDynamicFirstImage = view.findViewById(R.id.iv_dynamic_first_image);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvDynamicPraiseNumber = view.findViewById(R.id.tv_dynamic_praise_number);
            holder.tvCommentNumber = view.findViewById(R.id.tv_comment_number);
            holder.tvDistance = view.findViewById(R.id.tv_distance);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The item is final so the anonymous listeners below can capture it.
        final Dynamic item = presenter.getItem(i);
        // An empty avatar URL shows the default avatar, so a recycled row drops the previous one.
        imagePresenter.displayImageWithCacheable(item.getUserAvatarUrl(), holder.ivUserAvatar);
        holder.tvNickname.setText(item.getUserNickname());
        holder.tvContent.setText(item.getContent());
        // praise_number and comment_number are format resources that take the counts as arguments.
        holder.tvDynamicPraiseNumber.setText(context.getString(R.string.praise_number, item.getPraiseNum()));
        holder.tvCommentNumber.setText(context.getString(R.string.comment_number,item.getCommentNum()));
        holder.tvTime.setText(Utils.getDiffTime(item.getCreateTime()));

        /**
         * 加个占位图，随机显示
         */
        holder.ivDynamicFirstImage.setImageResource(Utils.getRandomResId());
        // Only index 0 of the post's image list is shown, loaded over the random placeholder set
        // just above.
        imagePresenter.displayImageWithCacheable(item.getDynamicImages().get(0),holder.ivDynamicFirstImage);

        // Both listeners are replaced on every bind and capture this row's item, so tapping a
        // recycled row opens the current post. The image and the text lead to the same presenter
        // call.
        holder.ivDynamicFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetailed(item);
            }
        });
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetailed(item);
            }
        });

        return view;
    }

    private class ViewHolder {
        private ImageView ivUserAvatar;
        private TextView tvNickname;
        private TextView tvContent;
        private ImageView ivDynamicFirstImage;
        private TextView tvTime;
        private TextView tvDynamicPraiseNumber;
        private TextView tvCommentNumber;
        private TextView tvDistance;
    }
}
