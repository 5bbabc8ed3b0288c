/*
 * Binds the recommended dynamics held by RecommendPresenter to list rows, reading count, items and
 * ids straight from the presenter's list so the adapter keeps no copy of its own. Each row shows
 * the author's avatar, nickname, content, relative time, praise and comment counts and the first
 * dynamic image, and row views are recycled through a ViewHolder stored in the view tag. Taps go
 * back to the presenter: the avatar opens the author's user center, while the image and the
 * content text open the dynamic's detail.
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
import com.braletia.maoguanjia.presenter.RecommendPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.Dynamic;

/**
 * 首页 adapter
 */
public class RecommendAdapter extends BaseAdapter {
    private RecommendPresenter presenter;
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter;
	private Context context;

    public RecommendAdapter(Context context, RecommendPresenter presenter) {
        this.context = context;
        // Shared by every row and reused for both the avatar and the dynamic image, with the
        // default avatar drawable as its fallback.
        this.imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
        this.inflater = LayoutInflater.from(context);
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
        // Uses the dynamic's own id rather than its position, so an id follows its item when rows
        // shift.
        return presenter.getListInfo().get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row was passed in, so a row is inflated and its
        // child views are looked up once and cached in the tag.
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

        // Read on every bind and captured by the listeners below, which are set again each time,
        // so a click on a recycled row acts on the dynamic it shows now, not the one it showed
        // before.
        final Dynamic dynamic = presenter.getItem(position);



        // A null or empty URL shows the default avatar, so a recycled row drops the previous one.
        imagePresenter.displayImageWithCacheable(dynamic.getUserAvatarUrl(), holder.ivUserAvatar);

        holder.ivUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.gotoUserCenter(dynamic.getUserId());
            }
        });
        holder.tvNickname.setText(dynamic.getUserNickname());
        holder.tvContent.setText(dynamic.getContent());
        // Counts are put into localized format strings, e.g. a praise count of 12 is substituted
        // into the praise_number string.
        holder.tvDynamicPraiseNumber.setText(context.getString(R.string.praise_number, dynamic.getPraiseNum()));
        holder.tvCommentNumber.setText(context.getString(R.string.comment_number, dynamic.getCommentNum()));

        holder.tvTime.setText(Utils.getDiffTime(dynamic.getCreateTime()));

        // Reset before loading so a recycled row does not keep the previous dynamic's picture;
        // only entry 0 of getDynamicImages is shown, so the list needs at least one element.
        holder.ivDynamicFirstImage.setImageResource(Utils.getRandomResId());
        imagePresenter.displayImageWithCacheable(dynamic.getDynamicImages().get(0), holder.ivDynamicFirstImage);

        holder.ivDynamicFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetailed(dynamic);
            }
        });
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoDynamicDetailed(dynamic);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so rebinding skips findViewById.
     */
    private class ViewHolder {
        private ImageView ivUserAvatar;
        private TextView tvNickname;
        private TextView tvContent;
        private ImageView ivDynamicFirstImage;
        private TextView tvTime;
        private TextView tvCommentNumber;
        private TextView tvDynamicPraiseNumber;
    }
}
