/*
 * Mutable holder for one exam entry: an id, a parent id, a SpeID and SpeName pair and a count,
 * each read and written through a plain getter and setter.
 */
package com.dalsato.vip.bean;

public class AppExamZx {
    private int id;
    private int ParentID;
    private int SpeID;
    private String SpeName;
    private int count;

    /**
     * Sets ParentID to 0, the same value an int field starts with anyway, so a new instance
     * reports 0 until setParentID is called.
     */
    public AppExamZx() {
        this.ParentID = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpeID() {
        return SpeID;
    }

    public void setSpeID(int speID) {
        SpeID = speID;
    }

    public String getSpeName() {
        return SpeName;
    }

    public void setSpeName(String speName) {
        SpeName = speName;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
