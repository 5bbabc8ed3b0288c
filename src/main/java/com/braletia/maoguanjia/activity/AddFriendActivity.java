/*
 * Friend search screen: shows an initial user list from the presenter and searches by numeric user
 * id as the user types or taps search. Typing is debounced through the handler. Each edit cancels
 * searches still pending and schedules a new one a second later, which the handler turns into
 * presenter.searchFriend. The adapter draws rows straight from the presenter's list, and
 * dataChanged redraws them. Rows let the user follow or unfollow someone, open a profile from the
 * avatar, or open a private chat by tapping the row. Actions on one's own account are refused with
 * a toast.
 */
package com.braletia.maoguanjia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.presenter.AddFriendPresenter;
import com.braletia.maoguanjia.view.IAddFriendView;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.ChatUser;
import com.app.model.protocol.bean.UserB;
import com.app.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加朋友界面
 *
 */

public class AddFriendActivity extends MGJBaseActivity implements IAddFriendView {
    /**
     * Search runnables posted with a delay and not yet cancelled; beforeTextChanged removes them
     * all, so only the search from the last edit fires.
     */
    private List<Runnable> runnables = new ArrayList<Runnable>();
    public static final int REFRESH_COMPLETE = 1;
    public static final int SEARCH_FRIEND = 2;
    private AddFriendPresenter presenter;
    /**
     * REFRESH_COMPLETE ends the pull animation. SEARCH_FRIEND parses msg.obj as a long and
     * searches, showing the user-id hint on failure; for example "abc" passes the text check but
     * throws here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    prlList.onRefreshComplete();
                    break;
                case SEARCH_FRIEND:
                    try {
                        // 搜索好友
                        Long key = Long.parseLong(msg.obj.toString());
                        presenter.searchFriend(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.input_user_id);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private LinearLayout searchFriend;
    private PullToRefreshListView prlList;

    private AddFriendAdapter adapter;
    private EditText edtTxt_search;
    private ImageView imgView_clear;

    @Override
    protected Presenter getPresenter() {
        if (null == presenter) {
            // The presenter is given this screen's handler.
            presenter = new AddFriendPresenter(this, handler);
        }
        // A new ImagePresenter is made on every call, replacing the one used to draw avatars.
        imagePresenter = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_friend);

        super.onCreateContent(savedInstanceState);
        searchFriend = (LinearLayout) findViewById(R.id.linear_search);
        edtTxt_search = (EditText) findViewById(R.id.edtTxt_search);
        edtTxt_search.addTextChangedListener(textWatcher);
        imgView_clear = (ImageView) findViewById(R.id.imgView_clear);
        prlList = (PullToRefreshListView) findViewById(R.id.prl_add_friend);
        prlList.setShowIndicator(false);
        prlList.setAdapter(adapter = new AddFriendAdapter());
        // Loads the unfiltered first list as soon as the views are ready.
        presenter.getFirst();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.search);
        showLeftBack(clickListener);
        imgView_clear.setOnClickListener(clickListener);
        searchFriend.setOnClickListener(clickListener);
        prlList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With an empty box, pull-to-refresh reloads the first list. With text it only
                // ends the animation, so a refresh never repeats the search.
                if (TextUtils.isEmpty(edtTxt_search.getText().toString())) {
                    presenter.getFirst();
                } else {
                    // 刷新完成
                    handler.sendEmptyMessage(REFRESH_COMPLETE);
                }
            }
        });
        prlList.setOnItemClickListener(itemClickListener);
    }

    /**
     * 图片显示
     */
    private ImagePresenter imagePresenter;

    private class AddFriendAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(AddFriendActivity.this);


        @Override
        public int getCount() {
            // Count and items come from the presenter's list, so the adapter keeps no copy and
            // must be notified after that list changes.
            return presenter.getListInfo().size();
        }

        @Override
        public Object getItem(int posiotion) {
            return presenter.getItem(posiotion);
        }

