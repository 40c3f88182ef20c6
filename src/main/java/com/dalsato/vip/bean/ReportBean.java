/*
 * Serializable value object with two strings and two ints, each set and read one field at a time
 * with no checks.
 */
package com.dalsato.vip.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {
    /**
     * Fixed stream id: copies serialized earlier still load after fields are added, but changing
     * this number makes them unreadable.
     */
    private static final long serialVersionUID = 5242532499388716581L;

    private String reportName;// 练习名称
    private int reportCount;//练习题数量
    private String reportOrder;//练习名称的排序类型
    private int sortId;//子科目的sortId

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public String getReportOrder() {
        return reportOrder;
    }

    public void setReportOrder(String reportOrder) {
        this.reportOrder = reportOrder;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
