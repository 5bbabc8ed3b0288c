package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * An upload token and key from the server; filePath and fileUrl are set on the client.
 */
public class QiNiuToken extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private String token;
    private String key;
    private String filePath;
    private String fileUrl;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
