/*
 * Sets up the app's local SQLite schema of four greenDAO tables and hands out sessions over it.
 * createAllTables and dropAllTables run each table's create or drop step. The OpenHelper
 * subclasses call them when Android creates or upgrades the database file. The constructor
 * registers the same four DAO classes so that newSession can build a UserDaoSession from their
 * configs. Adding a table means adding it to all three lists and to UserDaoSession.
 */
package com.dalsato.vip.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsato.vip.common.Variable;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class UserDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * 创建数据表
     * @param db SQLiteDatabase对象
     * @param ifNotExists 是否存在
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        WrongCollectionDao.createTable(db, ifNotExists);
        ExaminationDao.createTable(db, ifNotExists);
        ExerciseDao.createTable(db, ifNotExists);
        AppKvDao.createTable(db, ifNotExists);
    }
    
    /**
     * 销毁数据表
     * @param db SQLiteDatabase对象
     * @param ifExists 是否存在
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        WrongCollectionDao.dropTable(db, ifExists);
        ExaminationDao.dropTable(db, ifExists);
        ExerciseDao.dropTable(db, ifExists);
        AppKvDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Variable.DATABASE_VERSION, not SCHEMA_VERSION, is the version Android compares with
            // the one stored in the file, so raising it is what triggers onUpgrade.
            super(context, name, factory, Variable.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + Variable.DATABASE_VERSION);
            createAllTables(db, true);
        }
    }
    
    /** 升级时删除表及数据 */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all four tables is lost on upgrade, and onCreate then rebuilds them
            // empty at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public UserDaoMaster(SQLiteDatabase db) {
        super(db, Variable.DATABASE_VERSION);
        // Each registered class gets an entry in daoConfigMap, and the session constructor looks
        // up exactly these four entries.
        registerDaoClass(WrongCollectionDao.class);
        registerDaoClass(ExaminationDao.class);
        registerDaoClass(ExerciseDao.class);
        registerDaoClass(AppKvDao.class);
    }
    
    @Override
    public UserDaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same row twice
        // through one session returns the same object.
        return new UserDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public UserDaoSession newSession(IdentityScopeType type) {
        return new UserDaoSession(db, type, daoConfigMap);
    }
    
}
