/*
 * Pages through cat adoption listings into one accumulated list. getFirst clears the list and
 * requests a page with no cursor. Each successful response is kept in listP, which getNext passes
 * back as the cursor, and its adopts are appended before the view hears whether the list is empty
 * and whether this was the last page.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IAdoptView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IServiceController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.CatAdoptList;
import com.app.model.protocol.bean.CatAdopt;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class AdoptPresenter extends Presenter {
	private IAdoptView iView;
	private IServiceController controller;
	private List<CatAdopt> list;
	/**
	 * Last successful page response. It is null until the first one arrives, so getNext does
	 * nothing before then.
	 */
	private CatAdoptList listP;

    public AdoptPresenter(IAdoptView iView) {
		this.iView = iView;
		list = new ArrayList<>();
		if (controller==null){
			controller = ControllerFactory.getServiceController();
		}
	}


	@Override
	public IView getIView() {
		return iView;
	}


	public CatAdopt getItem(int position) {
		return list.size() > 0 ? list.get(position) : null;
	}

	public List<CatAdopt> getListInfo() {
		return list;
	}


	/**
	 * On the last page, getNext ends the view's loading through this handler message instead of
	 * calling it directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iView.requestDataFinish();	
		}		
	};

	public void getFirst(){
		list.clear();
		controller.getCatAdoptList(null,callback);
	}

	public void getNext(){
		if(listP !=null){
			if(listP.isLastPaged()){
				iView.showToast(R.string.last_page);
				handler.sendEmptyMessage(0);
			}else {
				controller.getCatAdoptList(listP, callback);
			}
		}
	}

	RequestDataCallback<CatAdoptList> callback = new RequestDataCallback<CatAdoptList>() {
		@Override
		public void dataCallback(CatAdoptList obj) {
			iView.requestDataFinish();
			if (checkCallbackData(obj, true)) {
				if (obj.getErrorCode() == obj.ErrorNone) {
					listP =obj;
					if(listP.getAdopts() !=null ) {
						list.addAll(listP.getAdopts());
					}
					iView.dataChanged(list.isEmpty() ,listP.isLastPaged());
				} else {
					iView.showToast(obj.getErrorReason());
				}
			}
		}
	};

}
