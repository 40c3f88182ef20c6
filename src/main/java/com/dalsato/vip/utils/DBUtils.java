/*
 * Reads and writes string values in the key-value table managed by SQLiteManager, keyed by a
 * string and looked up together with a Date exp. Readers return the stored text directly, or
 * decode it from JSON with Utils.fromJson into a Class or a Gson TypeToken type. Writers turn
 * objects into JSON with Utils.toJson before storing.
 */
package com.dalsato.vip.utils;

import com.google.gson.reflect.TypeToken;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.AppKv;

import java.util.Date;

public class DBUtils {

    /**
     * 获取某个AppKv的值
     * @param key
     * @param exp
     * @return
     */
    public static String getAppKvDataValue(String key,Date exp){
        AppKv appkv = SQLiteManager.instance().getAppKvDataSQL(key,exp);
        return appkv != null ? appkv.getAppVal() : null;
    }

    /**
     * 获取某个AppKv 的值
     * @param key kvkey
     * @param tclass 返回值的类型
     * @return 这个kvkey对应的数据
     */
    public static Object getAppKvDataValue(String key,Date exp,Class tclass){
        AppKv appKv = SQLiteManager.instance().getAppKvDataSQL(key,exp);
        // Returns null both when no row matches and when the stored value is empty, so callers
        // cannot tell these cases apart.
        return appKv != null && !StringUtils.isEmpty(appKv.getAppVal()) ? Utils.fromJson(appKv.getAppVal(),tclass) : null;
    }
    public static Object getAppKvDataValue(String key,Date exp, TypeToken<?> typeToken){
        AppKv appKv = SQLiteManager.instance().getAppKvDataSQL(key,exp);
        return appKv != null && !StringUtils.isEmpty(appKv.getAppVal()) ? Utils.fromJson(appKv.getAppVal(),typeToken) : null;
    }

    /**
     * 设置AppKv key对应的值
     * @param key
     * @param obj
     */
    public static void insertOrUpdateAppKvData(String key,Object obj){
        String jsonStr = Utils.toJson(obj);
        // The overload is chosen at compile time. A String-typed argument goes straight to the
        // String overload and is stored as-is, while anything typed as Object, even a String,
        // passes through Utils.toJson.
        insertOrUpdateAppKvData(key,jsonStr);
    }

    /**
     * 设置key 对应的值
     * @param key
     * @param value
     */
    public static void insertOrUpdateAppKvData(String key,String value){
        AppKv appKv = new AppKv();
        appKv.setAppKey(key);
        appKv.setAppVal(value);
        SQLiteManager.instance().insertOrUpdateAppKvData(appKv);
    }

}
