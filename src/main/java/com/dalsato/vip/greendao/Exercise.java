/*
 * Holds one exercise row as plain fields with a nullable Long id and no logic, so any field may be
 * null until set.
 */
package com.dalsato.vip.greendao;

public class Exercise {

    private Long id;
    private Integer SQH;
    private String DriveType;
    private String TikuID;
    /**
     * SortID is an Integer here, while BaseID, BaseDa and UserDa are strings.
     */
    private Integer SortID;
    private String BaseID;
    /**
     * BaseDa and UserDa are stored side by side with no comparison or check here.
     */
    private String BaseDa;
    private String UserDa;

    public Exercise() {
    }

    /**
     * Only id is set; the other seven fields stay null.
     */
    public Exercise(Long id) {
        this.id = id;
    }

    /**
     * Sets all eight fields in declaration order; any argument may be null.
     */
    public Exercise(Long id, Integer SQH, String DriveType, String TikuID, Integer SortID, String BaseID, String BaseDa, String UserDa) {
        this.id = id;
        this.SQH = SQH;
        this.DriveType = DriveType;
        this.TikuID = TikuID;
        this.SortID = SortID;
        this.BaseID = BaseID;
        this.BaseDa = BaseDa;
        this.UserDa = UserDa;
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

    public String getBaseDa() {
        return BaseDa;
    }

    public void setBaseDa(String BaseDa) {
        this.BaseDa = BaseDa;
    }

    public String getUserDa() {
        return UserDa;
    }

    public void setUserDa(String UserDa) {
        this.UserDa = UserDa;
    }

}
