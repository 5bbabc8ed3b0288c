/*
 * Shows a single post with its images, text, likes and a paged comment list whose rows can be
 * swiped to delete, and lets the user like, comment, reply, report or delete. All network work
 * goes through DynamicDetailedPresenter, and the screen changes only in that presenter's success
 * callbacks. The post passed in as the screen parameter fills the text and images at once.
 * getDynamic then reloads it, and getDynamicSuccess swaps in the server copy. Comments are held by
 * the presenter and read through getCommentItem, shifted by one because the header occupies row 0.
 * replyCommentId is shared state: 0 means a top-level comment, any other value is the comment
 * being replied to.
 */
package com.braletia.maoguanjia.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.adapter.ContentImageAdapter;
import com.braletia.maoguanjia.adapter.DynamicCommentAdapter;
import com.braletia.maoguanjia.adapter.ReportTypeAdapter;
import com.braletia.maoguanjia.bean.ReportType;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.iview.IDynamicDetailedView;
import com.braletia.maoguanjia.presenter.DynamicDetailedPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.braletia.maoguanjia.utils.Utils;
import com.app.activity.MGJBaseActivity;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailedActivity extends MGJBaseActivity implements IDynamicDetailedView,
		AbsListView.OnScrollListener {
	private TextView tvNickname;//昵称
	private ImageView ivUserAvatar;//头像
	private TextView tvTime;//发表动态的时间
	private GridView gvContentImage;//动态图片
	private TextView tvDynamicPraiseNickname;//赞过动态的名字
	private TextView tvCommentCount;//评论数量
	private SwipeMenuListView commentListView;//评论列表
	private ImageView ivDynamicPraiseImage;//点赞图片
	private ImageView ivDynamicCommentReply;//回复评论
	/**
	 * Replaced with a new instance on every getPresenter call, and handed to the comment adapter
	 * for avatar loading.
	 */
	private ImagePresenter imgPresenter;
	private EditText etCommentContent;
	private Dynamic dynamic;//动态实体类
	private DynamicCommentAdapter commentAdapter;
	private PopupWindow reportPopwindow;
	/**
	 * Set by tapping someone else's comment. Reset to 0 by the reply icon, by the back key and
	 * after a successful send.
	 */
	private long replyCommentId;//回复指定评论的Id号,默认为0
	private DynamicDetailedPresenter presenter;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dynamic_detailed);
		super.onCreateContent(savedInstanceState);
		dynamic = getParam();
		if (dynamic == null) {
			finish();
			return;
		}
		View headView = LayoutInflater.from(this).inflate(R.layout.activity_dynamic_detailed_head, null);
		tvNickname = (TextView) headView.findViewById(R.id.tv_nickname);
		TextView tvContent = (TextView) headView.findViewById(R.id.tv_content);
		ivUserAvatar = (ImageView) headView.findViewById(R.id.iv_user_avatar);
		tvTime = (TextView) headView.findViewById(R.id.tv_time);
		tvDynamicPraiseNickname = (TextView) headView.findViewById(R.id.tv_dynamic_praise_nickname);
		tvCommentCount = (TextView) headView.findViewById(R.id.tv_comment_count);
		ivDynamicPraiseImage = (ImageView) headView.findViewById(R.id.iv_dynamic_praise_image);
		ivDynamicCommentReply = (ImageView) headView.findViewById(R.id.iv_dynamic_comment_reply);
		gvContentImage = (GridView) headView.findViewById(R.id.gv_content_image);
		gvContentImage.setAdapter(new ContentImageAdapter(dynamic.getDynamicImages(),
				LayoutInflater.from(this))); //动态图片
		tvContent.setText(dynamic.getContent());//动态内容
		commentListView = (SwipeMenuListView) findViewById(R.id.lv_comments);
		// The header is added as non-selectable row 0, so list position p maps to comment index p
		// - 1 in the swipe and item-click listeners.
		commentListView.addHeaderView(headView, null, false);
		// presenter and imgPresenter must already be non-null here, because the adapter keeps
		// these references; both are assigned in getPresenter.
		commentAdapter = new DynamicCommentAdapter(this, presenter, imgPresenter);
		commentListView.setAdapter(commentAdapter);
		etCommentContent = (EditText) findViewById(R.id.et_input_content);
		// Reloads the full post; author, time, comment count and avatar are filled only when
		// getDynamicSuccess arrives.
		presenter.getDynamic(dynamic.getId());
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.dynamic_detailed);
		showLeftBack(onClickListener);
		setRightPic(R.drawable.icon_title_right, onClickListener);
		findViewById(R.id.iv_dynamic_praise).setOnClickListener(onClickListener);
		findViewById(R.id.tv_send_message).setOnClickListener(onClickListener);
		gvContentImage.setOnItemClickListener(itemClickListener);
		ivDynamicCommentReply.setOnClickListener(onClickListener);
		ivUserAvatar.setOnClickListener(onClickListener);
		//滑动菜单
		commentListView.setMenuCreator(creator);
		//设置菜单监听
		commentListView.setOnMenuItemClickListener(onMenuItemClickListener);
		//设置滑动监听
		commentListView.setOnSwipeListener(swipeListener);
		commentListView.setOnScrollListener(this);
		commentListView.setOnItemClickListener(onItemClickListener);
	}

	public void gotoLogin() {
		goTo(LoginRegisterActivity.class);
	}

	@Override
	protected Presenter getPresenter() {
		if (presenter == null) {
			presenter = new DynamicDetailedPresenter(this);
		}
		// Unlike presenter, this is not guarded, so each call discards the previous
		// ImagePresenter.
		imgPresenter = new ImagePresenter(-1);
		return presenter;
	}

	private int dp2px(int dp) {
		// Converts using screen density, e.g. 90 dp at density 2.0 gives 180 px; the cast
		// truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position is used directly as the image index, so the zoom viewer opens on
			// the tapped picture.
			PreviewImage previewImage = new PreviewImage(dynamic.getDynamicImages(), position);
			goTo(ViewPagerZoomImageActivity.class, previewImage);
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// Paging is checked only when scrolling stops. getCount includes the header, e.g.
			// header plus 20 comments gives count 21, so the next page loads when the last visible
			// index is 20.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				// 加载数据
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					//滑到底部,加载下一页
					presenter.getNextPage();
				}
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void commentDataChange() {
		// The adapter reads its rows from the presenter, so this only redraws with whatever the
		// presenter now holds.
		commentAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_user_avatar://头像
					gotoUserCenter(dynamic.getUserId());
					break;
				case R.id.iv_dynamic_praise://点赞
					toggleLike();
					break;
				case R.id.iv_dynamic_comment_reply://回复评论
					// The reply icon always switches back to a top-level comment, discarding any
					// half-typed text and reply target.
					etCommentContent.setText("");
					etCommentContent.setHint(R.string.publish_comment);
					replyCommentId = 0;
					showSoftInputFromWindow();
					break;
				case R.id.view_top_left:
					finish();
					break;
				case R.id.view_top_right://举报或者删除
					// The menu gets exactly one entry, delete for the author's own post and report
					// for anyone else's.
					List<ReportType> reason = new ArrayList<>();
					if (presenter.isOneself(dynamic.getUserId())) {
						reason.add(new ReportType(ReportType.DELETE_DYNAMIC, "删除动态"));
					} else {
						reason.add(new ReportType(ReportType.DYNAMIC_REPORT, "举报"));
					}
					getReportTypeSuccess(reason);
					break;
				case R.id.tv_send_message://发送评论
					String content = etCommentContent.getText().toString().trim();
					// Sends the trimmed text with the current reply target; a target of 0 posts a
					// top-level comment. The input is cleared only in createCommentSuccess.
					presenter.addDynamicComment(content, replyCommentId);
					break;
				case R.id.btn_cancel://取消
					// btn_cancel lives in the report popup, which shares this listener.
					reportPopwindow.dismiss();
					break;
			}
		}
	};
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(DynamicDetailedActivity.this);
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
					63, 37)));
			// set item width
			deleteItem.setWidth(dp2px(90));
			deleteItem.setTitle(getString(R.string.delete));
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);

			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};



	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
				case 0:
					// Deletion is done by the presenter; the list and count update in
					// deleteCommentSuccess.
					presenter.deleteComment(position);
					return false;
				default:
					return false;
			}
		}
	};

	/******************
	 * 点赞服务器接口
	 *************/
	private void toggleLike() {
		// The local praised flag picks the request. The icon and flag change only in the
		// like/unlike success callbacks.
		if (dynamic.isPraised()) {
			presenter.unlikeDynamic(dynamic.getId());
		} else {
			presenter.likeDynamic(dynamic.getId());
		}
	}

	@Override
	public void unlikeDynamicSuccess() {
		// Flips the local flag so the next tap sends the opposite request, then refreshes the
		// names and icon visibility from the presenter.
		dynamic.setPraised(false);
		ivDynamicPraiseImage.setImageResource(R.drawable.icon_dynamic_praise_normal);
		updatePraiseList();
	}

	@Override
	public void likeDynamicSuccess() {
		dynamic.setPraised(true);
		ivDynamicPraiseImage.setImageResource(R.drawable.icon_dynamic_praise_select);
		updatePraiseList();
	}


	@Override
	public void getDynamicSuccess(Dynamic dynamic) {
		// Replaces the parameter copy, so later like toggles and count changes act on the server
		// version.
		this.dynamic = dynamic;
		tvNickname.setText(dynamic.getUserNickname());//昵称
		tvTime.setText(Utils.getDiffTime(dynamic.getCreateTime()));//动态发表时间
		tvCommentCount.setText(getString(R.string.dynamic_comment_count, dynamic.getCommentNum()));
		if (!TextUtils.isEmpty(dynamic.getUserAvatarUrl())) {
			imgPresenter.displayImageWithCacheable(dynamic.getUserAvatarUrl(), ivUserAvatar);//头像
		}
		// Only the selected state is set here; an unliked post keeps the layout's default icon.
		if (dynamic.isPraised()) {//已点赞显示高亮
			ivDynamicPraiseImage.setImageResource(R.drawable.icon_dynamic_praise_select);
		}
	}

	@Override
	public void deleteCommentSuccess() {
		commentDataChange();
		// The count is adjusted locally instead of reloading the post.
		dynamic.commentNumReduction();
		tvCommentCount.setText(getString(R.string.dynamic_comment_count, dynamic.getCommentNum()));
	}

	@Override
	public void createCommentSuccess() {
		// After a send the list redraws, the keyboard hides, the input returns to top-level mode
		// and the count goes up by one.
		commentDataChange();
		hideSoftInputFromWindow();
		etCommentContent.setText("");
		etCommentContent.setHint(R.string.publish_comment);
		replyCommentId = 0;
		dynamic.commentNumAdd();
		tvCommentCount.setText(getString(R.string.dynamic_comment_count, dynamic.getCommentNum()));
	}

	private void hideSoftInputFromWindow() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while an input method is active, using the token of the focused
		// view's window.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void showSoftInputFromWindow() {
		// The edit text is focused first because showSoftInput targets the view that holds focus.
		etCommentContent.setFocusable(true);
		etCommentContent.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(etCommentContent, 0);
	}

	SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
		@Override
		public void onSwipeStart(int position) {
		}

		@Override
		public void onSwipeEnd(int position) {
		}

		@Override
		public boolean canSwipe(int position) {
			// Maps the list row to a comment index, since the header is row 0. Only comments with
			// a non-zero id can be swiped open.
			DynamicComment comment = presenter.getCommentItem(position - 1);
			return comment != null && comment.getId() != 0;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While replying, the first back press only cancels reply mode and consumes the event; a
		// second press goes to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (replyCommentId != 0) {
				replyCommentId = 0;
				etCommentContent.setHint(R.string.publish_comment);
				etCommentContent.setText("");
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 更新点赞列表
	 */
	@Override
	public void updatePraiseList() {
		// When no one has liked the post, both the name line and the like icon are hidden.
		String praiseListName = presenter.getPraiseListName();
		if (TextUtils.isEmpty(praiseListName)) {
			tvDynamicPraiseNickname.setVisibility(View.GONE);
			ivDynamicPraiseImage.setVisibility(View.GONE);
		} else {
			tvDynamicPraiseNickname.setVisibility(View.VISIBLE);
			ivDynamicPraiseImage.setVisibility(View.VISIBLE);
			tvDynamicPraiseNickname.setText(presenter.getPraiseListName());
		}
	}


	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guests are sent to login. Tapping one's own comment shows a toast. Any other comment
			// with a non-zero id becomes the reply target, and its nickname appears in the hint.
			if (presenter.isLogin()) {
				DynamicComment comment = presenter.getCommentItem(position - 1);
				if (comment != null && presenter.isOneself(comment.getUserId())) {
					showToast(R.string.not_reply_own);
				} else {
					if (comment != null && comment.getId() != 0) {
						etCommentContent.setText("");
						etCommentContent.setHint("回复给:" + comment.getUserNickname());
						replyCommentId = comment.getId();
						showSoftInputFromWindow();
					}
				}
			} else {
				gotoLogin();
			}
		}
	};

	/**
	 * 跳转到用户中心
	 */
	@Override
	public void gotoUserCenter(long userId) {
		// Tapping one's own avatar does nothing.
		if (!presenter.isOneself(userId)) {
			goTo(UserCenterActivity.class, new UserForm(userId));
		}
	}

	/**
	 * 举报或者删除动态
	 *
	 * @param reason
	 */
	private void getReportTypeSuccess(List<ReportType> reason) {
		// The popup is built once and reused, so its adapter and click listener keep the reason
		// list from the first call. It drops down under the right title icon, shifted left by a
		// third of the screen width.
		if (reportPopwindow == null) {
			View popView = getLayoutInflater().inflate(R.layout.pop_video_report, null);
			reportPopwindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			reportPopwindow.setAnimationStyle(R.style.PopAnimStyle);
			reportPopwindow.setOutsideTouchable(true);
			reportPopwindow.setFocusable(true);
			reportPopwindow.setBackgroundDrawable(new BitmapDrawable());
			ListView reportListView = (ListView) popView.findViewById(R.id.list_report);
			ReportTypeAdapter adapter = new ReportTypeAdapter(this, reason);
			reportListView.setAdapter(adapter);
			reportListView.setOnItemClickListener(new MyOnItemClickListener(reason));
			popView.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
		}
		reportPopwindow.showAsDropDown(getImageViewRight(), 0 - Constants.SCREEN_WIDTH / 3, 0);
	}

	@Override
	public void deleteDynamicSuccess() {
		finish();
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private List<ReportType> reason;

		public MyOnItemClickListener(List<ReportType> reason) {
			this.reason = reason;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup list has no header, so position indexes the reason list directly.
			int typeId = reason.get(position).getType_id();
			if (typeId == ReportType.DELETE_DYNAMIC) {
				presenter.deleteDynamic();
			} else if (typeId == ReportType.DYNAMIC_REPORT) {
				//举报动态
				presenter.reportDynamic();
			}
			reportPopwindow.dismiss();
		}
	}

}
