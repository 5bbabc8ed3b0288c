package com.app.model;

/**
 * Relative endpoint paths that are passed to RuntimeData.getURL, so each path starts with a slash.
 */
public class APIDefineConst {

	/**
	 * The version string is not part of any path below.
	 */
	public static final String API_VERSION = "1.0";

	/**
	 * 【运营管理】
	 * 软件更新接口
	 * 接口地址：/setting/soft_update
	 */
	public static final String API_SOFT_VERSIONS = "/setting/soft_update";
	
	/**
	 * 【运营管理】
	 * 问题反馈
	 * 接口地址：/setting/problem_add
	 */
	public static final String API_PROBLEM_ADD = "/setting/problem_add";
	
	/**
	 * 【用户管理】
	 * 数据更新接口
	 * 接口地址：/user/update
	 * 请求方式：POST
	 */
	public static final String API_USER_UPDATE = "/user/update";

	/**
	 * 【用户管理】
	 * 用户退出接口
	 * 接口地址：/user/logout
	 * 请求方式：POST
	 */
	public static final String API_USER_LOGOUT = "/user/logout";
	
	/**
	 * 【用户管理】
	 * 注册接口
	 * 接口地址：/user/register
	 * 请求方式：POST
	 */
	public static final String API_USER_REGISTER = "/user/register";
	
	/**
	 * Login endpoint, posted to by UserControllerImpl.login with username and password fields.
	 */
	public static final String API_USER_LOGIN = "/user/login";
	
	/**
	 * 【用户管理】
	 * 绑定推送标识符接口
	 * 接口地址：/users/push_token
	 * 请求方式：POST
	 */
	public static final String API_USER_BIND_PUSH_CID = "/users/push_token";
	
	/**
	 * 【用户管理】
	 * 修改密码接口
	 * 接口地址：/user/edit_password
	 * 请求方式：POST
	 */
	public static final String API_USER_EDIT_PASSWORD = "/user/edit_password";
	
	/**
	 * 【用户管理】
	 * 获取用户数据
	 * 接口地址：/user/info
	 * 请求方式：GET
	 */
	public static final String API_USER_INFO = "/user/info";
	
	/**
	 * 【用户管理】
	 * 关注接口
	 * 接口地址：/user/follow
	 * 请求方式：POST
	 */
	public static final String API_USER_FOLLOW = "/user/follow";

	/**
	 * 【用户管理】
	 * 关注列表接口
	 * 接口地址：/user/follows_list
	 * 请求方式：GET
	 */
	public static final String API_USER_FOLLOWS_LIST = "/user/follows_list";

	/**
	 * 【用户管理】
	 * 取消关注接口
	 * 接口地址：/user/unfollow
	 * 请求方式：POST
	 */
	public static final String API_USER_UNFOLLOW = "/user/unfollow";
	
	/**
	 * 【用户管理】
	 * 粉丝列表接口
	 * 接口地址：/user/fans_list
	 * 请求方式：GET
	 */
	public static final String API_USER_FANS_LIST = "/user/fans_list";
	
	/**
	 * 【用户管理】
	 * 激活接口
	 * 接口地址：/users/active
	 */
	public static final String API_USER_ACTIVE = "/users/active";
	
	/**
	 * 【用户管理】
	 * 查找用户接口
	 * 接口地址：/user/search
	 * 请求方式：GET
	 */
	public static final String API_USER_SEARCH = "/user/search";
	
	/**
	 * 【用户管理】
	 * 查找用户发布的宠物信息列表
	 * 接口地址：/user/release_list
	 * 请求方式：GET
	 */
	public static final String API_USER_RELATED_LIST = "/user/release_list";

	/**
	 * 【用户管理】
	 * 智能推荐好友接口
	 * 接口地址：/user/introduction_friend
	 * 请求方式：GET
	 */
	public static final String API_USER_INTRODUCTION_FRIEND = "/user/introduction_friend";
	
	/**
	 * 【信息管理】
	 * 获取宠物的品种数据
	 * 接口地址：/category/cat_variety_list
	 */
	public static final String API_CATEGORY_CAT_VARIETY_LIST = "/category/cat_variety_list";
	
