/*
 * Sends a user's suggestion through the feedback controller; on success it shows the server's
 * message as a toast and then tells the view the feedback went through, otherwise it shows only
 * the toast.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IFeedbackView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IFeedbackController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.ui.IView;

public class FeedbackPresenter extends Presenter {

	private IFeedbackView iView;
	private IFeedbackController controller;
	
	public FeedbackPresenter(IFeedbackView iView){
		this.iView = iView;
		if(controller==null){
			this.controller = ControllerFactory.getFeedbackController();
		}
	}
	
	@Override
	public IView getIView() {
		return iView;
	}
	
	public void feedback(String suggestion){
		controller.add(suggestion, new RequestDataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {
				
				if(checkCallbackData(obj, true)){
					if(obj.getErrorCode()==obj.ErrorNone){
						// Even on success the reply's error reason is the text shown, so the
						// server supplies the confirmation wording.
						iView.showToast(obj.getErrorReason());
						iView.feedbackSuccess();
					}else{
						iView.showToast(obj.getErrorReason());
					}
				}
				
			}
		});
	}

}
