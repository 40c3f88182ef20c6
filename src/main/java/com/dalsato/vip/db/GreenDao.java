/*
 * Lazily builds and caches one writable database and DAO session for each of two greenDAO
 * databases, a base one and a user one, with file names taken from Variable. The session getters
 * create the master on demand, so callers can ask for a session directly. The Context is used only
 * on the call that builds a master; later calls return the cached object whatever context they
 * pass. release tears down only the base side.
 */
package com.dalsato.vip.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsato.vip.common.Variable;
import com.dalsato.vip.greendao.BaseDaoMaster;
import com.dalsato.vip.greendao.BaseDaoSession;
import com.dalsato.vip.greendao.UserDaoMaster;
import com.dalsato.vip.greendao.UserDaoSession;

/***
 * 数据库管理类
 */
public class GreenDao {

    private static BaseDaoMaster baseDaoMaster;
    private static UserDaoMaster userDaoMaster;
    private static BaseDaoSession baseDaoSession;
    private static UserDaoSession userDaoSession;

    public static BaseDaoMaster getBaseDaoMaster(Context context) {
        if (baseDaoMaster == null) {
            BaseDaoMaster.OpenHelper helper = new BaseDaoMaster.DevOpenHelper(context, Variable.DATABASE_NAME_BASE, null);
            // Only the master wrapping the opened database is kept, not the helper.
            baseDaoMaster = new BaseDaoMaster(helper.getWritableDatabase());
        }
        return baseDaoMaster;
    }

    public static UserDaoMaster getUserDaoMaster(Context context) {
        if (userDaoMaster == null) {
            UserDaoMaster.OpenHelper helper = new UserDaoMaster.DevOpenHelper(context, Variable.DATABASE_NAME_USER, null);
            userDaoMaster = new UserDaoMaster(helper.getWritableDatabase());
        }
        return userDaoMaster;
    }

    public static BaseDaoSession getBaseDaoSession(Context context) {
        if (baseDaoSession == null) {
            if (baseDaoMaster == null) {
                baseDaoMaster = getBaseDaoMaster(context);
            }
            baseDaoSession = baseDaoMaster.newSession();
        }
        return baseDaoSession;
    }

    public static UserDaoSession getUserDaoSession(Context context) {
        if (userDaoSession == null) {
            if (userDaoMaster == null) {
                userDaoMaster = getUserDaoMaster(context);
            }
            userDaoSession = userDaoMaster.newSession();
        }
        return userDaoSession;
    }

    public static void release() {
        if (baseDaoSession != null) {
            // clear empties the session's entity cache before the reference is dropped, so
            // entities fetched earlier are no longer tracked by it.
            baseDaoSession.clear();
            baseDaoSession = null;
        }
        if (baseDaoMaster != null) {
            SQLiteDatabase sqLiteDatabase = baseDaoMaster.getDatabase();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            // Nulling the field after closing makes the next getBaseDaoMaster or getBaseDaoSession
            // call reopen the database instead of returning a closed one.
            baseDaoMaster = null;
        }

    }
}
