package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * Base of every server reply: the error code and the message to show when it is not ErrorNone.
 * A Form so that reply beans can be passed to goTo(Class, Form).
 */
public class BaseProtocol extends Form {
    private static final long serialVersionUID = 1L;

    public static final int ErrorNone = 0;
    public static final int ErrorNeedLogin = -100;
    public static final int ErrorAccountLock = -101;
    public static final int ErrorDeviceLock = -102;

    private int errorCode;
    private String errorReason;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
}
