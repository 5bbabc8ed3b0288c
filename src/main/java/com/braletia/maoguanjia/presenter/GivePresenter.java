/*
 * Backs a paged list of CatAdopt entries fetched through the service controller. getFirst starts
 * with no paging state, and getNext hands back the last reply. The callback appends the reply's
 * adopts to list and reports emptiness and last-page status to the view.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IGiveView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IServiceController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.CatAdoptList;
import com.app.model.protocol.bean.CatAdopt;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class GivePresenter extends Presenter {

	private IGiveView iView;
	private CatAdoptList listP;
	private List<CatAdopt> list;
	private IServiceController controller;

	public GivePresenter(IGiveView iView) {
		this.iView = iView;
		this.list = new ArrayList<CatAdopt>();
		if (controller == null) {
			this.controller = ControllerFactory.getServiceController();
		}
	}

	public void getFirst() {
		list.clear();
		// A null request asks for the first page; listP keeps the previous reply until the new one
		// replaces it.
		controller.getCatGiveList(null, callback);
	}

	public void getNext() {
		if (listP != null) {
			if (listP.isLastPaged()) {
				iView.showToast(R.string.last_page);
				// No request goes out on the last page, so this message is what ends the view's
				// loading.
				handler.sendEmptyMessage(0);
			} else {
				controller.getCatGiveList(listP, callback);
			}

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			iView.requestDataFinish();
		}

	};

	RequestDataCallback<CatAdoptList> callback = new RequestDataCallback<CatAdoptList>() {

		@Override
		public void dataCallback(CatAdoptList obj) {

			// Loading ends before the checks, so a failed or rejected reply also stops it.
			iView.requestDataFinish();

			if (checkCallbackData(obj, true)) {

				if (obj.getErrorCode() == obj.ErrorNone) {

					listP = obj;

					if (listP.getAdopts() != null) {
						list.addAll(listP.getAdopts());
					}

					iView.dataChanged(list.isEmpty(), listP.isLastPaged());

				} else {

					iView.showToast(obj.getErrorReason());

				}
			}
		}
	};

	public void gotoCatAdoptDetail(CatAdopt catAdopt) {
		iView.gotoCatAdoptDetail(catAdopt);
	}

	@Override
	public IView getIView() {
		return iView;
	}

	public List<CatAdopt> getListInfo() {
		return list;
	}

	public CatAdopt getItem(int position) {
		// Null only for an empty list; other bad positions throw IndexOutOfBoundsException.
		return list.size() > 0 ? list.get(position) : null;
	}

}
