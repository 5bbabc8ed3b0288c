/*
 * Adds to IView the callbacks for a dynamic's detail: a loaded dynamic, comment and praise list
 * refreshes, comment create and delete, like and unlike, dynamic deletion, and opening a user's
 * center by id.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.Dynamic;
import com.app.ui.IView;

public interface IDynamicDetailedView extends IView{

    void commentDataChange();

    void updatePraiseList();

    public void getDynamicSuccess(Dynamic dynamic);

    void createCommentSuccess();

    void deleteCommentSuccess();


    void likeDynamicSuccess();

    void unlikeDynamicSuccess();


    void deleteDynamicSuccess();

    void gotoUserCenter(long userId);
}
