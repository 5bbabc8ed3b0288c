/*
 * Pages the help list for the user view, runs a paged search by category and subcategory, and
 * loads the help categories. Both paging pairs share one callback, the list and listP: each
 * successful response replaces listP, which is sent back as the request for the next page, and its
 * helps are appended to list. helpSearchFirst reuses listP, so an earlier page load has to have
 * succeeded. Categories are kept both as a list and as a map from category id to subcategories. At
 * the last page the handler passes a message to requestDataFinish, so the view hears the request
 * has ended even though none was sent.
 */
package com.braletia.maoguanjia.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IUserHelpView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IHelpController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.HelpCategoryList;
import com.app.model.protocol.HelpList;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpCategory;
import com.app.model.protocol.bean.HelpSubCategory;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpPresenter extends Presenter {

    private List<Help> list;

    private IHelpController controller;

    private IUserHelpView iView;

    private HelpList listP;

    /**
     * Subcategories keyed by parent category id; filled by getHelpCategoryList.
     */
    private Map<Integer, List<HelpSubCategory>> subCategotys;

    private List<HelpCategory> categorys;

    @SuppressLint("UseSparseArrays")
    public HelpPresenter(IUserHelpView iView) {
        this.iView = iView;
        controller = ControllerFactory.getHelpController();
        list = new ArrayList<Help>();
        categorys = new ArrayList<HelpCategory>();
        subCategotys = new HashMap<Integer, List<HelpSubCategory>>();
    }

    public void getFirst() {
        // Clearing first makes the first page replace earlier results instead of adding to them.
        list.clear();
        // A null request asks for the first page.
        controller.getUserList(null, callback);
    }

    public void getNext() {
        if (listP != null) {
            if (listP.isLastPaged()) {
                iView.showToast(R.string.last_page);
                handler.sendEmptyMessage(0);
            } else {
                controller.getUserList(listP, callback);
            }
        }
    }

    public void getHelpCategoryList() {
        controller.getHelpCategoryList(new RequestDataCallback<HelpCategoryList>() {

            @Override
            public void dataCallback(HelpCategoryList categoryList) {

                if (!checkCallbackData(categoryList, true)) {
                    return;
                }
                if (categoryList.getErrorCode() == categoryList.ErrorNone) {
                    // Repeated calls append the categories again, while the map keeps one entry
                    // per id, with the latest value.
                    categorys.addAll(categoryList.getHelpCategotys());
                    for (int i = 0; i < categorys.size(); i++) {
                        subCategotys.put(categorys.get(i).getId(), categorys.get(i)
                                .getSubCategorys());
                    }
                    iView.getHelpCategoryListSuccess();
                } else {
                    iView.showToast(categoryList.getErrorReason());
                }
            }
        });
    }

    public void helpSearchFirst(long categoryId, long subCategoryId) {
        list.clear();
        // Clears the previous page's helps from the reused request object before the new filter is
        // sent.
        listP.setHelps(null);
        listP.setCategoryId(categoryId);
        listP.setSubCategoryId(subCategoryId);
        controller.getHelpCategorySearchList(listP, callback);
    }

    public void helpSearchNext(long categoryId, long subCategoryId) {
        if (listP != null) {
            if (listP.isLastPaged()) {
                iView.showToast(R.string.last_page);
                handler.sendEmptyMessage(0);
            } else {

                // The filter is written again on each page because listP has been replaced by the
                // last response.
                listP.setCategoryId(categoryId);
                listP.setSubCategoryId(subCategoryId);
                controller.getHelpCategorySearchList(listP, callback);
            }
        }
    }

    public Help getItem(int position) {
        // Null only when the list is empty.
        return list.size() > 0 ? list.get(position) : null;
    }

    public List<Help> getListInfo() {
        return list;
    }

    @Override
    public IView getIView() {
        return iView;
    }

    public List<HelpCategory> getParentCategoryList() {
        return categorys;
    }

    /**
     * 获取父类别
     * 
     * @param position
     * @return
     */

    public HelpCategory getParentCategoryItem(int position) {
        return categorys.get(position);
    }

    /**
     * 获取子类别
     * 
     * @param parentId
     * @return
     */
    public List<HelpSubCategory> getSubCategoryList(int parentId) {
        // Returns null for a parent id that has no entry in the map.
        return subCategotys.get(parentId);
    }

    /**
     * Created on the thread that builds the presenter, so requestDataFinish runs through that
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            iView.requestDataFinish();
        }
    };

    RequestDataCallback<HelpList> callback = new RequestDataCallback<HelpList>() {
        @Override
        public void dataCallback(HelpList obj) {
            // Called before any checks, so the view hears the request finished on success and
            // failure alike.
            iView.requestDataFinish();
            if (!checkCallbackData(obj, true)) {
                return;
            }
            if (obj.getErrorCode() == obj.ErrorNone) {
                listP = obj;
                if (listP.getHelps() != null)
                    list.addAll(listP.getHelps());
                // The flag reflects every page gathered so far, not only this response.
                iView.dataChanged(list.isEmpty());
            } else {
                iView.showToast(obj.getErrorReason());
            }
        }
    };

}
