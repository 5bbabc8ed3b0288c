/*
 * Item model for the report and share popup: a display text plus a type id, with constants for the
 * delete, report and share types.
 */
package com.braletia.maoguanjia.bean;

/**
 *  举报和分享item bean
 */
public class ReportType {
    // item 类型
    public static final int DELETE_DYNAMIC = 1;
    public static final int DYNAMIC_REPORT = 2;
    public static final int DYNAMIC_SHARE = 3;

    // 文本
    private String reason;
    // item 类型，1 删除动态，2 动态举报 3 动态分享
    private int type_id;

    public ReportType(){}
    /**
     * Leaves type_id at 0, which matches none of the type constants; the no-argument constructor
     * does the same.
     */
    public ReportType(String reason) {
        this.reason = reason;
    }
    public ReportType(int type_id, String reason) {
        this.type_id = type_id;
        this.reason = reason;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
