/*
 * Holds one row of the app_exam_sort table as nullable boxed fields, which SortExamDao fills from
 * a cursor and binds into statements.
 */
package com.dalsato.vip.greendao;

/**
 * Entity mapped to table "app_exam_sort".
 */
public class SortExam {

    private Long id;
    private String TikuID;
    private Integer SortID;
    private String SortName;
    private String DriveType;

    public SortExam() {
    }

    /**
     * The argument order follows the column order SortExamDao.readEntity uses, so a new field must
     * be added in both places.
     */
    public SortExam(Long id, String TikuID, Integer SortID, String SortName, String DriveType) {
        this.id = id;
        this.TikuID = TikuID;
        this.SortID = SortID;
        this.SortName = SortName;
        this.DriveType = DriveType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getSortName() {
        return SortName;
    }

    public void setSortName(String SortName) {
        this.SortName = SortName;
    }

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String DriveType) {
        this.DriveType = DriveType;
    }

}
