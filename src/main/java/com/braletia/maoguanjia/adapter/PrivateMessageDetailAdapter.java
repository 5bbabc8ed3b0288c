/*
 * Binds one conversation's Chat messages, read live from PrivateMessageDetailPresenter, to two row
 * layouts. getItemViewType decides per message whether the current user sent it, and getView picks
 * layout, avatar and click handling from that type. A long press opens a small dialog whose delete
 * action hands the row's position back to the presenter. dataChange is the refresh to call after
 * the presenter's list changes.
 */
package com.braletia.maoguanjia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.presenter.PrivateMessageDetailPresenter;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.Chat;

/**
 * Messages of one conversation: the current user's own messages on the right (send layout), the
 * other user's on the left (receive layout). A long press on a row offers to delete that message.
 */
public class PrivateMessageDetailAdapter extends BaseAdapter {

    /**
     * View type values must run from 0 to getViewTypeCount() - 1, here 0 and 1.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;

    private Context context;
    private LayoutInflater inflater;
    private PrivateMessageDetailPresenter presenter;
    private String otherAvatarUrl;
    /**
     * Built with the default avatar drawable and shared by every row.
     */
    private ImagePresenter imagePresenter;

    public PrivateMessageDetailAdapter(Context context, PrivateMessageDetailPresenter presenter, String otherAvatarUrl) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.otherAvatarUrl = otherAvatarUrl;
        imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
    }

    public void dataChange() {
        notifyDataSetChanged();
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
    public int getViewTypeCount() {
        // Two layouts; the ListView keeps a separate recycle pool per type, so a convertView
        // handed to getView is of the same type as its position, and the holder lookup below needs
        // no type check.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Chat.getUserId() is the sender.
        return presenter.isOneself(presenter.getItem(position).getUserId()) ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Taken once so inflation and binding agree on the layout; for example a message whose
        // sender id is the current user's gives TYPE_SEND, the send layout and the current user's
        // avatar.
        boolean send = getItemViewType(position) == TYPE_SEND;
        if (convertView == null) {
            holder = new ViewHolder();
            if (send) {
                convertView = inflater.inflate(R.layout.activity_private_message_item_chat_send, parent, false);
                holder.headImage = (ImageView) convertView.findViewById(R.id.iv_message_from_head_image);
                holder.content = (TextView) convertView.findViewById(R.id.tv_message_from);
            } else {
                convertView = inflater.inflate(R.layout.activity_private_message_item_chat_receive, parent, false);
                holder.headImage = (ImageView) convertView.findViewById(R.id.iv_message_to_head_image);
                holder.content = (TextView) convertView.findViewById(R.id.tv_message_to);
            }
            // Both layouts use the same date id, so this lookup is shared.
            holder.time = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Chat chat = presenter.getItem(position);
        holder.content.setText(chat.getContent());
        // The time text is derived from the message's creation time by Utils.getDiffTime.
        holder.time.setText(Utils.getDiffTime(chat.getCreateTime()));
        if (send) {
            imagePresenter.displayImageWithCacheable(presenter.getCurrentUserAvatarUrl(), holder.headImage);
            // The user's own avatar has no click action.
            holder.headImage.setOnClickListener(null);
        } else {
            imagePresenter.displayImageWithCacheable(otherAvatarUrl, holder.headImage);
            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chat is captured per bind, and on a receive row the sender is the other
                    // user, so this opens that user's centre.
                    presenter.gotoUserCenter(chat.getUserId());
                }
            });
        }
        // Replaced on every bind, so a recycled row deletes the message it now shows.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position captured at this bind is what the dialog's delete acts on.
                showDeleteDialog(position);
                return true;
            }
        });
        return convertView;
    }

    /**
     * The layout_long_click_dialog menu; its delete entry removes the message at position.
     */
    private void showDeleteDialog(final int position) {
        // A new dialog on the adapter's context is built for each long press.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_long_click_dialog);
        // A tap outside closes the menu without deleting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the presenter is asked to delete the message at
                // the captured position.
                dialog.dismiss();
                presenter.deleteChat(position);
            }
        });
        dialog.show();
    }

    private class ViewHolder {
        private ImageView headImage;
        private TextView content;
        private TextView time;
    }
}
