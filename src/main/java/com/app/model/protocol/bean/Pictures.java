package com.app.model.protocol.bean;

import com.app.model.APIDefineConst;

import java.util.ArrayList;

/**
 * Builds the image lists of the beans from their picture field.
 */
class Pictures {

    private Pictures() {
    }

    /**
     * Splits "a,b," on commas and drops empty parts; a part that is not an http(s) address
     * gets APIDefineConst.API_QINIU in front. Never null.
     */
    static ArrayList<String> split(String picture) {
        ArrayList<String> images = new ArrayList<String>();
        if (picture == null) {
            return images;
        }
        for (String part : picture.split(",")) {
            if (part.length() == 0) {
                continue;
            }
            if (!part.startsWith("http://") && !part.startsWith("https://")) {
                part = APIDefineConst.API_QINIU + part;
            }
            images.add(part);
        }
        return images;
    }
}
