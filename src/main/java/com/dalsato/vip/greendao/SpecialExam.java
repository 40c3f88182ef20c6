/*
 * Plain entity for one row of the app_exam_zx table: a key plus an integer, a name and a parent
 * integer, all nullable, which SpecialExamDao fills from a cursor and binds back into statements.
 */
package com.dalsato.vip.greendao;

/**
 * Entity mapped to table "app_exam_zx".
 */
public class SpecialExam {

    private Long id;
    private Integer SpeID;
    private String SpeName;
    private Integer ParentID;

    public SpecialExam() {
    }

    /**
     * Arguments follow the column order 0 to 3 that SpecialExamDao.readEntity reads.
     */
    public SpecialExam(Long id, Integer SpeID, String SpeName, Integer ParentID) {
        this.id = id;
        this.SpeID = SpeID;
        this.SpeName = SpeName;
        this.ParentID = ParentID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSpeID() {
        return SpeID;
    }

    public void setSpeID(Integer SpeID) {
        this.SpeID = SpeID;
    }

    public String getSpeName() {
        return SpeName;
    }

    public void setSpeName(String SpeName) {
        this.SpeName = SpeName;
    }

    public Integer getParentID() {
        return ParentID;
    }

    public void setParentID(Integer ParentID) {
        this.ParentID = ParentID;
    }

}
