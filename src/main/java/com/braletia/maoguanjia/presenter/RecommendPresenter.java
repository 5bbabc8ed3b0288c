package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IRecommendView;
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

/**
 * Feeds the recommended dynamics feed, page by page. getFirst clears the list and requests with a
 * null page. The shared callback stores each successful reply as listP, appends its cards, and
 * tells the view whether the list is empty and whether this is the last page. getNext reuses listP
 * to ask for the following page. Taps on items and authors are forwarded to the view for
 * navigation.
 */
public class RecommendPresenter extends Presenter {
    private IDynamicController controller;
    private IRecommendView iView;
    private IUserController userController;
    private List<Dynamic> list;
    /**
     * The last successful reply; while it is null, before the first success, getNext ignores
     * calls.
     */
    private DynamicList listP;
    /**
     * Bound to the constructing thread's Looper, it delivers requestDataFinish later when the last
     * page stops any new request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            iView.requestDataFinish();
        }
    };
    public RecommendPresenter(IRecommendView iView) {
        this.iView = iView;
        list = new ArrayList<Dynamic>();
        if (controller == null) {
            controller = ControllerFactory.getDynamicController();
        }
        if (userController == null) {
            userController = ControllerFactory.getUserController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**调用接口获取数据*/
    public void getFirst() {
        list.clear();
        controller.getDynamicRecommendList(null, callback);
    }

    /**调用接口获取数据*/
    public void getNext() {
        if (listP != null) {
            if(listP.isLastPaged()){
                iView.showToast(R.string.last_page);
                handler.sendEmptyMessage(0);
            }else {
                controller.getDynamicRecommendList(listP, callback);
            }
        }
    }

    RequestDataCallback<DynamicList> callback = new RequestDataCallback<DynamicList>() {
        @Override
        public void dataCallback(DynamicList obj) {
            // Runs before validation, so the view's loading state ends for every reply, including
            // failed ones.
            iView.requestDataFinish();
            if(checkCallbackData(obj,true)){
                if (obj.getErrorCode()==obj.ErrorNone) {
                    listP=obj;
                    if(listP.getCards()!=null){
                        list.addAll(listP.getCards());
                    }
                    iView.dataChanged(list.isEmpty(),listP.isLastPaged());
                } else {
                    iView.showToast(obj.getErrorReason());
                }
            }
        }
    };

    /**跳转动态详情*/
    public void gotoDynamicDetailed(Dynamic dynamic) {
        iView.gotoDynamicDetailed(dynamic);
    }

    /**跳转用户个人中心*/
    public void gotoUserCenter(long user_id) {
        // Tapping the current user's own id does nothing, so the view never opens a user center
        // for them.
        if(userController.getCurrentLocalUser().getId() != user_id) {
            iView.gotoUserCenter(user_id);
        }
    }

    public Dynamic getItem(int position){
        // Returns null when empty; any other out-of-range position throws.
        return list.size()>0 ? list.get(position) : null;
    }
    public List<Dynamic> getListInfo() {
        return list;
    }
}
