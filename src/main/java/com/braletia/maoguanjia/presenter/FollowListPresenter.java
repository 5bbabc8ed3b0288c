/*
 * Backs a paged list of the users a user follows. The shared UserListP is both request and paging
 * state: each successful reply replaces it and its users are appended to list, and the view's
 * Handler gets an empty message after every reply. getNext also posts that message when nothing
 * has loaded yet, so the view's refresh ends either way. Follow and unfollow take the id as a
 * string and change one entry after the server agrees.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IFollowListView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.UserB;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class FollowListPresenter extends Presenter {

	private IFollowListView iView;
	private UserListP follow;
	private List<UserB> list;
	private IUserController controller;
	private Handler handler;
	
	public FollowListPresenter(){
		
	}
	
	/**
	 * handle is kept as the target of refreshHandler and must be non-null before any list request.
	 */
	public FollowListPresenter(IFollowListView iView,Handler handle){
		this.iView= iView;
		this.follow = new UserListP();
		this.list =  new ArrayList<UserB>();
		if(controller==null){
			this.controller = ControllerFactory.getUserController();
		}
		this.handler = handle ;
		
	}

	@Override
	public IView getIView() {
		return iView;
	}
	
	public void getFirst(long userId){
		list.clear();
		// Nulling users marks a fresh start; until a reply sets them again, getNext sends nothing
		// and only posts the handler.
		follow.setUsers(null);
		follow.setUser_id(userId);
		controller.getFollowList(follow, callback);
		
	}
	
	public void getNext(long userId){
		if(follow.getUsers()!=null){
			if(follow.isLastPaged()){
				iView.showToast(R.string.last_page);
				
				refreshHandler();
			}else{
				follow.setUser_id(userId);
				controller.getFollowList(follow, callback);
			}
		}else{
			refreshHandler();
		}
		
	}
	
	RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>() {
		@Override
		public void dataCallback(UserListP followList) {
			
			// Posted before any check, so the view learns the request ended even when the reply
			// fails.
			refreshHandler();
			
			if(checkCallbackData(followList, true)){
				
				if(followList.getErrorCode()==followList.ErrorNone){
					
					if(followList.getUsers()!=null){
						
						// The reply becomes the next request, so getNext continues from this page;
						// null users leave state and list unchanged.
						follow= followList;
						
						if(followList.getUsers()!=null){
							
						    list.addAll(followList.getUsers());
							
						}
						
						iView.dataChange();
						
					}
					
				}else{
					
					iView.showToast(followList.getErrorReason());
					
				}
				
			}
		}
	};

	public List<UserB> getListInfo(){
		return list;
	}
	
	public UserB getItem(int position){
		// Null only for an empty list; other out-of-range positions throw
		// IndexOutOfBoundsException.
		return list.size()>0 ? list.get(position):null;
	}
	
	public void gotoUserCenterActivity(long userId){
		iView.gotoUserCenterActivity(userId);
	}
	
	/**
	 * The user at position is taken now, so a refresh before the reply cannot shift or empty it.
	 */
	public void followUser(final int position,String userId) {
		final UserB user = getItem(position);
		
		// No self check is made here; the id goes to the controller as given.
		controller.follow(userId, new RequestDataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {
				if (checkCallbackData(obj, true)) {
					if (obj.getErrorCode() == obj.ErrorNone) {
						iView.showToast(R.string.follow_success);
						user.setFollowed(true);
						iView.dataChange();
					} else {
						iView.showToast(obj.getErrorReason());
					}
				}
			}
		});

	}

	public void unFollowUser(final int position,String userId) {
		final UserB user = getItem(position);
		
		controller.unFollow(userId, new RequestDataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {

				if (checkCallbackData(obj, true)) {
					if (obj.getErrorCode() == obj.ErrorNone) {
						iView.showToast(R.string.unFollow_success);
						user.setFollowed(false);
						iView.dataChange();
					} else {
						iView.showToast(obj.getErrorReason());
					}
				}
			}
		});

	}
	
	public boolean isOneself(long userId){
		// Compares with the logged-in user held locally by the controller, without a request.
		return userId == controller.getCurrentLocalUser().getId();
	}
	/**
	 * 刷新listview
	 */
	private void refreshHandler(){
		handler.sendEmptyMessage(0) ;
		
	}
}
