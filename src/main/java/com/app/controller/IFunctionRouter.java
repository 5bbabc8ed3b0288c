package com.app.controller;

/**
 * 函数路由
 *
 */
public interface IFunctionRouter {
    /**
     * 登录异常
     *
     */
    public void needLogin();

    /**
     * 账号被锁
     *
     */
    public void accountLock();

    /**
     * 设备被锁
     */
    public void deviceLock();

    /**
     * 注册协议
     */
    public void registerAgreement();

    /**
     * 把url做为webview的content加载
     *
     * @param url
     */
    public void webViewContent(String url);

    /**
     * 发送信息
     *
     * @param content
     * @param phone
     */
    public void sendSMS(String content,String phone);

    /**
     * 电话
     *
     * @param phone
     */
    public void tel(String phone);

    /**
     * 打开浏览器
     *
     * @param url
     */
    public void openBrowser(String url);

    /**
     * 在应用中打开地址
     *
     * @param url
     */
    public void openWebView(String url);

    /**
     * 打开后置摄像头
     */
    public void openBackCamera();

    /**
     * 打开前置优先摄像头
     */
    public void openFrontCameraPriority();

    /**
     * 下载
     *
     * @param url
     * @param fileName
     * @param iconUrl
     * @param autoOpen
     */
    public void down(String url, String fileName, String iconUrl, boolean autoOpen);

    /**
     * 是否禁止Url加载
     *
     * @param url
     * @return
     */
    public boolean shouldOverrideUrlLoading(String url);

    /**
     * 处理地址
     * @param url
     * @return
     */
    public boolean handleUrl(String url);

    /**
     * 账号下线
     */
    public void accountOffline();
}
