/*
 * Stores Exercise objects in the app_exam_lx SQLite table through greenDAO's AbstractDao, keyed by
 * a Long id that SQLite assigns under AUTOINCREMENT. On insert or update the base class calls
 * bindValues to fill a prepared statement; on reads it uses readKey and the readEntity pair, and
 * after an insert updateKeyAfterInsert writes the rowid back. The eight columns follow one order
 * shared by the Properties ordinals, the CREATE TABLE list, the 1-based bind indices and the
 * 0-based cursor offsets, so they must be changed together. No field needs conversion beyond
 * Integer to long and back.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_lx".
*/
public class ExerciseDao extends AbstractDao<Exercise, Long> {

    /**
     * Must stay equal to the table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "app_exam_lx";

    /**
     * Properties of entity Exercise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 links Id to cursor offset + 0 and bind index 1; the true flag marks the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SQH = new Property(1, Integer.class, "SQH", false, "SQH");
        public final static Property DriveType = new Property(2, String.class, "DriveType", false, "DriveType");
        public final static Property TikuID = new Property(3, String.class, "TikuID", false, "TikuID");
        /**
         * SortID is an Integer in an INTEGER column here, while ExaminationDao stores a field of
         * the same name as TEXT.
         */
        public final static Property SortID = new Property(4, Integer.class, "SortID", false, "SortID");
        public final static Property BaseID = new Property(5, String.class, "BaseID", false, "BaseID");
        public final static Property BaseDa = new Property(6, String.class, "BaseDa", false, "BaseDa");
        public final static Property UserDa = new Property(7, String.class, "UserDa", false, "UserDa");
    }


    public ExerciseDao(DaoConfig config) {
        super(config);
    }
    
    public ExerciseDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so repeated calls leave an existing
        // table and its rows as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes id the rowid and keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_lx\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SQH\" INTEGER," + // 1: SQH
                "\"DriveType\" TEXT," + // 2: DriveType
                "\"TikuID\" TEXT," + // 3: TikuID
                "\"SortID\" INTEGER," + // 4: SortID
                "\"BaseID\" TEXT," + // 5: BaseID
                "\"BaseDa\" TEXT," + // 6: BaseDa
                "\"UserDa\" TEXT);"); // 7: UserDa
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the DROP fails with an SQLiteException when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_lx\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise entity) {
        // The statement is reused for each entity, so clearing it first makes every field skipped
        // below go in as NULL instead of a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound when id is null lets SQLite choose the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer SQH = entity.getSQH();
        if (SQH != null) {
            // Integer values are widened to long for binding; an SQH of 3 is stored as 3 and read
            // back by getInt as 3.
            stmt.bindLong(2, SQH);
        }
 
        String DriveType = entity.getDriveType();
        if (DriveType != null) {
            stmt.bindString(3, DriveType);
        }
 
        String TikuID = entity.getTikuID();
        if (TikuID != null) {
            stmt.bindString(4, TikuID);
        }
 
        Integer SortID = entity.getSortID();
        if (SortID != null) {
            // Same widening as SQH; a null SortID stays unbound and is stored as NULL.
            stmt.bindLong(5, SortID);
        }
 
        String BaseID = entity.getBaseID();
        if (BaseID != null) {
            stmt.bindString(6, BaseID);
        }
 
        String BaseDa = entity.getBaseDa();
        if (BaseDa != null) {
            stmt.bindString(7, BaseDa);
        }
 
        String UserDa = entity.getUserDa();
        if (UserDa != null) {
            stmt.bindString(8, UserDa);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key column at offset, or null when it is NULL, so the base class can
        // look up an entity before reading the rest of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Exercise readEntity(Cursor cursor, int offset) {
        // Reads eight consecutive columns from offset, checking isNull first so an SQL NULL
        // becomes a Java null rather than a getter default.
        Exercise entity = new Exercise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // SQH
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // DriveType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // TikuID
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // SortID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // BaseID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // BaseDa
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // UserDa
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Exercise entity, int offset) {
        // Same mapping as the constructor form above, but it writes into an existing instance so a
        // cached Exercise can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSQH(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDriveType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTikuID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortID(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBaseID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBaseDa(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserDa(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Exercise entity, long rowId) {
        // The rowid SQLite returns is the INTEGER PRIMARY KEY id, so storing it ties the object to
        // its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Exercise entity) {
        // Yields null for a null entity and for one without an id, i.e. one that has not been
        // inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update and refresh exercise rows.
        return true;
    }
    
}
