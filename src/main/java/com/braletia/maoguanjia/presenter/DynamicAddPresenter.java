/*
 * Publishes a post with pictures in two stages. dynamicAddImage uploads every picked image path in
 * list through the app controller and collects each returned file URL. When the last upload
 * succeeds it calls dynamicAdd, which sends the post with the joined URLs and the text. fileUrl
 * and uploadedCount are shared by all upload callbacks of one attempt. The view is told to finish
 * its request state after an upload error or once the post request answers.
 */
package com.braletia.maoguanjia.presenter;

import com.braletia.maoguanjia.iview.IDynamicAddView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IDynamicController;
import com.app.controller.RequestDataCallback;
import com.app.model.CustomerProgress;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.QiNiuToken;
import com.app.ui.IView;

import java.util.ArrayList;

public class DynamicAddPresenter extends Presenter {
    private IDynamicAddView iView;
    private IDynamicController controller;
    /**
     * Local image paths to upload; the view fills this list through getListInfo.
     */
    private ArrayList<String> list;
    /**
     * A comma-terminated list of uploaded URLs: replies u1 then u2 give "u1,u2,". Order follows
     * reply order, not list order.
     */
    private String fileUrl = "";
    /**
     * Counts successful uploads only, so a single failed image keeps it below list.size() and that
     * attempt never sends the post.
     */
    private int uploadedCount;

    public DynamicAddPresenter(IDynamicAddView iView) {
        this.iView = iView;
        this.list = new ArrayList<>();
        if (controller == null) {
            controller = ControllerFactory.getDynamicController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }

    /**
     * 添加了图片的动态
     */
    public void dynamicAddImage(final String dynamicContent) {
        // An empty image list starts no upload, so dynamicAdd is never reached from here. Each
        // attempt starts counting afresh.
        fileUrl = "";
        uploadedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            getAppController().uploadImage(list.get(i), new RequestDataCallback<QiNiuToken>() {
                @Override
                public void dataCallback(QiNiuToken obj) {
                    if (checkCallbackData(obj, true)) {
                        if (obj.getErrorCode() == obj.ErrorNone) {
                            fileUrl = fileUrl + obj.getFileUrl() + ",";
                            uploadedCount++;
                            // Compared with list.size() at reply time. dynamicAdd fires on the
                            // reply that brings the count level, e.g. the third success of three
                            // images.
                            if (uploadedCount == list.size()) {
                                dynamicAdd(dynamicContent);
                            }
                        } else {
                            iView.showToast(obj.getErrorReason());
                            iView.requestDataFinish();
                        }
                    } else {
                        // Passes an empty message when checkCallbackData rejects the reply.
                        iView.requestDataFail("");
                    }
                }
            }, new CustomerProgress() {
            });
        }
    }

    /**
     * 动态添加
     */
    public void dynamicAdd(String dynamicContent) {
        // Reads fileUrl as the uploads left it. Called directly, it sends whatever that field
        // holds, which is "" before any upload.
        Dynamic dynamic = new Dynamic();
        dynamic.setPicture(fileUrl);
        dynamic.setContent(dynamicContent);
        controller.add(dynamic, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic obj) {
                // Called before the reply is checked, so the view's waiting state ends on success
                // and failure alike.
                iView.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        iView.dynamicAddSuccess();
                    } else {
                        iView.showToast(obj.getErrorReason());
                    }
                }
            }
        });
    }

    /**
     * 获取图片地址
     */
    public String getItem(int position) {
        // Returns null for an empty list or a position past the end; a negative position still
        // throws.
        return list.size() > 0 && position < list.size() ? list.get(position) : null;
    }

    /**
     * 图片列表
     */
    public ArrayList<String> getListInfo() {
        return list;
    }
}
