/*
 * Keeps one list of users for an add-friend screen, filled either by a recommendation fetch or by
 * a single search result, and flips follow flags in place after follow and unfollow calls. Each
 * load clears the list first; the response then appends to it and asks the view to redraw, while
 * getListInfo and getItem expose that same list. The handler supplied by the screen is sent
 * REFRESH_COMPLETE whenever a recommendation response arrives, so the screen can end its refresh.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.activity.AddFriendActivity;
import com.braletia.maoguanjia.view.IAddFriendView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserB;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendPresenter extends Presenter {
	private IAddFriendView iView;
	private IUserController controller;
	private List<UserB> userList = new ArrayList<>();
	private Handler handler;

	/**
	 * The handler must not be null, because refreshHandler sends to it on every recommendation
	 * response.
	 */
	public AddFriendPresenter(IAddFriendView iView, Handler handler) {
		this.iView = iView;
		this.handler = handler;
		if (controller == null) {
			controller = ControllerFactory.getUserController();
		}
	}

	@Override
	public IView getIView() {
		return iView;
	}

	public void getFirst() {
		userList.clear();
		controller.getSearchRecommend(callback);
	}

	/**
	 * Used by getFirst. It signals the handler before any check, so the refresh ends even on
	 * failure, and then appends any returned users.
	 */
	RequestDataCallback<UserListP > callback = new RequestDataCallback<UserListP >() {
		@Override
		public void dataCallback(UserListP obj) {
			refreshHandler();
			if (checkCallbackData(obj, true)) {
				if (obj.getErrorCode() == obj.ErrorNone) {
					if(obj.getUsers() !=null ) {
						userList.addAll(obj.getUsers());
					}
					iView.dataChanged();
				} else {
					iView.showToast(obj.getErrorReason());
				}
			}
		}
	};

	/**
	 * Unlike getFirst, this does not signal the handler. dataChanged runs on every response, so a
	 * failed search shows a toast and then redraws an empty list.
	 */
	public void searchFriend(long key){
		userList.clear();
		controller.search(key, new RequestDataCallback<UserB>() {
			@Override
			public void dataCallback(UserB searchUser) {
				if(checkCallbackData(searchUser, true)){
					if(searchUser.getErrorCode() == searchUser.ErrorNone){
						userList.add(searchUser);
					}else{
						iView.showToast(searchUser.getErrorReason());
					}
				}
				iView.dataChanged();
			}
		});
	}

	/**
	 * Refuses to follow the current user. The position is read again when the response arrives, so
	 * it must still point at the same user in the list.
	 */
	public void followUser(long user_id, final int posiotion) {
		if (isOneself(user_id)){
			iView.showToast(R.string.no_foolow_myself);
		}else {
			controller.follow(String.valueOf(user_id), new RequestDataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP obj) {
					if (checkCallbackData(obj, true)) {
						if (obj.getErrorCode() == obj.ErrorNone) {
							iView.showToast(R.string.follow_success);
							getItem(posiotion).setFollowed(true);
							iView.dataChanged();
						} else {
							iView.showToast(obj.getErrorReason());
						}
					}
				}
			});
		}
	}

	public void unfollowUser(long user_id, final int posiotion) {
		controller.unFollow(String.valueOf(user_id), new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				if (checkCallbackData(obj, true)) {
					if (obj.getErrorCode() == obj.ErrorNone) {
						iView.showToast(R.string.unFollow_success);
						getItem(posiotion).setFollowed(false);
						iView.dataChanged();
					} else {
						iView.showToast(obj.getErrorReason());
					}
				}
			}
		});
	}

	public List<UserB> getListInfo() {
		return userList;
	}

	/**
	 * Returns null only when the list is empty; a position outside a non-empty list throws.
	 */
	public UserB getItem(int posiotion) {
		return userList.size()>0? userList.get(posiotion) : null;
	}

	public UserP getCurrentUser() {
		return controller.getCurrentLocalUser();
	}

	/**
	 * Compares by id and relies on the controller returning a current local user.
	 */
	public boolean isOneself(long userId) {
		return userId == getCurrentUser().getId();
	}

	private void refreshHandler(){
		handler.sendEmptyMessage(AddFriendActivity.REFRESH_COMPLETE);
	}
}
