/*
 * List response holding CatAdopt entries on top of BaseListProtocol; adopts stays null until
 * setAdopts is called.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CatAdopt;

import java.util.List;

public class CatAdoptList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<CatAdopt> adopts;

    public List<CatAdopt> getAdopts() {
        return adopts;
    }

    public void setAdopts(List<CatAdopt> adopts) {
        this.adopts = adopts;
    }
}
