/*
 * List response holding CatVariety entries on top of BaseListProtocol; varietys stays null until
 * setVarietys is called, so readers must allow for null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CatVariety;

import java.util.List;

public class CatVarietyList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<CatVariety> varietys;

    public List<CatVariety> getVarietys() {
        return varietys;
    }

    public void setVarietys(List<CatVariety> varietys) {
        this.varietys = varietys;
    }

}
