/*
 * Serializable account record of plain string fields, plus a nested HotUpdateBean that holds three
 * more strings. Every field has an unguarded getter and setter, so any field may be null until it
 * is set. No validation, parsing or defaults happen here.
 */
package com.dalsato.vip.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming a
 * field changes it, and copies serialized before the change then fail to load.
 */
public class UserInfo implements Serializable {

    private String un;
    private String unkey;
    private String kmType;
    /**
     * Kept as a String rather than a date type, so any parsing or comparison of it happens outside
     * this class.
     */
    private String ExpDT;
    private String TAG;
    /**
     * Also a plain String, with no format enforced by the setter.
     */
    private String chktime;
    private String Sex;
    private String Name;
    private String contacts_name;
    private String contacts_tel;
    private String contacts_wx;
    private String contacts_qq;
    private String playurl;
    /**
     * Its type must stay Serializable, or serializing a UserInfo whose hotUpdate is non-null
     * throws NotSerializableException.
     */
    private HotUpdateBean hotUpdate;

    public String getContacts_tel() {
        return contacts_tel;
    }

    public void setContacts_tel(String contacts_tel) {
        this.contacts_tel = contacts_tel;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }

    public String getContacts_wx() {
        return contacts_wx;
    }

    public void setContacts_wx(String contacts_wx) {
        this.contacts_wx = contacts_wx;
    }

    public String getContacts_qq() {
        return contacts_qq;
    }

    public void setContacts_qq(String contacts_qq) {
        this.contacts_qq = contacts_qq;
    }

    public String getSex() {
        return Sex;
    }

    /**
     * The parameter shadows the capitalized field, so the this. prefix is what makes the
     * assignment reach the field; Name, ExpDT and TAG follow the same pattern.
     */
    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getUnkey() {
        return unkey;
    }

    public void setUnkey(String unkey) {
        this.unkey = unkey;
    }

    public String getKmType() {
        return kmType;
    }

    public void setKmType(String kmType) {
        this.kmType = kmType;
    }

    public String getExpDT() {
        return ExpDT;
    }

    public void setExpDT(String ExpDT) {
        this.ExpDT = ExpDT;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getChktime() {
        return chktime;
    }

    public void setChktime(String chktime) {
        this.chktime = chktime;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public HotUpdateBean getHotUpdate() {
        return hotUpdate;
    }

    public void setHotUpdate(HotUpdateBean hotUpdate) {
        this.hotUpdate = hotUpdate;
    }

    /**
     * Static nested, so it holds no hidden reference to an enclosing UserInfo and can be created
     * and serialized on its own.
     */
    public static class HotUpdateBean implements Serializable {

        private String examImg;
        private String examSql;
        private String userSql;

        public String getExamSql() {
            return examSql;
        }

        public void setExamSql(String examSql) {
            this.examSql = examSql;
        }

        public String getExamImg() {
            return examImg;
        }

        public void setExamImg(String examImg) {
            this.examImg = examImg;
        }

        public String getUserSql() {
            return userSql;
        }

        public void setUserSql(String userSql) {
            this.userSql = userSql;
        }
    }
}
