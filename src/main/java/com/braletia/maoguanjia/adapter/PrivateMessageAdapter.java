/*
 * Lists the chat partners in the message centre, one ChatUser per row from a
 * PrivateMessagePresenter. Each row shows an avatar, nickname, message content and relative time.
 * Callers refresh through dataChange, which redraws only once the presenter has a list.
 */
package com.braletia.maoguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.PrivateMessagePresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.ChatUser;
import com.app.widget.CircleImageView;

/**
 * @des 消息中心的适配器
 *
 */
public class PrivateMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private PrivateMessagePresenter presenter;
    private ImagePresenter imagePresenter;

    public PrivateMessageAdapter(Context context, PrivateMessagePresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        // Unlike the other lists of avatars, this loader is built with -1 instead of a default avatar
        // drawable.
        imagePresenter = new ImagePresenter(-1);
    }

    /**
     * notifyDataSetChanged leads to getCount, which calls size() on the list. The null check keeps
     * a refresh from running before the list exists.
     */
    public void dataChange() {
        if (presenter.getListInfo() != null) {
            notifyDataSetChanged();
        }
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
        // The id is the chat partner's user id, taken through presenter.getItem, while getItem and
        // getView read the list directly.
        return presenter.getItem(position).getUserId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            // Inflating against the parent with attachToRoot false gives the row layout params
            // from the list without adding it. The ListView adds the row itself.
            view = inflater.inflate(R.layout.activity_private_message_item, parent, false);
            holder.headImage=view.findViewById(R.id.head_image);
            holder.userNickname=view.findViewById(R.id.user_nickname);
            holder.messageContent=view.findViewById(R.id.message_content);
            holder.messageTime=view.findViewById(R.id.message_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ChatUser chatUser = presenter.getListInfo().get(position);

        // The avatar goes through the loader built in the constructor.
        imagePresenter.displayImageWithCacheable(chatUser.getUserAvatarUrl(),holder.headImage);
        holder.userNickname.setText(chatUser.getUserNickname());
        holder.messageContent.setText(chatUser.getContent());
        holder.messageTime.setText(Utils.getDiffTime(chatUser.getCreateTime()));


        return view;
    }

    private class ViewHolder {
        private CircleImageView headImage;
        private TextView userNickname;
        private TextView messageContent;
        private TextView messageTime;
    }
}
