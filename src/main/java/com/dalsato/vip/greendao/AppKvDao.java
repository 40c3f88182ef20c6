/*
 * Maps AppKv objects to rows of the app_kv SQLite table through greenDAO's AbstractDao, keyed by a
 * Long id. createTable and dropTable manage the schema. On writes the base class calls bindValues
 * to fill a prepared statement, and on reads it calls readKey and readEntity against a cursor.
 * Column order is shared by the Properties ordinals, the CREATE TABLE list, the bind indices and
 * the cursor offsets, so a column change must be made in all four places. The three Date fields
 * are stored as INTEGER milliseconds from getTime() and rebuilt with new Date(long).
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_kv".
*/
public class AppKvDao extends AbstractDao<AppKv, Long> {

    /**
     * Must match the table name quoted in the CREATE and DROP statements below, or queries built
     * from it would address a different table.
     */
    public static final String TABLENAME = "app_kv";

    /**
     * Properties of entity AppKv.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: Id at 0 matches cursor offset + 0 and bind
         * index 1, and the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property AppKey = new Property(1, String.class, "appKey", false, "app_key");
        public final static Property AppVal = new Property(2, String.class, "appVal", false, "app_val");
        public final static Property AppExp = new Property(3, java.util.Date.class, "appExp", false, "app_exp");
        public final static Property AppCdt = new Property(4, java.util.Date.class, "appCdt", false, "app_cdt");
        public final static Property AppUdt = new Property(5, java.util.Date.class, "appUdt", false, "app_udt");
    }


    public AppKvDao(DaoConfig config) {
        super(config);
    }
    
    public AppKvDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "app_kv" (...), so
        // it does nothing on an existing schema instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes id the SQLite rowid and stops SQLite from
        // handing out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"app_kv\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"app_key\" TEXT," + // 1: appKey
                "\"app_val\" TEXT," + // 2: appVal
                "\"app_exp\" INTEGER," + // 3: appExp
                "\"app_cdt\" INTEGER," + // 4: appCdt
                "\"app_udt\" INTEGER);"); // 5: appUdt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_kv\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppKv entity) {
        // The statement is reused between entities, so bindings are cleared first; a null field is
        // then left unbound and is written as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the next rowid, which
        // updateKeyAfterInsert later copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appKey = entity.getAppKey();
        if (appKey != null) {
            stmt.bindString(2, appKey);
        }
 
        String appVal = entity.getAppVal();
        if (appVal != null) {
            stmt.bindString(3, appVal);
        }
 
        java.util.Date appExp = entity.getAppExp();
        if (appExp != null) {
            // A Date whose getTime() is 1500 is stored as 1500 and read back by readEntity as new
            // Date(1500).
            stmt.bindLong(4, appExp.getTime());
        }
 
        java.util.Date appCdt = entity.getAppCdt();
        if (appCdt != null) {
            stmt.bindLong(5, appCdt.getTime());
        }
 
        java.util.Date appUdt = entity.getAppUdt();
        if (appUdt != null) {
            stmt.bindLong(6, appUdt.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. Offset moves the start of this entity's columns when other
        // columns come first in the cursor, so offset 3 reads the id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppKv readEntity(Cursor cursor, int offset) {
        // Checks isNull before each typed getter, so a NULL column becomes a Java null rather than
        // whatever value the getter would return.
        AppKv entity = new AppKv( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appVal
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // appExp
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // appCdt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // appUdt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppKv entity, int offset) {
        // Same column mapping as the constructor form above, but it overwrites the fields of an
        // existing instance, so a cached object can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppExp(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setAppCdt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setAppUdt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppKv entity, long rowId) {
        // Because id is declared INTEGER PRIMARY KEY, the rowid from the insert is the id, and
        // storing it keeps the object and the row in step.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppKv entity) {
        // A null entity gives a null key instead of throwing, and so does an entity that has no id
        // yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run update and refresh operations for this
        // entity.
        return true;
    }
    
}
