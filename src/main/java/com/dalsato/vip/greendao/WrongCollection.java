/*
 * Plain holder for one wrong-answer record kept by greenDAO. Three constructors build it empty,
 * with only a key, or with every column. The paired getters and setters read and write each field
 * directly, with no checks.
 */
package com.dalsato.vip.greendao;

import java.util.Date;

public class WrongCollection {

    /**
     * Every field is boxed, so each column can be null, and a record made with the no-arg
     * constructor has all fields null.
     */
    private Long id;
    /** 顺序号 */
    private Integer SQH;
    /** 驾照类型 */
    private String DriveType;
    /** 题库id */
    private String TikuID;
    /** 专项id */
    private Integer SortID;
    /** 试题的id */
    private String BaseID;
    /** 时间 */
    private Date DT;
    /** 错误次数 */
    private Integer ErrCount;
    /** 正确次数 */
    private Integer RightCount;
    /** 状态 */
    private Integer Status;

    public WrongCollection() {}

    public WrongCollection(Long id) {
        this.id = id;
    }

    /**
     * Several parameters share a type (five Integers and three Strings), so swapping two of them
     * still compiles and silently stores values in the wrong fields.
     */
    public WrongCollection(Long id, Integer SQH, String DriveType, String TikuID, Integer SortID, String BaseID,
            Date DT, Integer ErrCount, Integer RightCount, Integer Status) {
        this.id = id;
        this.SQH = SQH;
        this.DriveType = DriveType;
        this.TikuID = TikuID;
        this.SortID = SortID;
        this.BaseID = BaseID;
        // The Date reference is stored as given, not copied, so later changes to the caller's Date
        // object also change this record.
        this.DT = DT;
        this.ErrCount = ErrCount;
        this.RightCount = RightCount;
        this.Status = Status;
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

    public Integer getSortID() {
        return SortID;
    }

    public void setSortID(Integer SortID) {
        this.SortID = SortID;
    }

    public String getBaseID() {
        return BaseID;
    }

    public void setBaseID(String BaseID) {
        this.BaseID = BaseID;
    }

    public Date getDT() {
        return DT;
    }

    public void setDT(Date DT) {
        this.DT = DT;
    }

    public Integer getErrCount() {
        return ErrCount;
    }

    /**
     * Counts are Integer, so computing getErrCount() + 1 on a record whose count is still null
     * throws NullPointerException on unboxing.
     */
    public void setErrCount(Integer ErrCount) {
        this.ErrCount = ErrCount;
    }

    public Integer getRightCount() {
        return RightCount;
    }

    public void setRightCount(Integer RightCount) {
        this.RightCount = RightCount;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer Status) {
        this.Status = Status;
    }

}
