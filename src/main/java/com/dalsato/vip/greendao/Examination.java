/*
 * Holds one exam-record row as plain fields with a nullable Long id; it computes nothing, so each
 * getter returns exactly what the constructor or setter stored, null included. Every field is a
 * reference type, so any of them may be unset.
 */
package com.dalsato.vip.greendao;

public class Examination {

    private Long id;
    private Integer SQH;
    private String DriveType;
    private String TikuID;
    /**
     * Boxed Integer, so an unset ExamPoint reads back as null, not 0.
     */
    private Integer ExamPoint;
    private String ExamID;
    private String SortID;
    /**
     * ExamDa and UserDa are independent strings; nothing here compares or validates them.
     */
    private String ExamDa;
    private String UserDa;
    /**
     * The setters and constructor store the Date reference itself, so changing that Date later
     * also changes this record.
     */
    private java.util.Date BeginDT;
    private java.util.Date EndDT;

    public Examination() {
    }

    /**
     * Only the id is set; every other field stays null.
     */
    public Examination(Long id) {
        this.id = id;
    }

    /**
     * Sets all eleven fields in declaration order; BeginDT and EndDT keep the caller's Date
     * objects rather than copies.
     */
    public Examination(Long id, Integer SQH, String DriveType, String TikuID, Integer ExamPoint, String ExamID, String SortID, String ExamDa, String UserDa, java.util.Date BeginDT, java.util.Date EndDT) {
        this.id = id;
        this.SQH = SQH;
        this.DriveType = DriveType;
        this.TikuID = TikuID;
        this.ExamPoint = ExamPoint;
        this.ExamID = ExamID;
        this.SortID = SortID;
        this.ExamDa = ExamDa;
        this.UserDa = UserDa;
        this.BeginDT = BeginDT;
        this.EndDT = EndDT;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSQH() {
        return SQH;
    }

    public void setSQH(Integer SQH) {
        this.SQH = SQH;
    }

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String DriveType) {
        this.DriveType = DriveType;
    }

    public String getTikuID() {
        return TikuID;
    }

    public void setTikuID(String TikuID) {
        this.TikuID = TikuID;
    }

    public Integer getExamPoint() {
        return ExamPoint;
    }

    public void setExamPoint(Integer ExamPoint) {
        this.ExamPoint = ExamPoint;
    }

    public String getExamID() {
        return ExamID;
    }

    public void setExamID(String ExamID) {
        this.ExamID = ExamID;
    }

    public String getSortID() {
        return SortID;
    }

    public void setSortID(String SortID) {
        this.SortID = SortID;
    }

    public String getExamDa() {
        return ExamDa;
    }

    public void setExamDa(String ExamDa) {
        this.ExamDa = ExamDa;
    }

    public String getUserDa() {
        return UserDa;
    }

    public void setUserDa(String UserDa) {
        this.UserDa = UserDa;
    }

    public java.util.Date getBeginDT() {
        return BeginDT;
    }

    public void setBeginDT(java.util.Date BeginDT) {
        this.BeginDT = BeginDT;
    }

    public java.util.Date getEndDT() {
        return EndDT;
    }

    public void setEndDT(java.util.Date EndDT) {
        this.EndDT = EndDT;
    }

}
