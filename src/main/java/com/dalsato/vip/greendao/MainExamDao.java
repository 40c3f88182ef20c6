/*
 * Maps MainExam objects to the app_exam_main SQLite table through greenDAO's AbstractDao, which
 * uses a Long key while the entity stores its id as Integer. readEntity reads the id with getInt,
 * getKey widens it with longValue, and updateKeyAfterInsert narrows the new rowid with an int
 * cast. The id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out an id
 * again once the row holding the highest id is deleted. Columns keep one order shared by the
 * Properties ordinals, the CREATE TABLE list, the bind indices and the cursor offsets.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_main".
*/
public class MainExamDao extends AbstractDao<MainExam, Long> {

    /**
     * Must stay equal to the table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "app_exam_main";

    /**
     * Properties of entity MainExam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Id property is typed Integer to match the entity field, although the DAO's key type
         * parameter is Long.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "id");
        public final static Property TikuID = new Property(1, String.class, "TikuID", false, "TikuID");
        public final static Property SortID = new Property(2, Integer.class, "SortID", false, "SortID");
        public final static Property Taxi = new Property(3, Integer.class, "Taxi", false, "Taxi");
        public final static Property BaseID = new Property(4, String.class, "BaseID", false, "BaseID");
        public final static Property DriveType = new Property(5, String.class, "DriveType", false, "DriveType");
    }


    public MainExamDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This DAO is paired with BaseDaoSession, while AppKvDao, ExaminationDao and ExerciseDao take
     * a UserDaoSession.
     */
    public MainExamDao(DaoConfig config, BaseDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS, so an existing table and its rows stay untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, id is still the rowid, but SQLite can reuse the highest id after
        // that row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_main\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TikuID\" TEXT," + // 1: TikuID
                "\"SortID\" INTEGER," + // 2: SortID
                "\"Taxi\" INTEGER," + // 3: Taxi
                "\"BaseID\" TEXT," + // 4: BaseID
                "\"DriveType\" TEXT);"); // 5: DriveType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_main\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MainExam entity) {
        // Bindings are cleared so each field skipped below is written as NULL instead of a value
        // from the last entity bound to this reused statement.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the rowid on insert; a set id is widened
            // from int to long for binding.
            stmt.bindLong(1, id);
        }
 
        String TikuID = entity.getTikuID();
        if (TikuID != null) {
            stmt.bindString(2, TikuID);
        }
 
        Integer SortID = entity.getSortID();
        if (SortID != null) {
            stmt.bindLong(3, SortID);
        }
 
        Integer Taxi = entity.getTaxi();
        if (Taxi != null) {
            stmt.bindLong(4, Taxi);
        }
 
        String BaseID = entity.getBaseID();
        if (BaseID != null) {
            stmt.bindString(5, BaseID);
        }
 
        String DriveType = entity.getDriveType();
        if (DriveType != null) {
            stmt.bindString(6, DriveType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key as Long through getLong, while readEntity stores the same column in an
        // Integer field.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MainExam readEntity(Cursor cursor, int offset) {
        // The id is read with getInt to fit the Integer field; a NULL column becomes a null id.
        MainExam entity = new MainExam( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // TikuID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // SortID
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Taxi
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // BaseID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // DriveType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MainExam entity, int offset) {
        // Fills an existing MainExam with the same column mapping as the constructor form, for
        // refreshing a cached object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTikuID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortID(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTaxi(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBaseID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDriveType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MainExam entity, long rowId) {
        // The narrowing cast keeps the value only while rowId fits in an int; a rowid of 42
        // becomes the Integer 42, and the Long 42 is returned as the key.
        entity.setId((int) rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MainExam entity) {
        if(entity != null) {
            // Widens the Integer id to Long, so an id of 42 gives key 42L and a null id gives a
            // null key.
            return entity.getId() != null ? entity.getId().longValue() : null;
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
