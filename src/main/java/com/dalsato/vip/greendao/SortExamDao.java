/*
 * Maps SortExam objects to the app_exam_sort SQLite table through greenDAO's AbstractDao, keyed by
 * a Long id. The id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the
 * highest id after that row is deleted. The base class calls bindValues for writes, readKey and
 * readEntity for reads, and updateKeyAfterInsert to write the new rowid back. The five columns
 * share one order across the Properties ordinals, the CREATE TABLE list, the bind indices and the
 * cursor offsets.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_sort".
*/
public class SortExamDao extends AbstractDao<SortExam, Long> {

    /**
     * Must stay equal to the table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "app_exam_sort";

    /**
     * Properties of entity SortExam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and bind index 1; the true flag marks the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TikuID = new Property(1, String.class, "TikuID", false, "TikuID");
        public final static Property SortID = new Property(2, Integer.class, "SortID", false, "SortID");
        public final static Property SortName = new Property(3, String.class, "SortName", false, "SortName");
        public final static Property DriveType = new Property(4, String.class, "DriveType", false, "DriveType");
    }


    public SortExamDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This DAO belongs to BaseDaoSession, like MainExamDao.
     */
    public SortExamDao(DaoConfig config, BaseDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS, so an existing table survives repeated calls.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_sort\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TikuID\" TEXT," + // 1: TikuID
                "\"SortID\" INTEGER," + // 2: SortID
                "\"SortName\" TEXT," + // 3: SortName
                "\"DriveType\" TEXT);"); // 4: DriveType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_sort\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SortExam entity) {
        // Clearing is required because the statement is reused: every null field below stays
        // unbound and is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null parameter 1 stays NULL, and SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String TikuID = entity.getTikuID();
        if (TikuID != null) {
            stmt.bindString(2, TikuID);
        }
 
        Integer SortID = entity.getSortID();
        if (SortID != null) {
            // The Integer is widened to long for binding and comes back through getInt, so a
            // SortID of 5 round-trips as 5.
            stmt.bindLong(3, SortID);
        }
 
        String SortName = entity.getSortName();
        if (SortName != null) {
            stmt.bindString(4, SortName);
        }
 
        String DriveType = entity.getDriveType();
        if (DriveType != null) {
            stmt.bindString(5, DriveType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SortExam readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns from offset, checking isNull first so an SQL NULL becomes
        // a Java null.
        SortExam entity = new SortExam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // TikuID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // SortID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // SortName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // DriveType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SortExam entity, int offset) {
        // Uses the same mapping as the constructor form but writes into an existing instance, so a
        // cached SortExam can be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTikuID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortID(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDriveType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SortExam entity, long rowId) {
        // The returned rowid is the INTEGER PRIMARY KEY id, so storing it ties the entity to its
        // new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SortExam entity) {
        // Gives null for a null entity and for one with no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update and refresh these rows.
        return true;
    }
    
}
