package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ReleaseList;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserB;

/**
 * 用户控制器
 *
 */
public interface IUserController {

    /**
     * 获取缓存中的当前用户
     *
     * @return
     */
    public UserP getCurrentLocalUser();

    /**
     * 判断用户是否处于登录状态
     *
     * @return
     */
    public boolean isLogin();

    /**
     * 获取用户所有信息
     *
     * @param userId
     * @param back
     */
    public void getUser(long userId, RequestDataCallback<UserP> back);

    /**
     * 注册用户
     *
     * @param user
     * @param back
     */
    public void register(UserP user, RequestDataCallback<UserP> back);

    /**
     * 登陆用户
     *
     * @param phone
     * @param password
     * @param back
     */
    public void login(String phone, String password, RequestDataCallback<UserP> back);

    /**
     * 退出登录
     */
    public void logout(RequestDataCallback<UserP> back);

    /**
     * 更新用户
     *
     * @param user
     * @param back
     */
    public void update(UserP user, RequestDataCallback<UserP> back);

    /**
     * 关注用户
     *
     * @param id
     * @param back
     */
    public void follow(String id, RequestDataCallback<GeneralResultP> back);

    /**
     * 取消关注用户
     *
     * @param id
     * @param back
     */
    public void unFollow(String id, RequestDataCallback<GeneralResultP> back);

    /**
     * 获取关注列表
     *
     * @param f
     * @param back
     */
    public void getFollowList(UserListP f, RequestDataCallback<UserListP> back);

    /**
     * 获取粉丝列表
     *
     * @param f
     * @param back
     */
    public void getFansList(UserListP f, RequestDataCallback<UserListP> back);

    /**
     * 搜索用户
     *
     * @param id
     * @param back
     */
    public void search(long id, RequestDataCallback<UserB> back);

    /**
     * 获取搜索推荐用户
     *
     * @param back
     */
    public void getSearchRecommend(RequestDataCallback<UserListP> back);

    /**
     * 获取个人发布列表
     *
     * @param f
     * @param back
     */
    public void getMyReleaseList(ReleaseList f, RequestDataCallback<ReleaseList> back);

    /**
     * 编辑密码
     *
     * @param username
     * @param newPass
     * @param back
     */
    public void editPassword(String username, String newPass, RequestDataCallback<GeneralResultP> back);

    /**
     * 绑定推送设备码
     *
     * @param cid
     * @param back
     */
    public void bindPushCID(String cid, RequestDataCallback<GeneralResultP> back);
}
