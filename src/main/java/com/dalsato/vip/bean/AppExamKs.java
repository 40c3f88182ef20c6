/*
 * Exam record with a score and a time span that is kept twice, as Date objects and as display
 * strings. The setters don't link the two forms, so whoever fills one must also fill the other.
 */
package com.dalsato.vip.bean;

import java.util.Date;

/**
 * 考试记录列表项
 */
public class AppExamKs {
    private int examPoint;
    private Date beginDt;
    private Date endDt;
    private String beginDtValue;
    private String endDtValue;

    public int getExamPoint() {
        return examPoint;
    }

    public void setExamPoint(int examPoint) {
        this.examPoint = examPoint;
    }

    public Date getBeginDt() {
        return beginDt;
    }

    public void setBeginDt(Date beginDt) {
        this.beginDt = beginDt;
    }

    public Date getEndDt() {
        return endDt;
    }

    public void setEndDt(Date endDt) {
        this.endDt = endDt;
    }

    public String getBeginDtValue() {
        return beginDtValue;
    }

    public void setBeginDtValue(String beginDtValue) {
        this.beginDtValue = beginDtValue;
    }

    public String getEndDtValue() {
        return endDtValue;
    }

    public void setEndDtValue(String endDtValue) {
        this.endDtValue = endDtValue;
    }
}