	/**
	 * 【信息管理】
	 * 宠物简要信息
	 * 接口地址：/card/add
	 */
	public static final String API_CARD_ADD = "/card/add";
	
	/**
	 * 【信息管理】
	 * 删除信息
	 * 接口地址：/card/delete
	 */
	public static final String API_CARD_DELETE = "/card/delete";
	
	/**
	 * 【信息管理】
	 * 举报信息
	 * 接口地址：/card/report
	 */
	public static final String API_CARD_REPORT = "/card/report";
	
	/**
	 * 【信息管理】
	 * 添加评论
	 * 接口地址：/card/comment_add
	 */
	public static final String API_CARD_ADD_COMMENT = "/card/comment_add";
	
	/**
	 * 【信息管理】
	 * 删除评论
	 * 接口地址：/card/comment_delete
	 */
	public static final String API_CARD_DELETE_COMMENT = "/card/comment_delete";
	
	/**
	 * 【信息管理】
	 * 评论列表
	 * 接口地址：/card/comment_list
	 */
	public static final String API_CARD_COMMENT_LIST = "/card/comment_list";

	/**
	 * 【信息管理】
	 * 喜欢接口
	 * 接口地址：/card/like
	 */
	public static final String API_CARD_LIKE = "/card/like";
	
	/**
	 * 【信息管理】
	 * 取消喜欢
	 * 接口地址：/card/unlike
	 */
	public static final String API_CARD_UNLIKE = "/card/unlike";
	
	/**
	 * 【信息管理】
	 * 粉丝发布的信息列表
	 * 接口地址：/card/follow_list
	 */
	public static final String API_CARD_CONCERN_LIST = "/card/follow_list";
	
	/**
	 * 【信息管理】
	 * 获取最新信息数据
	 * 接口地址：/card/new_list
	 */
	public static final String API_CARD_NEW_LIST = "/card/new_list";
	
	/**
	 * 【信息管理】
	 * 单个用户的信息列表
	 * 接口地址：/card/user_own_list
	 */
	public static final String API_CARD_USER_OWN_LIST = "/card/user_own_list";
	
	/**
	 * 【信息管理】
	 * 查看一条信息接口
	 * 接口地址：/card/detail
	 */
	public static final String API_CARD_DETAIL = "/card/detail";
	
	/**
	 * 【信息管理】
	 * 点赞列表
	 * 接口地址：/card/praise_list
	 */
	public static final String API_CARD_PRAISE_LIST = "/card/praise_list";
    
	/**
	 * 【信息管理】
	 * 简要信息（城市版）：按城市分类为基础
	 * 接口地址：/card/city_list
	 */
	public static final String API_CARD_CITY_LIST = "/card/city_list";
	
	/**
	 * 【信息管理】
	 * 地区信息，包含省和市的信息
	 * 接口地址：/category/area_list
	 */
	public static final String API_CATEGORY_AREA_LIST = "/category/area_list";
	
	/**
	 * 【信息管理】
	 * 获取志愿者帮助分类接口
	 * 接口地址：/category/help_category_list
	 */
	public static final String API_CATEGORY_HELP_CATEGORY_LIST = "/category/help_category_list";
	
	
	/**
	 * 【信息管理】
	 * 帮助详细信息接口
	 * 接口地址：/help/detail
	 */
	public static final String API_HELP_DETAIL = "/help/detail";
	
	/**
	 * 【信息管理】
	 * 根据用户id、宠物领养状态、信息分类或城市id查询帮助列表
	 * 接口地址：/help/list
	 */
	public static final String API_HELP_USER_LIST = "/help/list";
	
	/**
	 * 【信息管理】
	 * 发布帮助信息接口
	 * 接口地址：/help/add
	 */
	public static final String API_HELP_ADD= "/help/add";
	
	/**
	 * 【信息管理】
	 * 删除自己的帮助信息接口
	 * 接口地址：/help/delete
	 */
	public static final String API_HELP_DELETE= "/help/delete";
	
