/*
 * Adds to IView the callbacks for a help post's detail: the loaded help, comment refresh, comment
 * create and delete, help deletion and opening a user's center.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.Help;
import com.app.ui.IView;

public interface IHelpDetailView extends IView{

    void commentDataChange();

    void getHelpSuccess(Help help);

    void createCommentSuccess();

    void gotoUserCenter(long userId);

    void deleteCommentSuccess();

    void deleteHelpSuccess();
}
