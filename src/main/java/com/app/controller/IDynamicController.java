package com.app.controller;

import com.app.model.protocol.DynamicCommentList;
import com.app.model.protocol.DynamicList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PraiseList;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.UserB;

/**
 * 动态控制器
 *
 */
public interface IDynamicController {

    /**
     * 添加动态
     *
     * @param dynamic
     * @param back
     */
    public void add(Dynamic dynamic, RequestDataCallback<Dynamic> back);

    /**
     * 删除动态
     *
     * @param id
     * @param back
     */
    public void deleteDynamic(String id, RequestDataCallback<GeneralResultP> back);

    /**
     * 添加动态评论
     *
     * @param dynamicComment
     * @param back
     */
    public void addDynamicComment(DynamicComment dynamicComment, RequestDataCallback<DynamicComment> back);

    /**
     * 删除动态评论
     *
     * @param id
     * @param commentUserId
     * @param back
     */
    public void deleteDynamicComment(long id, long commentUserId, RequestDataCallback<GeneralResultP> back);

    /**
     * 点赞
     *
     * @param id
     * @param back
     */
    public void like(String id, RequestDataCallback<UserB> back);

    /**
     * 取消点赞
     *
     * @param id
     * @param back
     */
    public void unlike(String id, RequestDataCallback<UserB> back);

    /**
     * 举报
     *
     * @param id
     * @param back
     */
    public void reportDynamic(String id, RequestDataCallback<GeneralResultP> back);

    /**
     * 获取动态推荐列表
     *
     * @param f
     * @param back
     */
    public void getDynamicRecommendList(DynamicList f, RequestDataCallback<DynamicList> back);

    /**
     * 获取动态关注列表
     *
     * @param f
     * @param back
     */
    public void getDynamicFollowList(DynamicList f, RequestDataCallback<DynamicList> back);

    /**
     * 获取动态定位列表
     *
     * @param f
     * @param back
     */
    public void getDynamicLocationList(DynamicList f, final RequestDataCallback<DynamicList> back);

    /**
     * 获取个人动态列表
     *
     * @param f
     * @param back
     */
    public void getOwnDynamicList(DynamicList f, final RequestDataCallback<DynamicList> back);

    /**
     * 获取评论列表
     *
     * @param f
     * @param back
     */
    public void getDynamicCommentList(DynamicCommentList f, RequestDataCallback<DynamicCommentList> back);

    /**
     * 获取点赞列表
     *
     * @param dynamicId
     * @param back
     */
    public void getPraiseList(long dynamicId, RequestDataCallback<PraiseList> back);

    /**
     * 获取动态详情
     *
     * @param dynamicId
     * @param back
     */
    public void getDynamicDetail(long dynamicId, RequestDataCallback<Dynamic> back);
}
