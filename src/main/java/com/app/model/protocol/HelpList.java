/*
 * One page of help posts with BaseListProtocol's paging fields, plus a category id and a
 * sub-category id. Unlike most replies here, every field has both a getter and a setter, so code
 * can also build or change the object.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Help;

import java.util.List;

/**
 * A page of help posts.
 */
public class HelpList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<Help> helps;
    private long categoryId;
    private long subCategoryId;

    public List<Help> getHelps() {
        return helps;
    }

    public void setHelps(List<Help> helps) {
        this.helps = helps;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
