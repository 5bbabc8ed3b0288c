/*
 * Shows a list of users from FollowListPresenter with nickname, avatar, gender icon and a follow
 * button whose image tracks isFollowed. Tapping the button calls unFollowUser or followUser with
 * the row position and the user id as a string. Tapping the avatar opens the user center with the
 * numeric id. The list and its follow state live in the presenter, and dataChanged redraws the
 * rows once the presenter has updated them.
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
import com.braletia.maoguanjia.presenter.FollowListPresenter;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.UserB;
import com.app.widget.CircleImageView;

public class FollowListAdapter extends BaseAdapter {

    private FollowListPresenter followPresenter;
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter;

    public FollowListAdapter(Context context, FollowListPresenter followPresenter) {
        this.followPresenter = followPresenter;
        inflater = LayoutInflater.from(context);
        // All avatars go through this one ImagePresenter, built with the default avatar drawable.
        this.imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
    }

    @Override
    public int getCount() {
        return followPresenter.getListInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return followPresenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not user ids, so they change when rows are inserted or removed
        // before them.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_followed, null);
            holder = new ViewHolder();
            holder.nickName = (TextView) convertView.findViewById(R.id.txt_followed_user_nickname);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.imgView_followed_avatar);
            holder.gender = (ImageView) convertView.findViewById(R.id.imgView_followed_gender);
            holder.addFriend = (ImageView) convertView.findViewById(R.id.imgView_followed_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserB followedB = followPresenter.getItem(position);
        holder.nickName.setText(followedB.getNickname());
        // The follow icon is chosen from isFollowed at bind time, so a changed state shows only
        // after the row is bound again.
        holder.addFriend.setImageResource(followedB.isFollowed() ? R.drawable.button_user_list_added_selected : R.drawable.button_user_list_added_normal);
        // Sex 1 (female, as the forms store it) shows the female icon. Every other value shows the male icon.
        holder.gender.setImageResource(followedB.getSex() == 1 ? R.drawable.gender_list_female : R.drawable.gender_list_male);

        imagePresenter.displayImageWithCacheable(followedB.getAvatarUrl(), holder.avatar);

        holder.addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter takes the id as a String here, converted with String.valueOf,
                // while gotoUserCenterActivity below takes it unconverted.
                if (followedB.isFollowed()) {
                    followPresenter.unFollowUser(position, String.valueOf(followedB.getId()));
                } else {
                    followPresenter.followUser(position, String.valueOf(followedB.getId()));
                }
            }
        });
        // Set on every bind so a reused row's avatar opens the user now shown, not the one from
        // its last position.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followPresenter.gotoUserCenterActivity(followedB.getId());
            }
        });
        return convertView;
    }

    /**
     * Refreshes for any non-null list, an emptied one too, so no stale rows stay.
     */
    public void dataChanged() {
        if (followPresenter.getListInfo() != null) {
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        private TextView nickName;
        private CircleImageView avatar;
        private ImageView gender, addFriend;
    }

}
