/*
 * Upgrade response exposed as public fields; the strings default to empty and forceUpdate to
 * false, while md5 has no default and stays null unless assigned.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * 升级协议
 */
public class UpdateP extends BaseProtocol implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url = "";

    public boolean forceUpdate = false;

    public String versionCode = "";

    public String versionName = "";

    // 升级内容
    public String feature = "";
    // 升级包md5
    public String md5;

}
