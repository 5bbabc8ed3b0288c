/*
 * Pages through the cat-variety list. getFirst requests with no paging state. Each reply is kept
 * as listP and its varieties are appended to list, and getNext passes listP back to fetch the
 * following page. Both requests share the single callback field, which also tells the view whether
 * anything has loaded.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.ICatVarietyView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.ICategoryListController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.CatVarietyList;
import com.app.model.protocol.bean.CatVariety;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.List;

public class CatVarietyPresenter extends Presenter {
    private ICatVarietyView iView;
    /**
     * Holds the last successful reply. Its paging fields let getNext ask for the next page and
     * tell when the last page has been reached.
     */
    private CatVarietyList listP;
    private List<CatVariety> list;
    private ICategoryListController controller;

    public CatVarietyPresenter(ICatVarietyView iView) {
        this.iView = iView;
        list = new ArrayList<>();
        if (controller == null) {
            controller = ControllerFactory.getCategoryListController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**
     * 获取第一页数据
     */
    public void getFirst() {
        controller.getCatVarietyList(null, callback);
    }

    /**
     * 获取下一页的数据
     */
    public void getNext() {
        // Before any page has arrived there is no paging state to continue from, so nothing is
        // requested.
        if (listP == null)
            return;
        if (listP.isLastPaged())
            return;
        controller.getCatVarietyList(listP, callback);
    }

    /**
     * 获取某个Item的数据
     */
    public CatVariety getItem(int position) {
        // Guards only the empty list; a position out of range on a non-empty list throws.
        return list.size() > 0 ? list.get(position) : null;
    }

    /**
     * 获取列表数据
     */
    public List<CatVariety> getListInfo() {
        return list;
    }

    RequestDataCallback<CatVarietyList> callback = new RequestDataCallback<CatVarietyList>() {
        @Override
        public void dataCallback(CatVarietyList obj) {
            if (checkCallbackData(obj, true)) {
                if (obj.getErrorCode() == obj.ErrorNone) {
                    // Stored even when the page carries no varieties, so isLastPaged still
                    // reflects this reply.
                    listP = obj;
                    if (listP.getVarietys() != null) {
                        // Appended, never cleared, so pages accumulate in arrival order.
                        list.addAll(listP.getVarietys());
                    }
                    iView.dataChanged(list.isEmpty());
                } else {
                    iView.showToast(obj.getErrorReason());
                }
            }
        }
    };
}
