package com.app.controller;

import com.app.model.protocol.GeneralResultP;

/**
 * 意见反馈
 *
 */
public interface IFeedbackController {

    /**
     * 意见反馈
     *
     * @param content
     * @param back
     */
    public void add(String content, RequestDataCallback<GeneralResultP> back);
}
