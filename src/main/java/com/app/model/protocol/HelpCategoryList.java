/*
 * Response holding HelpCategory entries; helpCategotys starts as an empty ArrayList, so
 * getHelpCategotys returns an empty list rather than null unless setHelpCategotys is given null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HelpCategory;

import java.util.ArrayList;
import java.util.List;

public class HelpCategoryList extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private List<HelpCategory> helpCategotys = new ArrayList<HelpCategory>();

    public List<HelpCategory> getHelpCategotys() {
        return helpCategotys;
    }

    public void setHelpCategotys(List<HelpCategory> helpCategotys) {
        this.helpCategotys = helpCategotys;
    }

}
