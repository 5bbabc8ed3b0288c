/*
 * Validates a cat adoption post, uploads its picked images with one call each, and posts the
 * adoption once every upload has succeeded. The view edits the picture path list through
 * getListInfo and then calls uploadImage. fileUrl and uploadedCount carry state across the
 * asynchronous upload callbacks, and the last successful callback hands the joined URLs to
 * addAdoptInfo. Type 1 posts skip the image step and go straight to the service controller.
 */
package com.braletia.maoguanjia.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.iview.IAddAdoptInfoView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IServiceController;
import com.app.controller.RequestDataCallback;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.QiNiuToken;
import com.app.ui.IView;

import java.util.ArrayList;

public class AddAdoptInfoPresenter extends Presenter {
    private IAddAdoptInfoView iView;
    /**
     * Uploaded image URLs joined with a comma after each one, so uploads returning a, b and c give
     * "a,b,c," with a trailing comma.
     */
    private String fileUrl="";
    /**
     * Local paths of the picked images. getListInfo hands out this same list, so the view's
     * additions and removals are exactly what uploadImage sends.
     */
    private ArrayList<String> list;
    /**
     * Successful uploads in the current attempt; when it reaches list.size(), the post is sent.
     */
    private int uploadedCount;
    private IServiceController controller;

    public AddAdoptInfoPresenter(IAddAdoptInfoView iView) {
        this.iView = iView;
        list=new ArrayList<>();
        // The field is always null at this point, so the factory is always consulted.
        if (controller == null) {
            controller = ControllerFactory.getServiceController();
        }
    }

    @Override
    public IView getIView() {
        return iView;
    }


    public String getCity() {
        return RuntimeData.getInstance().getCity();
    }


    /**
     * Returns null for an empty list or for a position at or past the end; a negative position
     * still throws.
     */
    public String getItem(int position) {
        return list.size()>0 && position<list.size() ? list.get(position): null;
    }

    public ArrayList<String> getListInfo() {
        return list;
    }


    /**
     * Checks area, variety, content and then, for type 0, at least one image, in that order. Only
     * the first failure is toasted, and no request is made. For example, an area id of 0 together
     * with empty content shows only select_area.
     */
    public void uploadImage(final CatAdopt catAdopt) {
        if (catAdopt.getAreaId() <= 0) {
            iView.showToast(R.string.select_area);
        } else if (catAdopt.getVarietyId() <= 0) {
            iView.showToast(R.string.select_cat_variety);
        } else if (TextUtils.isEmpty(catAdopt.getContent())) {
            iView.showToast(R.string.description_content_no_null);
        }else if(catAdopt.getType()==0 && list.size() <= 0){
            iView.showToast(R.string.share_image_least_one);
        }else{
            iView.showPro();
            if(catAdopt.getType()==0) {
                // Picture width and height come from the first picked image only. One that can no
                // longer be read gives none, and its upload fails below.
                Bitmap bitmap = BitmapFactory.decodeFile(list.get(0));
                if (bitmap != null) {
                    catAdopt.setPictureWidth(bitmap.getWidth());
                    catAdopt.setPictureHeight(bitmap.getHeight());
                }
                // All uploads start together. URLs are appended in the order their callbacks
                // arrive, not in list order. Each attempt starts counting afresh.
                fileUrl = "";
                uploadedCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    // Uploads go through the inherited app controller, while the post itself uses
                    // the service controller field.
                    getAppController().uploadImage(list.get(i), new RequestDataCallback<QiNiuToken>() {
                        @Override
                        public void dataCallback(QiNiuToken obj) {
                            if (checkCallbackData(obj, true)) {
                                if (obj.getErrorCode() == obj.ErrorNone) {
                                    fileUrl=fileUrl+obj.getFileUrl()+",";
                                    uploadedCount++;
                                    // With three paths, the third successful callback makes
                                    // uploadedCount 3, which equals list.size(), and only then is
                                    // the post sent. If any upload fails, the count never reaches
                                    // the size, so nothing is posted and the view just finishes
                                    // its request.
                                    if(uploadedCount == list.size()){
                                        catAdopt.setPicture(fileUrl);
                                        addAdoptInfo(catAdopt);
                                    }
                                } else {
                                    iView.showToast(obj.getErrorReason());
                                    iView.requestDataFinish();
                                }
                            } else {
                                iView.requestDataFail("");
                            }
                        }
                    }, new CustomerProgress() {
                    });
                }
            }else if(catAdopt.getType()==1){
                // Type 1 needs no images and is posted at once with no picture fields set here.
                addAdoptInfo(catAdopt);
            }
        }
    }

    /**
     * Sends the completed adoption. It is called directly for type 1 and from the last successful
     * upload callback for type 0.
     */
    private void addAdoptInfo(CatAdopt catAdopt) {
        controller.addCatAdopt(catAdopt, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                // Finishing the request before the checks ends the progress started by showPro,
                // whatever the outcome.
                iView.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getErrorCode() == obj.ErrorNone) {
                        iView.addAdoptInfoSuccess();
                    } else {
                        iView.showToast(obj.getErrorReason());
                    }
                }
            }
        });
    }
}
