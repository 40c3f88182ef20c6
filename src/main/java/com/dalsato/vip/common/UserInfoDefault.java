/*
 * Keeps one process-wide UserInfo in a static field and persists it through DBUtils under the key
 * "user_info". Getters go through returnValues, which loads the stored record while the field is
 * null and otherwise reuses the cached object. Each setter changes the cached object in place and
 * then rewrites the whole record.
 */
package com.dalsato.vip.common;

import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.utils.DBUtils;

public class UserInfoDefault {

    /**
     * Null until init, setValues or a successful load in returnValues fills it; a getter that
     * finds no stored record hands back a throwaway UserInfo and leaves this null.
     */
    private static UserInfo mUserInfo;

    /**
     * Only creates an empty UserInfo; it neither loads nor persists. Because returnValues reads
     * the database only while the field is null, calling init first means a previously stored
     * record is never read.
     */
    public static void init() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
    }

    public static String getUnkey() {
        return returnValues().getUnkey();
    }

    /**
     * Setters use mUserInfo directly instead of going through returnValues, so calling one while
     * the field is null throws NullPointerException; init, setValues or a getter that found stored
     * data must run first.
     */
    public static void setUnkey(String unkey) {
        mUserInfo.setUnkey(unkey);
        updateUserKvDao();
    }

    public static String getKmType() {
        return returnValues().getKmType();
    }

    public void setKmType(String kmType) {
        mUserInfo.setKmType(kmType);
        updateUserKvDao();
    }

    public static String getExpDT() {
        return returnValues().getExpDT();
    }

    /**
     * 设置过期时间
     *
     * @param ExpDT 过期时间
     */
    public static void setExpDT(String ExpDT) {
        mUserInfo.setExpDT(ExpDT);
        updateUserKvDao();
    }

    public static String getContacts_tel() {
        return returnValues().getContacts_tel();
    }

    /**
     * 设置联系人tel
     *
     * @param contacts_tel 联系人tel
     */
    public static void setContacts_tel(String contacts_tel) {
        mUserInfo.setContacts_tel(contacts_tel);
        updateUserKvDao();
    }

    public static String getContacts_name() {
        return returnValues().getContacts_name();
    }

    /**
     * 设置联系人名字
     *
     * @param contacts_name 联系人名字
     */
    public static void setContacts_name(String contacts_name) {
        mUserInfo.setContacts_name(contacts_name);
        updateUserKvDao();
    }

    public static String getContacts_wx() {
        return returnValues().getContacts_wx();
    }

    public void setContacts_wx(String contacts_wx) {
        mUserInfo.setContacts_wx(contacts_wx);
        updateUserKvDao();
    }

    public static String getContacts_qq() {
        return returnValues().getContacts_qq();
    }

    public static void setContacts_qq(String contacts_qq) {
        mUserInfo.setContacts_qq(contacts_qq);
        updateUserKvDao();
    }

    public static String getSex() {
        return returnValues().getSex();
    }

    public static void setSex(String sex) {
        mUserInfo.setSex(sex);
        updateUserKvDao();
    }

    public static String getName() {
        return returnValues().getName();
    }

    public static void setName(String name) {
        mUserInfo.setName(name);
        updateUserKvDao();
    }

    public static String getUn() {
        return returnValues().getUn();
    }

    public static void setUn(String un) {
        mUserInfo.setUn(un);
        updateUserKvDao();
    }

    public static String getSQH() {
        // Returns the literal "0" regardless of what is stored; the UserInfo is never read here.
        return "0";
    }

    public static String getPlayurl() {
        return returnValues().getPlayurl();
    }

    public static String getTAG() {
        return returnValues().getTAG();
    }

    public static String getChktime() {
        return returnValues().getChktime();
    }

    public static String getExamImg() {
        return returnValues().getHotUpdate().getExamImg();
    }

    public static String getExamSql() {
        return returnValues().getHotUpdate().getExamSql();
    }

    public static String getUserSql() {
        return returnValues().getHotUpdate().getUserSql();
    }

    private static void updateUserKvDao() {
        // Writes the whole cached object, not just the changed field, so each setter call costs
        // one full insert-or-update of the user_info entry.
        DBUtils.insertOrUpdateAppKvData("user_info", mUserInfo);
    }

    public static void setValues(UserInfo userInfo) {
        mUserInfo = userInfo;
        updateUserKvDao();
    }

    public static UserInfo returnValues() {
        if (mUserInfo == null) {
            mUserInfo = (UserInfo) DBUtils.getAppKvDataValue("user_info", null, UserInfo.class);
        }
        // Example: with nothing stored, the first call finds the field null, the load yields null,
        // and a new empty UserInfo is returned but not cached, so the next call tries the load
        // again.
        return mUserInfo == null ? new UserInfo() : mUserInfo;
    }
}
