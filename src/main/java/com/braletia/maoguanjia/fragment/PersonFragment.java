/*
 * Shows the logged-in user's profile: the nickname as both title and text, the fan, follow and
 * release counts, and the avatar, all filled in by getUserSuccess once PersonPresenter returns a
 * UserP. The user is loaded when the view is built. A later onResume reloads it only if isRefresh
 * was set, either by a tap that opens a screen able to change the profile or by the local
 * login-change broadcast. The receiver is registered in onCreateView and unregistered in
 * onDestroy. getPresenter lazily builds both the PersonPresenter and the ImagePresenter used for
 * the avatar.
 */
package com.braletia.maoguanjia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.AddFriendActivity;
import com.braletia.maoguanjia.activity.CollectionActivity;
import com.braletia.maoguanjia.activity.EditProfileActivity;
import com.braletia.maoguanjia.activity.FansListActivity;
import com.braletia.maoguanjia.activity.FollowListActivity;
import com.braletia.maoguanjia.activity.MyReleaseActivity;
import com.braletia.maoguanjia.activity.PrivateMessageActivity;
import com.braletia.maoguanjia.activity.SettingActivity;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IPersonView;
import com.braletia.maoguanjia.presenter.PersonPresenter;
import com.app.activity.MGJBaseFragment;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.APIDefineConst;
import com.app.model.protocol.UserP;

public class PersonFragment extends MGJBaseFragment implements IPersonView {

    private PersonPresenter presenter;
    private ImagePresenter imagePresenter;
    private TextView tvFans;
    private TextView tvFollow;
    private ImageView ivAvatarUrl;
    private TextView tvNickname;
    private TextView tvReleases;
    /**
     * Set before opening a screen whose actions may change the profile counts or avatar, and when
     * another user logs in, so the next onResume reloads the user.
     */
    private boolean isRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person, null);
        setRootView(rootView);
        tvFans = (TextView) rootView.findViewById(R.id.tv_fans);
        tvFollow = (TextView) rootView.findViewById(R.id.tv_follow);
        ivAvatarUrl = (ImageView) rootView.findViewById(R.id.iv_avatar_url);
        tvNickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        tvReleases = (TextView) rootView.findViewById(R.id.tv_releases);
        // This relies on getPresenter having run first, since presenter is assigned nowhere else.
        presenter.getUser();
        // LocalBroadcastManager delivers only within this app's process. The receiver only sets a
        // flag, so the actual reload waits until the fragment resumes.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginChangeReceiver,
                new IntentFilter(APIDefineConst.BROADCAST_ACTION_LOGIN_CHANGE));
        return rootView;
    }

    /** Another user logged in or registered: the next onResume reloads the user. */
    private BroadcastReceiver loginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRefresh = true;
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the manager no longer holds this
        // fragment's receiver once the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginChangeReceiver);
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Branches that set isRefresh lead to screens that can change what this fragment
            // shows. Settings, releases, private messages and collection do not set it, so
            // returning from them does not reload the user.
            switch (v.getId()) {
                case R.id.view_top_right:
                    goTo(SettingActivity.class);
                    break;
                case R.id.iv_avatar_url:// 编辑个人信息
                    isRefresh = true;
                    goTo(EditProfileActivity.class);
                    break;
                case R.id.ll_fans_click:// 粉丝列表
                    isRefresh = true;
                    // The list screen receives the current login user's id wrapped in a UserForm.
                    goTo(FansListActivity.class, new UserForm(presenter.getCurrentLoginUserId()));
                    break;
                case R.id.ll_follow_click:// 关注列表
                    isRefresh = true;
                    goTo(FollowListActivity.class, new UserForm(presenter.getCurrentLoginUserId()));
                    break;
                case R.id.ll_publish_click:// 查看发布
                    goTo(MyReleaseActivity.class);
                    break;
                case R.id.rl_add_friend:
                    isRefresh = true;
                    goTo(AddFriendActivity.class);
                    break;
                case R.id.rl_private_message:
                    goTo(PrivateMessageActivity.class);
                    break;
                case R.id.rl_person_collection:// 收藏
                    goTo(CollectionActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void addViewAction() {
        setRightPic(R.drawable.icon_setting, clickListener);
        findViewById(R.id.rl_person_collection).setOnClickListener(clickListener);
        ivAvatarUrl.setOnClickListener(clickListener);
        findViewById(R.id.ll_fans_click).setOnClickListener(clickListener);
        findViewById(R.id.ll_follow_click).setOnClickListener(clickListener);
        findViewById(R.id.ll_publish_click).setOnClickListener(clickListener);
        findViewById(R.id.rl_add_friend).setOnClickListener(clickListener);
        findViewById(R.id.rl_private_message).setOnClickListener(clickListener);
        findViewById(R.id.ll_fans_click).setOnClickListener(clickListener);
        findViewById(R.id.ll_follow_click).setOnClickListener(clickListener);

    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The flag is cleared before the request, so several triggers before one resume still
    	// cause only a single getUser call.
    	if(isRefresh){
    		isRefresh=false;
    		presenter.getUser();
    	}
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null)
            presenter = new PersonPresenter(this);
        if (imagePresenter == null)
            imagePresenter = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    public void getUserSuccess(UserP userP) {
        setTitle(userP.getNickname());
        // Concatenating with "" turns the count into its text; for example, 12 becomes "12".
        tvFans.setText(userP.getFans() + "");
        tvFollow.setText(userP.getFollows() + "");
        tvReleases.setText(userP.getReleases() + "");
        imagePresenter.displayImageWithCacheable(userP.getAvatarUrl(), ivAvatarUrl);
        tvNickname.setText(userP.getNickname());

    }

}
