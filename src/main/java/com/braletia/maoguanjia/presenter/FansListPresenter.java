/*
 * Backs a paged fan list: getFirst and getNext hand the shared UserListP to the user controller,
 * and one callback appends each returned page to list and asks the view to redraw. Each successful
 * reply replaces that UserListP, so the next request carries the reply's paging state. Replies and
 * the last-page case post an empty message to the view's Handler so it can end its refresh. The
 * follow methods flip one entry's followed flag once the server agrees.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IFansView;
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

/*
 * 功能描述: 粉丝列表
 */
public class FansListPresenter extends Presenter {

	private IFansView iView;
	private UserListP fans;
	private List<UserB> list;
	private IUserController controller;
	private Handler handler;
	
	/**
	 * Leaves every field null; only the two-argument constructor prepares the presenter for use.
	 */
	public FansListPresenter(){
		
	}
	
	public FansListPresenter(IFansView iView,Handler handler){
		this.iView= iView;
		this.fans = new UserListP();
		this.list = new ArrayList<UserB>();
		if(controller==null){
			this.controller = ControllerFactory.getUserController();
		}
		this.handler = handler;
	}

	@Override
	public IView getIView() {
		return iView;
	}
	
	public void getFirst(long userId){
		list.clear();
		fans.setUser_id(userId);;
		fans.setUsers(null);
		controller.getFansList(fans, callback);
	}
	
	public void getNext(long userId){
		// Users is null until a first page arrives, so before then no request goes out and nothing
		// is posted to the handler.
		if(fans.getUsers()!=null){
			if(fans.isLastPaged()){
				iView.showToast(R.string.last_page);
				
				//请求结束
				refreshHandler();
			}else{
				fans.setUser_id(userId);;
				controller.getFansList(fans, callback);
			}
		}
	}
	
	RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>() {
		
		@Override
		public void dataCallback(UserListP fansList) {
			
			//请求结束
			refreshHandler();
			
			// The handler was posted before this check, so the view hears that the request ended
			// even when the reply fails.
			if(checkCallbackData(fansList, true)){
				
				if(fansList.getErrorCode()==fansList.ErrorNone){
					
					if(fansList.getUsers()!=null){
						
						// Keeping the reply makes its paging state the base for getNext; a reply
						// with null users changes neither that state nor the list.
						fans= fansList;
						
						if(fansList.getUsers()!=null){
							
						    list.addAll(fansList.getUsers());
							
						}
						
						iView.dataChanged();
						
					}
					
				}else{
					
					iView.showToast(fansList.getErrorReason());
					
				}
				
			}
			
		}
	};
	
	public List<UserB> getListInfo(){
		return list;
	}
	
	public UserB getItem(int position){
		// Null only for an empty list; otherwise a position outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return list.size()>0 ? list.get(position):null;
	}
	
	public void gotoUserCenter(long userId){
		iView.gotoUserCenter(userId);
	}
	
	/**
	 * The user at position is taken now, so a refresh before the reply cannot shift or empty it.
	 */
	public void followUser(final int position,final long userId) {
		final UserB user = getItem(position);
		
		// Following oneself is refused with a toast, and no request is sent.
		if(isOneself(userId)){
			iView.showToast(R.string.no_foolow_myself);
		}else{
			controller.follow(String.valueOf(userId), new RequestDataCallback<GeneralResultP>() {

				@Override
				public void dataCallback(GeneralResultP obj) {

					if (checkCallbackData(obj, true)) {
						if (obj.getErrorCode() == obj.ErrorNone) {
							iView.showToast(R.string.follow_success);
							user.setFollowed(true);
							iView.dataChanged();
						} else {
							iView.showToast(obj.getErrorReason());
						}
					}

				}
			}); 
		}
		

	}

	public void unFollowUser(final int position,long userId) {
		final UserB user = getItem(position);
		
		controller.unFollow(String.valueOf(userId), new RequestDataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {

				if (checkCallbackData(obj, true)) {
					if (obj.getErrorCode() == obj.ErrorNone) {
						iView.showToast(R.string.unFollow_success);
						user.setFollowed(false);
						iView.dataChanged();
					} else {
						iView.showToast(obj.getErrorReason());
					}
				}

			}
		});

	}
	
	
	public boolean isOneself(long userId){
		return userId == controller.getCurrentLocalUser().getId();
	}
	
	public long getCurrentUserId() {
		return controller.getCurrentLocalUser().getId();
	}
	
	/**
	 * 刷新listview
	 */
	private void refreshHandler(){
		handler.sendEmptyMessage(0) ;
	}
	
}
