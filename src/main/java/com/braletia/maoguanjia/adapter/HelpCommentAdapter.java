/*
 * Lists the comments of one help post, read from a HelpDetailPresenter. Each row shows a nickname,
 * the text, a relative time and an avatar. A comment with a non-zero parent id is shown as a reply
 * to another user's nickname. Tapping an avatar asks the presenter to open that commenter's user
 * centre.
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
import com.braletia.maoguanjia.presenter.HelpDetailPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.HelpComment;
import com.app.widget.CircleImageView;

/**
 * des 救助详情评论列表的Adapter
 */
public class HelpCommentAdapter extends BaseAdapter {
    private HelpDetailPresenter presenter;
    private ImagePresenter imagePresenter;
    private Context context;

    /**
     * This constructor leaves presenter, imagePresenter and context null. getCount, getItem and
     * getView all read those fields, so only the three-argument constructor gives a working
     * adapter.
     */
    public HelpCommentAdapter() {
    }

    /**
     * The image loader is passed in rather than built here, so the caller decides which loader the
     * avatars use.
     */
    public HelpCommentAdapter(Context context, HelpDetailPresenter presenter, ImagePresenter imagePresenter) {
        this.context = context;
        this.presenter = presenter;
        this.imagePresenter = imagePresenter;
    }

    @Override
    public int getCount() {
        return presenter.getComments().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getCommentItem(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an id does not follow a comment if the list shifts.
        return i;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.userNickname = view.findViewById(R.id.tv_user_nickname);
            viewHolder.commentContent = view.findViewById(R.id.tv_comment_content);
            viewHolder.commentTime = view.findViewById(R.id.tv_comment_time);
            viewHolder.headImage = view.findViewById(R.id.tv_user_haed_image);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final HelpComment info = presenter.getCommentItem(i);
        viewHolder.userNickname.setText(info.getUserNickname());
        // A parent id of 0 marks a top-level comment. Any other value fills reply_comment with the
        // target user's nickname followed by the content.
        if (info.getParentId() != 0) {
            viewHolder.commentContent.setText(context.getString(R.string.reply_comment, info.getToUserNickname(), info.getContent()));
        } else {
            viewHolder.commentContent.setText(info.getContent());
        }
        viewHolder.commentTime.setText(Utils.getDiffTime(info.getCreateTime()));

        imagePresenter.displayImageWithCacheable(info.getUserAvatarUrl(), viewHolder.headImage);


        // A new listener is set on every bind and captures this row's info. A recycled avatar
        // therefore opens the current commenter, not the one it showed before.
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.gotoUserCenter(info.getUserId());
            }
        });

        return view;
    }

    private class ViewHolder {
        private TextView userNickname;
        private TextView commentContent;
        private TextView commentTime;
        private CircleImageView headImage;
    }

}
