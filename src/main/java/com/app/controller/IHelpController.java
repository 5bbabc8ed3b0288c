/*
 * Contract for help requests: creating one, listing categories, category search, per-user lists,
 * details, deletion and comments. Every method returns void and delivers its result through a
 * RequestDataCallback typed to the response. List queries pass a HelpList as the filter and get a
 * HelpList back.
 */
package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HelpCategoryList;
import com.app.model.protocol.HelpCommentList;
import com.app.model.protocol.HelpList;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpComment;

/**
 * 帮助控制器
 *
 */
public interface IHelpController {

    /**
     * The callback receives a Help object as the outcome of the add.
     */
    public void add(Help help, RequestDataCallback<Help> back);

    /**
     * Takes no filter; the callback receives the whole category list.
     */
    public void getHelpCategoryList(RequestDataCallback<HelpCategoryList> back);

    /**
     * Fetches one help by its numeric id.
     */
    public void getHelpDetail(long id, RequestDataCallback<Help> back);

    /**
     * The HelpList argument carries the search query, and results arrive as another HelpList.
     */
    public void getHelpCategorySearchList(HelpList f, RequestDataCallback<HelpList> back);

    /**
     * Uses the same HelpList request and response shape as category search.
     */
    public void getUserList(HelpList f, RequestDataCallback<HelpList> back);

    /**
     * 删除求助
     *
     * @param id
     * @param back
     */
    public void deleteHelp(long id, RequestDataCallback<GeneralResultP> back);

    /**
     * 添加求助评论
     *
     * @param helpComment
     * @param back
     */
    public void addHelpComment(HelpComment helpComment, RequestDataCallback<HelpComment> back);

    /**
     * 删除求助评论
     *
     * @param id
     * @param commentUserId
     * @param back
     */
    public void deleteHelpComment(long id, long commentUserId, RequestDataCallback<GeneralResultP> back);

    /**
     * 获取求助评论列表
     *
     * @param f
     * @param back
     */
    public void getHelpCommentList(HelpCommentList f, RequestDataCallback<HelpCommentList> back);
}
