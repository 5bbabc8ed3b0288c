/*
 * Adds to IView callbacks for a loaded adoption detail and for a successful adoption state update.
 */
package com.braletia.maoguanjia.iview;

import com.app.model.protocol.bean.CatAdopt;
import com.app.ui.IView;

public interface ICatAdoptDetailView extends IView {
    public void getAdoptDetailSuccess(CatAdopt catAdopt);

    public void updateAdoptStateSuccess();
}
