/*
 * Holds one row of app_exam_base as read and written by BaseExamDao; BaseID is the text primary
 * key and the other fields map to columns in the same order. Boxed fields can be null to stand for
 * a NULL column, while themeId and errRate are primitives and default to 0.
 */
package com.dalsato.vip.greendao;

/**
 * Entity mapped to table "app_exam_base".
 */
public class BaseExam {

    /** Not-null value. */
    private String BaseID;
    private String tm;
    private String tp;
    private String da;
    private Integer tx;
    private Integer EasyRank;
    private String SpecialID;
    private String fx;
    private String tpb;
    /**
     * A primitive int, so it can never be null; BaseExamDao always binds it and reads it without a
     * null check.
     */
    private int themeId;
    /**
     * Stored as a float but written with bindDouble, so the column holds its widened double value.
     */
    private float errRate;

    public BaseExam() {
    }

    /**
     * Only the key is set; every other field stays null or 0 until set.
     */
    public BaseExam(String BaseID) {
        this.BaseID = BaseID;
    }

    /**
     * Argument order matches the column order BaseExamDao.readEntity reads, from BaseID at 0 to
     * errRate at 10.
     */
    public BaseExam(String BaseID, String tm, String tp, String da, Integer tx, Integer EasyRank, String SpecialID, String fx, String tpb, int themeId, float errRate) {
        this.BaseID = BaseID;
        this.tm = tm;
        this.tp = tp;
        this.da = da;
        this.tx = tx;
        this.EasyRank = EasyRank;
        this.SpecialID = SpecialID;
        this.fx = fx;
        this.tpb = tpb;
        this.themeId = themeId;
        this.errRate = errRate;
    }

    /** Not-null value. */
    public String getBaseID() {
        return BaseID;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setBaseID(String BaseID) {
        this.BaseID = BaseID;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public Integer getTx() {
        return tx;
    }

    public void setTx(Integer tx) {
        this.tx = tx;
    }

    public Integer getEasyRank() {
        return EasyRank;
    }

    public void setEasyRank(Integer EasyRank) {
        this.EasyRank = EasyRank;
    }

    public String getSpecialID() {
        return SpecialID;
    }

    public void setSpecialID(String SpecialID) {
        this.SpecialID = SpecialID;
    }

    public String getFx() {
        return fx;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public String getTpb() {
        return tpb;
    }

    public void setTpb(String tpb) {
        this.tpb = tpb;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public float getErrRate() {
        return errRate;
    }

    public void setErrRate(float errRate) {
        this.errRate = errRate;
    }

}
