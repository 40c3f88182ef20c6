/*
 * Creates, drops and registers the four exam tables and their DAOs, and opens sessions over one
 * SQLiteDatabase. The constructor registers each DAO class so daoConfigMap is filled before
 * newSession hands it to BaseDaoSession. OpenHelper creates all tables on a fresh database,
 * passing Variable.DATABASE_VERSION as the version SQLiteOpenHelper compares to choose onCreate or
 * onUpgrade.
 */
package com.dalsato.vip.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsato.vip.common.Variable;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
*/ 
public class BaseDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        BaseExamDao.createTable(db, ifNotExists);
        MainExamDao.createTable(db, ifNotExists);
        SortExamDao.createTable(db, ifNotExists);
        SpecialExamDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BaseExamDao.dropTable(db, ifExists);
        MainExamDao.dropTable(db, ifExists);
        SortExamDao.dropTable(db, ifExists);
        SpecialExamDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses must supply onUpgrade; SQLiteOpenHelper calls onCreate only the first time the
     * database is created.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, Variable.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + Variable.DATABASE_VERSION);
            // ifNotExists true keeps this from failing if a table is already present.
            createAllTables(db, true);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping before onCreate means every stored row is lost on each upgrade, for example
            // from version 1 to 2.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public BaseDaoMaster(SQLiteDatabase db) {
        super(db, Variable.DATABASE_VERSION);
        registerDaoClass(BaseExamDao.class);
        registerDaoClass(MainExamDao.class);
        registerDaoClass(SortExamDao.class);
        registerDaoClass(SpecialExamDao.class);
    }
    
    @Override
    public BaseDaoSession newSession() {
        // Default sessions use a Session identity scope, so one session returns the same object
        // for the same key.
        return new BaseDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public BaseDaoSession newSession(IdentityScopeType type) {
        return new BaseDaoSession(db, type, daoConfigMap);
    }
}
