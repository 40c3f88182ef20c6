/*
 * Maps SpecialExam objects to and from the app_exam_zx table for greenDAO's AbstractDao, which
 * runs its generic insert, load, update and delete work through the hooks here. The Properties
 * ordinals, the column order in createTable, the cursor offsets in readEntity and the statement
 * indexes in bindValues all describe one layout, so they must change together. The key is the Long
 * id column, and an entity whose id is null receives the row id SQLite assigns when it is
 * inserted.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_zx".
*/
public class SpecialExamDao extends AbstractDao<SpecialExam, Long> {

    public static final String TABLENAME = "app_exam_zx";

    /**
     * Properties of entity SpecialExam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; each ordinal equals its cursor offset in readEntity and is
         * one less than its bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SpeID = new Property(1, Integer.class, "SpeID", false, "SpeID");
        public final static Property SpeName = new Property(2, String.class, "SpeName", false, "SpeName");
        public final static Property ParentID = new Property(3, Integer.class, "ParentID", false, "ParentID");
    }


    public SpecialExamDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialExamDao(DaoConfig config, BaseDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite may hand out the id of a deleted highest row again.
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_zx\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SpeID\" INTEGER," + // 1: SpeID
                "\"SpeName\" TEXT," + // 2: SpeName
                "\"ParentID\" INTEGER);"); // 3: ParentID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_zx\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SpecialExam entity) {
        // Clearing first makes every column skipped below bind as NULL, instead of keeping a value
        // bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert lets SQLite pick the key.
            stmt.bindLong(1, id);
        }
 
        Integer SpeID = entity.getSpeID();
        if (SpeID != null) {
            stmt.bindLong(2, SpeID);
        }
 
        String SpeName = entity.getSpeName();
        if (SpeName != null) {
            stmt.bindString(3, SpeName);
        }
 
        Integer ParentID = entity.getParentID();
        if (ParentID != null) {
            stmt.bindLong(4, ParentID);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL key returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpecialExam readEntity(Cursor cursor, int offset) {
        SpecialExam entity = new SpecialExam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // SpeID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // SpeName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // ParentID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpecialExam entity, int offset) {
        // Refreshes an object the caller already holds, overwriting every field in place, with
        // null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpeID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSpeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentID(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SpecialExam entity, long rowId) {
        // After an insert, the SQLite row id is stored on the entity, so a null id becomes the
        // assigned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpecialExam entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
