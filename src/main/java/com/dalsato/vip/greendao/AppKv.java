/*
 * Plain holder for one key/value record with three Date fields and a nullable Long id; it has no
 * logic, so every value, null included, is stored exactly as passed.
 */
package com.dalsato.vip.greendao;

public class AppKv {

    private Long id;
    private String appKey;
    private String appVal;
    /**
     * appExp, appCdt and appUdt are never checked or filled in here; callers set them.
     */
    private java.util.Date appExp;
    private java.util.Date appCdt;
    private java.util.Date appUdt;

    public AppKv() {
    }

    public AppKv(Long id) {
        this.id = id;
    }

    /**
     * Sets all six fields at once; the Date arguments are kept as the same objects, so changing
     * them later changes this record.
     */
    public AppKv(Long id, String appKey, String appVal, java.util.Date appExp, java.util.Date appCdt, java.util.Date appUdt) {
        this.id = id;
        this.appKey = appKey;
        this.appVal = appVal;
        this.appExp = appExp;
        this.appCdt = appCdt;
        this.appUdt = appUdt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVal() {
        return appVal;
    }

    public void setAppVal(String appVal) {
        this.appVal = appVal;
    }

    public java.util.Date getAppExp() {
        return appExp;
    }

    public void setAppExp(java.util.Date appExp) {
        this.appExp = appExp;
    }

    public java.util.Date getAppCdt() {
        return appCdt;
    }

    public void setAppCdt(java.util.Date appCdt) {
        this.appCdt = appCdt;
    }

    public java.util.Date getAppUdt() {
        return appUdt;
    }

    public void setAppUdt(java.util.Date appUdt) {
        this.appUdt = appUdt;
    }

}