	/**
	 * 【信息管理】
	 * 获取帮助评论列表
	 * 接口地址：/help/comment_list
	 */
	public static final String API_HELP_COMMENT_LIST= "/help/comment_list";
	
	/**
	 * 【信息管理】
	 * 根据宠物分类，获取救助信息列表
	 * 接口地址：/help/category_search
	 */
	public static final String API_HELP_USER_SEARCH = "/help/category_search";
	
	/**
	 * 【信息管理】
	 * 添加帮助评论信息接口
	 * 接口地址：/help/comment_add
	 */
	public static final String API_HELP_ADD_COMMENT = "/help/comment_add";
	
	
	/**
	 * 【信息管理】
	 * 删除帮助评论信息接口
	 * 接口地址：/help/comment_delete
	 */
	public static final String API_HELP_DELETE_COMMENT = "/help/comment_delete";
	
	/**
	 * 【信息管理】
	 * 领养发布
	 * 接口地址：/service/adopt/add
	 */
	public static final String API_SERVICE_ADOPT_ADD= "/service/adopt/add";
	
	/**
	 * 【信息管理】
	 * 领养介绍
	 * 接口地址：/service/adopt/detail
	 */
	public static final String API_SERVICE_ADOPT_DETAIL= "/service/adopt/detail";
	
	/**
	 * 【信息管理】
	 * 领养列表
	 * 接口地址：/service/adopt/adopt_list
	 */
	public static final String API_SERVICE_ADOPT_LIST= "/service/adopt/adopt_list";
	
	/**
	 * 【信息管理】
	 *  捐赠
	 * 接口地址：/service/adopt/give_list
	 */
	public static final String API_SERVICE_GIVE_LIST= "/service/adopt/give_list";
	
	/**
	 * 【信息管理】
	 * 领养状态修改
	 * 接口地址：/service/adopt/updateIdAdopt
	 */
	public static final String API_SERVICE_ADOPT_UPDATE_STATE= "/service/adopt/updateIdAdopt";

	/**
	 * 【信息管理】
	 * 私信功能
	 * 接口地址：/letter/add
	 */
	public static final String API_LETTER_ADD= "/letter/add";
	
	/**
	 * 【信息管理】
	 * 私信用户列表
	 * 接口地址：/letter/user_list
	 */
	public static final String API_LETTER_UESR_LIST = "/letter/user_list";
	
	/**
	 * 【信息管理】
	 * 用户私信details列表
	 * 接口地址：/letter/user_detail
	 */
	public static final String API_LETTER_UESR_DETAIL = "/letter/user_detail";
	
	/**
	 * 【信息管理】
	 * 删除单前用户的所有私信
	 * 接口地址：/letter/user/delete
	 */
	public static final String API_LETTER_USER_DELETE= "/letter/user/delete";
	 
	/**
	 * 【信息管理】
	 * 删除单条私信
	 * 接口地址：/letter/delete_letter
	 */
	public static final String API_LETTER_SINGLE_DELETE= "/letter/delete_letter";
	
	/**
	 * 【支持管理】
	 * 获取七牛的token
	 * 接口地址：/upload/getToken
	 * 
	 */
	public static final String API_QINIU_TOKEN = "/upload/getToken";
	
	/**
	 * 【支持管理】
	 * 七牛上传的基础url
	 * 这里，我们定义的为七牛的基础路径信息
	 */
	public static final String API_QINIU = "http://media.example/";
	
	
	/****************************************************
	 * 【广播管理】
	 ****************************************************/
	public static final String BROADCAST_ACTION_NOTIFICATION = "action.notification";
	/**
	 * Broadcast receivers match these action strings exactly. Changing a value requires changing
	 * the matching intent filter or registration.
	 */
	public static final String BROADCAST_ACTION_LOGIN_CHANGE = "action.yipai.login.change";
	/**
	 * This value has no "action." prefix, unlike its neighbours, but receivers still match it as
	 * written.
	 */
	public static final String BROADCAST_ACTION_USER_DETAILS_REFRESH = "DETAIL_REFRESH";
	/**
	 * The constant name and its value differ. Receivers use the value.
	 */
	public static final String BROADCAST_ACTION_DESTROY = "action.refresh";
}
