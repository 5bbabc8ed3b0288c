/*
 * Pages the current user's releases and passes each kind of release (dynamic, help, cat adoption)
 * to the matching detail screen on the view. getFirst clears the list and requests with a null
 * page; each successful response becomes listP and is sent back by getNext, and its releases are
 * appended. At the last page a handler message still brings requestDataFinish to the view.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IMyReleaseView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.ReleaseList;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.Release;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看我的发布Presenter
 * 
 */
public class MyReleasePresenter extends Presenter {

    private List<Release> list;

    private IUserController controller;

    private ReleaseList listP;

    private IMyReleaseView iView;

    public MyReleasePresenter(IMyReleaseView iView) {
        this.iView = iView;
        list = new ArrayList<Release>();
        if (controller == null) {
            controller = ControllerFactory.getUserController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public void getFirst() {
        list.clear();
        // A null request asks for the first page.
        controller.getMyReleaseList(null, callback);
    }

    public void getNext() {
        if (listP != null) {
            if (listP.isLastPaged()) {
                iView.showToast(R.string.last_page);
                handler.sendEmptyMessage(0);
            } else {
                controller.getMyReleaseList(listP, callback);
            }
        }
    }

    public void gotoDynamicDetail(Dynamic dynamic) {
        iView.gotoDynamicDetail(dynamic);
    }

    public void gotoHelpDetail(Help help) {
        iView.gotoHelpDetail(help);
    }

    public void gotoCatAdoptDetail(CatAdopt catAdopt) {
        iView.gotoCatAdoptDetail(catAdopt);
    }

    public Release getItem(int position) {
        // Null only when the list is empty.
        return list.size() > 0 ? list.get(position) : null;
    }

    public List<Release> getListInfo() {
        return list;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            iView.requestDataFinish();
        }
    };

    RequestDataCallback<ReleaseList> callback = new RequestDataCallback<ReleaseList>() {
        @Override
        public void dataCallback(ReleaseList obj) {
            // Runs before the checks, so the view hears the request finished on failure too.
            iView.requestDataFinish();
            if (!checkCallbackData(obj, true)) {
                return;
            }
            if (obj.getErrorCode() == obj.ErrorNone) {
                listP = obj;
                if (listP.getReleases() != null)
                    list.addAll(listP.getReleases());
                // Also passes the last-page flag, so the view can tell that no more pages follow.
                iView.dataChanged(list.isEmpty(), listP.isLastPaged());
            } else {
                iView.showToast(obj.getErrorReason());
            }
        }
    };

}
