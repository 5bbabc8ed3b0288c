/*
 * Shows another user's profile: a header with nickname, avatar and fan and follow counts above a
 * paged list of that user's posts. The user id comes from the UserForm passed in. onCreateContent
 * requests the profile and the first page, and scrolling to the end requests the next page. The
 * view callbacks fill the header and refresh the adapter. A popup menu from the title's right
 * image lets the viewer follow or unfollow, or open a private chat; userP's follow flag picks the
 * first entry, and the follow callbacks update it.
 */
package com.braletia.maoguanjia.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.ReportTypeAdapter;
import com.braletia.maoguanjia.adapter.UserCenterAdapter;
import com.braletia.maoguanjia.bean.ReportType;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IUserCenterView;
import com.braletia.maoguanjia.presenter.UserCenterPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ChatUser;
import com.app.model.protocol.bean.Dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:个人中心
 */

public class UserCenterActivity extends MGJBaseActivity implements IUserCenterView, AbsListView.OnScrollListener {
    private View headView;
    /**
     * Parameter received when the screen was opened; its user id drives every data request and is
     * forwarded to the fans and follow lists.
     */
    private UserForm userForm;
    private UserCenterPresenter presenter;
    private ImagePresenter imagePresenter;
    private TextView tvFans, tvFollow;
    private ImageView ivAvatarUrl;
    private ListView list;
    private UserCenterAdapter mAdapter;
    private PopupWindow popwindow;
    private ReportTypeAdapter reportTypeAdapter;
    /**
     * Null until getUserSuccess; the menu button checks it, and the menu items rely on it having
     * been set before the menu was shown.
     */
    private UserP userP;

    /**
     * 布局文件内容
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Read first, so userForm.getUserId() is available to the presenter calls below.
        userForm = getParam();
        setContentView(R.layout.activity_user_center);
        super.onCreateContent(savedInstanceState);

        headView = LayoutInflater.from(this).inflate(R.layout.activity_user_center_head, null);
        tvFans = (TextView) headView.findViewById(R.id.tv_fans);
        tvFollow = (TextView) headView.findViewById(R.id.tv_follow);
        ivAvatarUrl = (ImageView) headView.findViewById(R.id.iv_avatar_url);

        list = (ListView) findViewById(R.id.list);
        // The header is added before setAdapter, as older ListView versions require; it also takes
        // list position 0, shifting the posts by one.
        list.addHeaderView(headView);
        list.setAdapter(mAdapter = new UserCenterAdapter(this, presenter));
        presenter.getUser(userForm.getUserId());
        // Profile and first page are requested separately, and each result arrives through its own
        // callback.
        presenter.getFirst(userForm.getUserId());
    }

    @Override
    protected void addViewAction() {
        showLeftBack(clickListener);
        setRightPic(R.drawable.icon_title_right, clickListener);

        headView.findViewById(R.id.ll_fans_click).setOnClickListener(clickListener);
        headView.findViewById(R.id.ll_follow_click).setOnClickListener(clickListener);

        list.setOnScrollListener(this);
    }

    /**
     * 处理事件集合
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left://点击Title左侧的返回按钮
                    finish();
                    break;
                case R.id.view_top_right://点击title右侧的图片，弹出关注/私信菜单
                    // The menu is offered only once the profile is loaded, because its first entry
                    // depends on the follow flag.
                    if (userP != null) {
                        // Entry order matters: itemClickListener treats position 0 as follow or
                        // unfollow and position 1 as private message.
                        List<ReportType> reason = new ArrayList<ReportType>();
                        if (userP.isFlag()) {
                            reason.add(new ReportType("取消关注"));
                        } else {
                            reason.add(new ReportType("关注"));
                        }
                        reason.add(new ReportType("私信"));
                        getReportTypeSuccess(reason);
                    }
                    break;
                case R.id.ll_fans_click://点击粉丝
                    goTo(FansListActivity.class, userForm);
                    break;
                case R.id.ll_follow_click://点击关注
                    goTo(FollowListActivity.class, userForm);
                    break;
                case R.id.btn_cancel://popwindow点击取消
                    popwindow.dismiss();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                if (userP.isFlag()) {
                    presenter.unfollowUser(userP.getId());
                } else {
                    // The flag is not changed here; followUserSuccess or unfollowUserSuccess
                    // updates it after success is reported.
                    presenter.followUser(userP.getId());
                }
            } else if (position == 1) {
                ChatUser chatUser = new ChatUser(userP.getId(), userP.getNickname(), userP.getAvatarUrl());
                goTo(PrivateMessageDetailActivity.class, chatUser);
            }
            // Dismissed for every position, including ones other than 0 and 1.
            popwindow.dismiss();
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Fires when scrolling stops with the last row visible; getCount includes the
                // header, so with the header and 10 posts it is 11 and triggers when position 10
                // shows. With no posts, the header alone is last and also triggers.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    //加载更多
                    presenter.getNext(userForm.getUserId());
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void getReportTypeSuccess(List<ReportType> reason) {
        // The popup is built once; later calls only swap the adapter's entries and refresh it.
        if (popwindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.pop_video_report, null);
            popwindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popwindow.setAnimationStyle(R.style.PopAnimStyle);
            popwindow.setOutsideTouchable(true);
            popwindow.setFocusable(true);
            // A background drawable together with outside-touchable lets a tap outside close the
            // popup.
            popwindow.setBackgroundDrawable(new BitmapDrawable());

            ListView reportListView = (ListView) popView.findViewById(R.id.list_report);
            reportListView.setAdapter(reportTypeAdapter = new ReportTypeAdapter(this, reason));
            reportListView.setOnItemClickListener(itemClickListener);
            popView.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        } else {
            reportTypeAdapter.setReason(reason);
            reportTypeAdapter.notifyDataSetChanged();
        }
        // Anchored below the title's right image and shifted left by a third of the screen width,
        // for example 360 px on a 1080-px-wide screen.
        popwindow.showAsDropDown(getImageViewRight(), 0 - Constants.SCREEN_WIDTH / 3, 0);
    }

    /**
     * 加载Presenter
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UserCenterPresenter(this);
        }
        // The image presenter is also created lazily here, with the default avatar drawable, and
        // getUserSuccess uses it to show the avatar.
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(R.drawable.icon_user_avatar_default);
        }
        return presenter;
    }

    /**
     * 获取用户信息成功
     */
    @Override
    public void getUserSuccess(UserP userP) {
        this.userP = userP;
        TextView textView = (TextView) headView.findViewById(R.id.txt_top_center);
        textView.setText(userP.getNickname());
        // Counts are turned into text by concatenation, because setText with a plain int would
        // treat it as a resource id.
        tvFans.setText("" + userP.getFans());
        tvFollow.setText("" + userP.getFollows());
        imagePresenter.displayImageWithCacheable(userP.getAvatarUrl(), ivAvatarUrl);
    }

    /**
     * 数据变化
     */
    @Override
    public void dataChanged(boolean isEmpty, boolean isLastPage) {
        // The list is refreshed only when the page has data.
        if (!isEmpty) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳到动态详情
     */
    @Override
    public void gotoDynamicDetail(Dynamic dynamic) {
        goTo(DynamicDetailedActivity.class, dynamic);
    }

    /**
     * 关注用户成功
     */
    @Override
    public void followUserSuccess() {
        // Only the local flag changes, so the next time the menu opens its first entry reads 取消关注.
        userP.setFlag(true);
    }

    /**
     * 取消关注用户成功
     */
    @Override
    public void unfollowUserSuccess() {
        userP.setFlag(false);
    }
}
