/*
 * Holds one row of the app_exam_main table as nullable boxed fields, read and written by
 * MainExamDao. Unlike the other entities its id is an Integer, and the DAO converts it to and from
 * the Long key type that greenDAO uses.
 */
package com.dalsato.vip.greendao;

/**
 * Entity mapped to table "app_exam_main".
 */
public class MainExam {

    /**
     * Integer, not Long, so ids are limited to int range even though MainExamDao works with Long
     * keys.
     */
    private Integer id;
    private String TikuID;
    private Integer SortID;
    private Integer Taxi;
    private String BaseID;
    private String DriveType;

    public MainExam() {
    }

    /**
     * The argument order matches the column order MainExamDao.readEntity reads, so adding a field
     * means changing both together.
     */
    public MainExam(Integer id, String TikuID, Integer SortID, Integer Taxi, String BaseID, String DriveType) {
        this.id = id;
        this.TikuID = TikuID;
        this.SortID = SortID;
        this.Taxi = Taxi;
        this.BaseID = BaseID;
        this.DriveType = DriveType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTikuID() {
        return TikuID;
    }

    public void setTikuID(String TikuID) {
        this.TikuID = TikuID;
    }

    public Integer getSortID() {
        return SortID;
    }

    public void setSortID(Integer SortID) {
        this.SortID = SortID;
    }

    public Integer getTaxi() {
        return Taxi;
    }

    public void setTaxi(Integer Taxi) {
        this.Taxi = Taxi;
    }

    public String getBaseID() {
        return BaseID;
    }

    public void setBaseID(String BaseID) {
        this.BaseID = BaseID;
    }

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String DriveType) {
        this.DriveType = DriveType;
    }

}
