package com.app.model.protocol;

/**
 * Base of the paged replies: the page sent (1-based) and the number of pages.
 */
public class BaseListProtocol extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isLastPaged() {
        return currentPage >= totalPage;
    }
}
