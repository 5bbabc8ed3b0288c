/*
 * Adds to IView a list refresh with empty and last-page flags, and one navigation callback each
 * for an adoption, a help post or a dynamic, so a single released-items list can open any of the
 * three detail kinds.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Help;
import com.app.ui.IView;

public interface IMyReleaseView extends IView{

    void dataChanged(boolean isEmpty, boolean isLast);

    void gotoCatAdoptDetail(CatAdopt catAdopt);

    void gotoHelpDetail(Help help);

    void gotoDynamicDetail(Dynamic dynamic);
}
