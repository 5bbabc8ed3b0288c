package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the user's own posts: type 1 card, 2 help, 3 adoption give, 4 adoption seek; typeId is the id of that item.
 */
public class Release implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private int type;
    private long typeId;
    private long userId;
    private String content;
    private String picture;
    private long createTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTypeId() {
        return typeId;
    }

    public long getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The picture addresses, from picture (see Pictures.split). */
    public List<String> getImages() {
        return Pictures.split(picture);
    }
}
