/*
 * Maps WrongCollection objects to and from the app_exam_ctj table through greenDAO's AbstractDao,
 * which calls these hooks for its generic insert, query, update and delete work. The ten columns
 * are described four times: as Properties ordinals, as createTable columns, as readEntity cursor
 * offsets and as bindValues indexes, and all four must change together. SQLite assigns the Long id
 * key when it is null, and java.util.Date values are stored as INTEGER milliseconds. The DAO is
 * constructed with a UserDaoSession rather than the BaseDaoSession used by SpecialExamDao.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_ctj".
*/
public class WrongCollectionDao extends AbstractDao<WrongCollection, Long> {

    public static final String TABLENAME = "app_exam_ctj";

    /**
     * Properties of entity WrongCollection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 9 and match the cursor offsets; bind indexes in bindValues are
         * the ordinal plus one, so DT at ordinal 6 binds at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SQH = new Property(1, Integer.class, "SQH", false, "SQH");
        public final static Property DriveType = new Property(2, String.class, "DriveType", false, "DriveType");
        public final static Property TikuID = new Property(3, String.class, "TikuID", false, "TikuID");
        public final static Property SortID = new Property(4, Integer.class, "SortID", false, "SortID");
        public final static Property BaseID = new Property(5, String.class, "BaseID", false, "BaseID");
        /**
         * A Date property whose column holds epoch milliseconds as INTEGER; see createTable and
         * bindValues.
         */
        public final static Property DT = new Property(6, java.util.Date.class, "DT", false, "DT");
        public final static Property ErrCount = new Property(7, Integer.class, "ErrCount", false, "ErrCount");
        public final static Property RightCount = new Property(8, Integer.class, "RightCount", false, "RightCount");
        public final static Property Status = new Property(9, Integer.class, "Status", false, "Status");
    }


    public WrongCollectionDao(DaoConfig config) {
        super(config);
    }
    
    public WrongCollectionDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation do nothing on an existing table instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, unlike app_exam_zx,
        // whose plain INTEGER PRIMARY KEY can reuse the highest id.
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_ctj\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SQH\" INTEGER," + // 1: SQH
                "\"DriveType\" TEXT," + // 2: DriveType
                "\"TikuID\" TEXT," + // 3: TikuID
                "\"SortID\" INTEGER," + // 4: SortID
                "\"BaseID\" TEXT," + // 5: BaseID
                "\"DT\" INTEGER," + // 6: DT
                "\"ErrCount\" INTEGER," + // 7: ErrCount
                "\"RightCount\" INTEGER," + // 8: RightCount
                "\"Status\" INTEGER);"); // 9: Status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_ctj\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WrongCollection entity) {
        // Bindings are cleared first, so each null field skipped below goes in as NULL rather than
        // as a value left over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer SQH = entity.getSQH();
        if (SQH != null) {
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
            stmt.bindLong(5, SortID);
        }
 
        String BaseID = entity.getBaseID();
        if (BaseID != null) {
            stmt.bindString(6, BaseID);
        }
 
        java.util.Date DT = entity.getDT();
        if (DT != null) {
            // Stored as getTime(), in milliseconds since the epoch; for example, a Date 1000 ms
            // past the epoch binds as 1000, and time zone plays no part.
            stmt.bindLong(7, DT.getTime());
        }
 
        Integer ErrCount = entity.getErrCount();
        if (ErrCount != null) {
            stmt.bindLong(8, ErrCount);
        }
 
        Integer RightCount = entity.getRightCount();
        if (RightCount != null) {
            stmt.bindLong(9, RightCount);
        }
 
        Integer Status = entity.getStatus();
        if (Status != null) {
            stmt.bindLong(10, Status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key alone, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WrongCollection readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the ten columns starting at offset; each NULL column becomes
        // null, and DT is rebuilt with new Date from the stored milliseconds.
        WrongCollection entity = new WrongCollection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // SQH
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // DriveType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // TikuID
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // SortID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // BaseID
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // DT
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // ErrCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // RightCount
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // Status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WrongCollection entity, int offset) {
        // Overwrites all ten fields of an object the caller already holds, using the same
        // conversions as above, so that object can be refreshed without creating a new instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSQH(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDriveType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTikuID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortID(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBaseID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDT(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setErrCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRightCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WrongCollection entity, long rowId) {
        // Copies the row id from the insert onto the entity, so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WrongCollection entity) {
        // A null entity yields a null key instead of an exception.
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
