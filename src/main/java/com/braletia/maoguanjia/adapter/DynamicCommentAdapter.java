/*
 * Renders the comments of a dynamic from DynamicDetailedPresenter. Each row shows the commenter's
 * nickname, avatar, relative time and text, and replies go through a format string that names the
 * user replied to. Tapping the avatar hands the commenter's user id back to the presenter to open
 * their user center. Avatars load through the ImagePresenter passed in, so the caller decides how
 * images are shown.
 */
package com.braletia.maoguanjia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.DynamicDetailedPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.DynamicComment;
import com.app.widget.CircleImageView;

public class DynamicCommentAdapter extends BaseAdapter {

    private Context context;
    private DynamicDetailedPresenter presenter;
    private ImagePresenter imagePresenter;

    /**
     * Leaves context, presenter and imagePresenter null, and getCount and getView dereference
     * them, so the three-argument constructor is the one that prepares the adapter for use.
     */
    public DynamicCommentAdapter() {
    }

    public DynamicCommentAdapter(Context context, DynamicDetailedPresenter presenter, ImagePresenter imagePresenter) {
        this.context = context;
        this.presenter = presenter;
        this.imagePresenter = imagePresenter;
    }

    @Override
    public int getCount() {
        return presenter.getComments().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getCommentItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.userNickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            holder.commentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.commentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.tv_user_haed_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DynamicComment comment = presenter.getCommentItem(position);
        holder.userNickname.setText(comment.getUserNickname());
        // A non-zero parent id marks a reply to another comment, so the text goes through
        // reply_comment with the replied-to nickname and the content. A parent id of 0 is a
        // top-level comment and is shown as is.
        if (comment.getParentId() != 0) {
            holder.commentContent.setText(context.getString(R.string.reply_comment, comment.getToUserNickname(), comment.getContent()));
        } else {
            holder.commentContent.setText(comment.getContent());
        }
        holder.commentTime.setText(Utils.getDiffTime(comment.getCreateTime()));
        imagePresenter.displayImageWithCacheable(comment.getUserAvatarUrl(), holder.headImage);
        // A fresh listener is set on every bind, so a recycled row never opens the user of the
        // comment it showed before.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoUserCenter(comment.getUserId());
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private CircleImageView headImage;
        private TextView userNickname, commentContent, commentTime;
    }
}