        @Override
        public long getItemId(int position) {
            return presenter.getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Each row is inflated once and its child views are cached in a ViewHolder tag;
            // recycled rows reuse them, and every field is rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_add_friend_item, null);
                holder.friendAvatar = (CircleImageView) convertView.findViewById(R.id.imgView_addfriend_avatar);
                holder.friendName = (TextView) convertView.findViewById(R.id.txt_addfriend_user_nickname);
                holder.friendSex = (ImageView) convertView.findViewById(R.id.imgView_addfriend_gender);
                holder.addFriend = (ImageView) convertView.findViewById(R.id.imgView_addfriend_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserB userB = presenter.getItem(position);
            // A new listener is set on each bind so it captures this row's user and position.
            // Tapping one's own row shows a toast; otherwise the tap follows or unfollows
            // depending on isFollowed.
            holder.addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter.isOneself(userB.getId())) {
                        showToast(R.string.no_foolow_myself);
                    } else if (userB.isFollowed()) {
                        presenter.unfollowUser(userB.getId(), position);
                    } else {
                        presenter.followUser(userB.getId(), position);
                    }
                }

            });
            holder.friendName.setText(userB.getNickname());
            imagePresenter.displayImageWithNoCache(userB.getAvatarUrl(),
                    holder.friendAvatar);
            // The icon reflects isFollowed at bind time and changes only when the row is bound
            // again.
            holder.addFriend.setImageResource(userB.isFollowed() ? R.drawable.button_user_list_added_selected : R.drawable.button_user_list_added_normal);
            // Sex 1 (female, as the forms store it) shows the female icon; any other value shows male.
            holder.friendSex.setImageResource(userB.getSex() == 1 ? R.drawable.gender_list_female : R.drawable.gender_list_male);
            holder.friendAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 处理好友数据
                    gotoUserCenter(userB.getId());
                }
            });
            return convertView;
        }


        public class ViewHolder {
            private CircleImageView friendAvatar;
            private ImageView friendSex;
            private ImageView addFriend;
            private TextView friendName;
        }
    }

    /**
     * Opens the profile only for other users; tapping one's own avatar does nothing.
     */
    private void gotoUserCenter(long user_id) {

        // 判断是否是自己
        if (!presenter.isOneself(user_id)) {
            UserForm userForm = new UserForm(user_id);
            goTo(UserCenterActivity.class, userForm);
        }
    }

    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // PullToRefreshListView counts its header row as position 0, so position - 1 indexes
            // the presenter list; row 1 maps to item 0.
            UserB user = presenter.getItem(position - 1);
            if (presenter.isOneself(user.getId())) {
                showToast(R.string.no_letter_myself);
            } else {
                ChatUser chat = new ChatUser(user.getId(), user.getNickname(), user.getAvatarUrl());
                goTo(PrivateMessageDetailActivity.class, chat);
            }
        }
    };
    /**
     * 监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                case R.id.linear_search:// 点击搜索按钮
                    // The trimmed text must pass searchContentVerify and then parse as a long.
                    // Letters and CJK characters pass the first check but fail the parse and show
                    // the user-id hint.
                    String key = edtTxt_search.getText().toString().trim();
                    // 判断输入
                    if (searchContentVerify(key)) {
                        try {
                            // 搜索好友
                            Long keyLong = Long.parseLong(key);
                            presenter.searchFriend(keyLong);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.input_user_id);
                        }
                    }
                    break;
                case R.id.imgView_clear:// 点击清除按钮
                    // Setting empty text also runs the text watcher, whose check shows the
                    // no-input toast; then the first list is reloaded.
                    edtTxt_search.setText("");
                    presenter.getFirst();

                    break;
            }

        }
    };

    /**
     * 输入框监听
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Warns at once when non-empty text is not a whole number; no search starts here.
            String key = edtTxt_search.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                try {
                    Long.parseLong(key);
                } catch (Exception e) {
                    showToast(R.string.input_user_id);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Runs before every edit, so each keystroke cancels the wait left by the previous one.
            for (Runnable runnable : runnables) {
                handler.removeCallbacks(runnable);
            }
            runnables.clear();
        }

        @Override
        public void afterTextChanged(final Editable s) {
            String content = s.toString();
            // Only text that passes the check is scheduled. The runnable reads s when it fires
            // 1000 ms later, so it sends the text as it stands then.
            if (searchContentVerify(content)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // 发消息去搜索好友
                        Message message = handler.obtainMessage();
                        message.what = SEARCH_FRIEND;
                        message.obj = s.toString();
                        handler.sendMessage(message);
                    }
                };
                // 延迟1秒钟发送请求
                handler.postDelayed(runnable, 1000);
                runnables.add(runnable);
            }
        }
    };

    /**
     * 查询的内容验证
     *
     * @param content 查询内容
     * @return 验证是否成功，true为成功，false为失败
     */
    private boolean searchContentVerify(String content) {
        // Empty text gives the no-input toast and false. Any character outside ASCII letters,
        // digits and the CJK range gives the user-id toast and false: "12 3" fails on the space,
        // while "123" succeeds.
        boolean result = false;
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.search_no_input);
        } else if (!content.matches("([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5])+")) {
            showToast(R.string.input_user_id);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void dataChanged() {
        // Part of IAddFriendView; redraws the rows from the presenter's current list.
        adapter.notifyDataSetChanged();
    }
}
