/*
 * Pages location-based dynamics into a list and measures the distance from the device to a
 * dynamic. getFirst clears the list and requests with a null page; each successful response
 * becomes listP and is sent back by getNext, and its cards are appended. At the last page the
 * handler still delivers requestDataFinish, so the view is told that loading ended. The distance
 * uses the location stored in RuntimeData and Baidu map's DistanceUtil.
 */
package com.braletia.maoguanjia.presenter;

import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.ILocationView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IDynamicController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicList;
import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationPresenter extends Presenter {

    private ILocationView iView;

    private IDynamicController controller;

    private DynamicList listP;

    private List<Dynamic> list;

    public LocationPresenter(ILocationView iView) {
        this.iView = iView;
        list = new ArrayList<Dynamic>();
        if (controller == null) {
            controller = ControllerFactory.getDynamicController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public void getFirst() {
        list.clear();
        // A null request asks for the first page.
        controller.getDynamicLocationList(null, callback);
    }

    public void getNext() {
        if (listP != null) {
            if (listP.isLastPaged()) {
                iView.showToast(R.string.last_page);
                handler.sendEmptyMessage(0);
            } else {
                controller.getDynamicLocationList(listP, callback);
            }
        }
    }

    /**
     * 获取当前位置与动态发布位置的距离
     * 
     * @param dynamicLocation
     * @return
     */
    public double getDistance(LatLng dynamicLocation) {
        // The stored array is read as index 0 latitude and index 1 longitude, the order the LatLng
        // constructor takes.
        double[] location = RuntimeData.getInstance().getLocation();
        // DistanceUtil.getDistance returns the straight-line distance between the two points in
        // meters.
        double distance = DistanceUtil.getDistance(dynamicLocation, new LatLng(location[0], location[1]));
        return distance;
    }

    /**
     * 跳转到动态详情
     * 
     * @param dynamic
     */
    public void gotoDynamicDetailed(Dynamic dynamic) {
        iView.gotoDynamicDetailed(dynamic);
    }

    public Dynamic getItem(int position) {
        // Null only when the list is empty.
        return list.size() > 0 ? list.get(position) : null;
    }

    public List<Dynamic> getListInfo() {
        return list;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            iView.requestDataFinish();
        }
    };

    RequestDataCallback<DynamicList> callback = new RequestDataCallback<DynamicList>() {
        @Override
        public void dataCallback(DynamicList obj) {
            // Called before the checks, so the view hears the request finished even when it
            // failed.
            iView.requestDataFinish();
            if (!checkCallbackData(obj, true)) {
                return;
            }
            if (obj.getErrorCode() == obj.ErrorNone) {
                listP = obj;
                // The response's cards are appended, so pages add up in list until getFirst clears
                // it.
                if (listP.getCards() != null)
                    list.addAll(listP.getCards());
                iView.dataChanged(list.isEmpty());

            } else {
                iView.showToast(obj.getErrorReason());
            }
        }
    };

}
