package com.app.model.protocol;

import com.app.model.protocol.bean.Release;

import java.util.List;

/**
 * A page of the current user's own posts.
 */
public class ReleaseList extends BaseListProtocol {
    private static final long serialVersionUID = 1L;
    private List<Release> releases;

    public List<Release> getReleases() {
        return releases;
    }
}
