/*
 * Shows the fans list held by FansListPresenter, one row per user with nickname, avatar, gender
 * icon and a follow button whose image reflects isFollowed. A tap on the button asks the presenter
 * to follow or unfollow that user, passing both the row position and the user id. A tap on the
 * avatar opens that user's center. The presenter owns the list and its follow state, and
 * dataChanged is the hook to redraw after the presenter changes it.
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
import com.braletia.maoguanjia.presenter.FansListPresenter;
import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.UserB;
import com.app.widget.CircleImageView;

public class FansAdapter extends BaseAdapter {

    private FansListPresenter fansPresenter;
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter;

    public FansAdapter(Context context, FansListPresenter fansPresenter) {
        this.fansPresenter = fansPresenter;
        inflater = LayoutInflater.from(context);
        // Built with the default avatar drawable and used for every avatar in this list.
        this.imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
    }

    @Override
    public int getCount() {
        return fansPresenter.getListInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return fansPresenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so the click listeners below can report which row was tapped.
     */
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

        final UserB followedB = fansPresenter.getItem(position);
        holder.nickName.setText(followedB.getNickname());
        // The icon shows the follow state at bind time, so after a follow or unfollow the row
        // needs a new getView, through dataChanged, to show the change.
        holder.addFriend.setImageResource(followedB.isFollowed() ? R.drawable.button_user_list_added_selected : R.drawable.button_user_list_added_normal);
        // Sex 1 (female, as the forms store it) shows the female icon. Any other value shows the male icon.
        holder.gender.setImageResource(followedB.getSex() == 1 ? R.drawable.gender_list_female : R.drawable.gender_list_male);

        imagePresenter.displayImageWithCacheable(followedB.getAvatarUrl(), holder.avatar);

        holder.addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFollowed is read at tap time from the bound user object. The choice between
                // unfollow and follow therefore matches that object's state when clicked, which
                // can differ from the icon if the object changed without a redraw.
                if (followedB.isFollowed()) {
                    fansPresenter.unFollowUser(position, followedB.getId());
                } else {
                    fansPresenter.followUser(position, followedB.getId());
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansPresenter.gotoUserCenter(followedB.getId());
            }
        });
        return convertView;
    }

    /**
     * Refreshes for any non-null list, an emptied one too, so no stale rows stay.
     */
    public void dataChanged() {
        if (fansPresenter.getListInfo() != null) {
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        private TextView nickName;
        private CircleImageView avatar;
        private ImageView gender, addFriend;
    }

}
