/*
 * Shows one help post passed in as the page parameter: a header view with the author, text, images
 * and comment count scrolls above a swipeable comment list, and an input box at the bottom sends
 * comments or replies. HelpDetailPresenter does the data work: the activity asks it for the post,
 * comment items, further pages, deletes and new comments, and it answers through the
 * IHelpDetailView callbacks, which refresh the views. replyCommentId is shared state: a comment
 * tap sets it, sending passes it along, and a successful send or the Back key resets it to 0. The
 * top-right title button opens a popup offering delete for the viewer's own post and report
 * otherwise.
 */
package com.braletia.maoguanjia.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.ContentImageAdapter;
import com.braletia.maoguanjia.adapter.HelpCommentAdapter;
import com.braletia.maoguanjia.adapter.ReportTypeAdapter;
import com.braletia.maoguanjia.bean.ReportType;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IHelpDetailView;
import com.braletia.maoguanjia.presenter.HelpDetailPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpComment;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:救助详情页面
 */
public class HelpDetailActivity extends MGJBaseActivity implements IHelpDetailView, OnScrollListener {
    private SwipeMenuListView commentListView;//用户评论列信息
    private ImageView ivUserAvatar;//用户头像
    private TextView tvNickname;//用户昵称
    private TextView tvTime;//救助发布时间
    private TextView tvCommentCount;//评论数量
    private GridView gvContentImage;//救助内容图片
    private EditText etCommentContent;//回复内容
    private HelpCommentAdapter commentAdapter;//救助评论Adapter
    /**
     * Both presenters are created in getPresenter; onCreateContent hands them to the comment
     * adapter and calls presenter, so they must exist before it runs.
     */
    private ImagePresenter imgPresenter;
    private HelpDetailPresenter presenter;
    private PopupWindow reportPopwindow;//举报信息窗体
    /**
     * Holds the page parameter at first and is replaced by the fetched post in getHelpSuccess; the
     * shown comment count is kept in step with it locally.
     */
    private Help help;
    /**
     * 0 means a plain comment on the post; any other value is the id of the comment being replied
     * to.
     */
    private long replyCommentId;//回复的评论id

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_detail);
        super.onCreateContent(savedInstanceState);
        help = getParam();
        // Without a post there is nothing to show, so the page closes; the return keeps the header
        // code below from using a null help.
        if (help == null) {
            finish();
            return;
        }
        // The header is inflated with no parent and added to the list, so it scrolls together with
        // the comments.
        View headView = LayoutInflater.from(this).inflate(
                R.layout.activity_help_detailed_head, null);
        tvNickname = (TextView) headView.findViewById(R.id.tv_nickname);
        TextView tvContent = (TextView) headView.findViewById(R.id.tv_content);
        ivUserAvatar = (ImageView) headView.findViewById(R.id.iv_user_avatar);
        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        tvCommentCount = (TextView) headView
                .findViewById(R.id.tv_comment_count);
        gvContentImage = (GridView) headView
                .findViewById(R.id.gv_content_image);
        // Images and text come from the page parameter and are not refreshed when the full post
        // arrives.
        ContentImageAdapter gvAdaper = new ContentImageAdapter(help.getImages(), LayoutInflater.from(this));
        gvContentImage.setAdapter(gvAdaper);
        tvContent.setText(help.getContent());
        commentListView = (SwipeMenuListView) findViewById(R.id.lv_comments);
        // The header is not selectable and takes list position 0, so each comment's list position
        // is its index plus one, which is why the listeners below use position - 1; on older
        // Android versions a header must be added before setAdapter.
        commentListView.addHeaderView(headView, null, false);
        commentAdapter = new HelpCommentAdapter(this, presenter, imgPresenter);
        commentListView.setAdapter(commentAdapter);
        etCommentContent = (EditText) findViewById(R.id.et_input_content);

        // 设置左滑菜单
        commentListView.setMenuCreator(creator);
        commentListView.setOnMenuItemClickListener(onMenuItemClickListener);
        commentListView.setOnSwipeListener(swipeListener);

        // 设置滑动和点击事件
        commentListView.setOnScrollListener(this);
        commentListView.setOnItemClickListener(onItemClickListener);

        // 获取救助详情
        presenter.getHelp(help.getId());
    }

    @Override
    protected void addViewAction() {
        setTitle(R.string.help_detail);
        showLeftBack(clickListener);
        setRightPic(R.drawable.icon_title_right, clickListener);
        findViewById(R.id.tv_send_message).setOnClickListener(clickListener);
        gvContentImage.setOnItemClickListener(itemClickListener);
        ivUserAvatar.setOnClickListener(clickListener);
    }

    public void gotoLogin() {
        goTo(LoginRegisterActivity.class);
    }

    /**
     * Opens the zoom viewer over the whole image list, starting at the tapped image.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            PreviewImage previewImage = new PreviewImage(
                    help.getImages(), position);
            goTo(ViewPagerZoomImageActivity.class, previewImage);
        }
    };

    /**
     * Shared by the title buttons, the send button, the avatar and the cancel button inside the
     * report popup.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.view_top_left:
                finish();
                break;
            case R.id.view_top_right:
                // The popup always offers exactly one choice: type 1 for the post's author, type 2
                // for anyone else; MyOnItemClickListener acts on these ids.
                List<ReportType> reason = new ArrayList<>();
                if (presenter.isOneself(help.getUserId())) {
                    reason.add(new ReportType(1, "删除"));
                } else {
                    reason.add(new ReportType(2, "举报"));
                }
                getReportTypeSuccess(reason);
                break;

            case R.id.tv_send_message:
                String content = etCommentContent.getText().toString().trim();
                // The trimmed text goes out together with the current reply target; no emptiness
                // check is made here.
                presenter.addHelpComment(content, replyCommentId);
                break;
            case R.id.btn_cancel:
                // This button lives inside the popup, so reportPopwindow has already been built
                // when it is clicked.
                reportPopwindow.dismiss();
                break;
            case R.id.iv_user_avatar://点击头像
                gotoUserCenter(help.getUserId());
                break;
            }
        }
    };

    /**
     * Every swipeable row gets one red delete button 90 dp wide, which is menu index 0.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    HelpDetailActivity.this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitle(getString(R.string.delete));
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
    };

    OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Index 0 is the only menu item, the delete button.
            switch (index) {
            case 0:
                presenter.deleteComment(position);
                break;
            }
            // Returning false lets the swipe list close the open menu after the click.
            return false;
        }
    };

    OnSwipeListener swipeListener = new OnSwipeListener() {

        @Override
        public void onSwipeStart(int position) {
        }

        @Override
        public void onSwipeEnd(int position) {
        }

        // Maps the list position past the header, so position 1 reads comment 0; a missing comment
        // or one whose id is 0 cannot be swiped.
        @Override
        public boolean canSwipe(int position) {
            HelpComment comment = presenter.getCommentItem(position - 1);
            if (comment == null || comment.getId() == 0) {
                return false;
            }
            return true;
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Logged-out users are sent to login; logged-in users get a toast on their own
            // comment, and otherwise the input switches to reply mode.
            if (presenter.isLogin()) {
                HelpComment comment = presenter.getCommentItem(position - 1);
                if (comment != null && presenter.isOneself(comment.getUserId())) {
                    showToast(R.string.not_reply_own);
                } else {
                    // Comments that are missing or have id 0 are ignored.
                    if (comment == null || comment.getId() == 0) {
                        return;
                    }
                    // Clears any draft, shows the target's nickname as the hint, stores the reply
                    // id, then brings up the keyboard.
                    etCommentContent.setText("");
                    etCommentContent.setHint("回复给:"
                            + comment.getUserNickname());
                    replyCommentId = comment.getId();
                    showSoftInputFromWindow();
                }
            } else {
                gotoLogin();
            }
        }
    };

    /**
     * presenter is built only once, but imgPresenter is replaced on every call.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new HelpDetailPresenter(this);
        }
        imgPresenter = new ImagePresenter(-1);
        return presenter;
    }

    /**
     * Scales dp by the screen density and truncates; for example, 90 dp at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // getCount includes the header, so with one header and 10 comments it is 11 and the
            // last position is 10; a page is asked for only when scrolling stops with that row
            // visible.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                presenter.getNextPage();
            }
            break;
        }
    }

    /**
     * Required by OnScrollListener; scroll progress is not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void commentDataChange() {
        // Redraws the comment rows after the presenter has changed them.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getHelpSuccess(Help help) {
        // Replacing help means later count changes and the author checks use the fetched post.
        this.help = help;
        tvTime.setText(Utils.getDiffTime(help.getCreateTime()));
        tvNickname.setText(help.getUserNickname());
        tvCommentCount.setText(getString(R.string.dynamic_comment_count, help.getCommentNum()));
        // Without an avatar URL, the image view keeps what the layout gives it.
        if(!TextUtils.isEmpty(help.getUserAvatarUrl())){
            imgPresenter.displayImageWithCacheable(help.getUserAvatarUrl(), ivUserAvatar);
        }
    }

    @Override
    public void deleteCommentSuccess() {
        commentDataChange();
        // Lowers the count on help and rewrites the formatted count text from it.
        help.commentNumReduction();
        tvCommentCount.setText(getString(R.string.dynamic_comment_count, help.getCommentNum()));
    }

    @Override
    public void createCommentSuccess() {
        // Puts the input back into new-comment mode: keyboard hidden, text cleared, hint restored,
        // reply target 0, count raised by one.
        commentDataChange();
        hideSoftInputFromWindow();
        etCommentContent.setText("");
        etCommentContent.setHint(R.string.publish_comment);
        replyCommentId = 0;
        help.commentNumAdd();
        tvCommentCount.setText(getString(R.string.dynamic_comment_count, help.getCommentNum()));
    }

    private void hideSoftInputFromWindow() {

        // 隐藏软键盘

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Hides the keyboard using the window token of the view that now has focus.
        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }

    }

    private void showSoftInputFromWindow() {

        // 弹出软键盘
        etCommentContent.setFocusable(true);

        etCommentContent.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Shows the keyboard, and keeps it up when it is already showing.
        imm.showSoftInput(etCommentContent, 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While a reply is being written, Back only cancels reply mode and is consumed; a
            // second Back goes to the base handling.
            if (replyCommentId != 0) {
                replyCommentId = 0;
                etCommentContent.setHint(R.string.publish_comment);
                etCommentContent.setText("");
                return true;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void getReportTypeSuccess(List<ReportType> reason) {
        // The popup is built only on the first call, so its adapter and click listener keep that
        // first call's choice list for later openings.
        if (reportPopwindow == null) {
            View popView = getLayoutInflater().inflate(
                    R.layout.pop_video_report, null);
            reportPopwindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            reportPopwindow.setAnimationStyle(R.style.PopAnimStyle);
            reportPopwindow.setOutsideTouchable(true);
            reportPopwindow.setFocusable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            reportPopwindow.setBackgroundDrawable(new BitmapDrawable());
            ListView reportListView = (ListView) popView
                    .findViewById(R.id.list_report);
            reportListView.setAdapter(new ReportTypeAdapter(this, reason));
            reportListView.setOnItemClickListener(new MyOnItemClickListener(reason));
            popView.findViewById(R.id.btn_cancel).setOnClickListener(
                    clickListener);
        }
        // Drops below the title's right image, shifted left by a third of SCREEN_WIDTH; a value of
        // 1080 gives an x offset of -360.
        reportPopwindow.showAsDropDown(getImageViewRight(), 0-Constants.SCREEN_WIDTH/3, 0);
    }

    /**
     * Description:举报条目点击事件
     * 
     */
    private class MyOnItemClickListener implements OnItemClickListener {
        private List<ReportType> reason;

        public MyOnItemClickListener(List<ReportType> reason) {
            this.reason = reason;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Type 1 asks the presenter to delete the post, and deleteHelpSuccess then closes the
            // page; type 2 only shows a toast. The popup closes in both cases.
            int typeId = reason.get(position).getType_id();
            if (typeId == 1) {
                presenter.deleteHelp();
            } else if (typeId == 2) {
                showToast(R.string.report_success);
            }
            reportPopwindow.dismiss();
        }
    }

    @Override
    public void deleteHelpSuccess() {
        // The post no longer exists, so the page closes.
        finish();
    }

    @Override
    public void gotoUserCenter(long userId) {
        // Only another user's avatar opens a profile; tapping one's own avatar does nothing.
        if(!presenter.isOneself(userId)){
            goTo(UserCenterActivity.class, new UserForm(userId));
        }
    }
}
