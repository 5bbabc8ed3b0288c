/*
 * Backs a paged feed of Dynamic entries from the dynamic controller. getFirst asks for a first
 * page with no paging state, and getNext passes back the last reply. The callback ends the view's
 * loading state, appends the reply's cards to list, and reports whether the list is empty and
 * whether this was the last page.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IFollowView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IDynamicController;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.DynamicList;
import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends Presenter {

	private IFollowView iView;
	private DynamicList listP;
	private List<Dynamic> list;
	private IDynamicController controller;
	private IUserController userController;

	public FollowPresenter(IFollowView iView) {
		this.iView = iView;
		this.list = new ArrayList<Dynamic>();
		if (controller == null) {
			this.controller = ControllerFactory.getDynamicController();
		}
		if (userController == null) {
			this.userController = ControllerFactory.getUserController();
		}
	}

	@Override
	public IView getIView() {
		return iView;
	}

	public void getFirst() {
		list.clear();
		controller.getDynamicFollowList(null, callback);
	}

	public void getNext() {
		// listP is null until the first successful reply, so before it getNext does nothing.
		if (listP != null) {
			if (listP.isLastPaged()) {
				iView.showToast(R.string.last_page);
				handler.sendEmptyMessage(0);
			} else {
				controller.getDynamicFollowList(listP, callback);
			}
		}
	}

	/**
	 * Created along with the presenter and bound to that thread's Looper; it is used only on the
	 * last page, where it ends the view's loading through the message queue rather than by a
	 * direct call.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			iView.requestDataFinish();
		};
	};

	RequestDataCallback<DynamicList> callback = new RequestDataCallback<DynamicList>() {

		@Override
		public void dataCallback(DynamicList obj) {
			iView.requestDataFinish();
			if (checkCallbackData(obj, true)) {
				if (obj.getErrorCode() == obj.ErrorNone) {
					listP = obj;
					if (listP.getCards() != null) {
						list.addAll(listP.getCards());
					}

					// The empty flag covers all pages loaded so far, not just this reply.
					iView.dataChanged(list.isEmpty(), listP.isLastPaged());
				} else {
					iView.showToast(obj.getErrorReason());
				}
			}
		}
	};

	public void gotoDynamicDetailed(Dynamic dynamic) {
		iView.gotoDynamicDetailed(dynamic);
	}

	public Dynamic getItem(int position) {
		return list.size() > 0 ? list.get(position) : null;
	}

	public List<Dynamic> getListInfo() {
		return list;
	}

	public boolean isLogin() {
		return userController.isLogin();
	}

}
