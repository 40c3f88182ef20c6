/*
 * Persists Examination objects in the app_exam_ks SQLite table through greenDAO's AbstractDao,
 * with a Long key that SQLite assigns under AUTOINCREMENT. The base class drives the flow.
 * bindValues fills a prepared statement for insert or update, readKey and the two readEntity
 * methods turn cursor rows back into objects, and updateKeyAfterInsert writes the new rowid into
 * the entity. All eleven columns keep one fixed order, shared by the Properties ordinals, the
 * CREATE TABLE list, the 1-based bind indices and the 0-based cursor offsets. BeginDT and EndDT
 * are stored as INTEGER milliseconds.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_ks".
*/
public class ExaminationDao extends AbstractDao<Examination, Long> {

    /**
     * Must stay equal to the table name in the CREATE and DROP statements below, or queries that
     * use it would target another table.
     */
    public static final String TABLENAME = "app_exam_ks";

    /**
     * Properties of entity Examination.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 ties Id to cursor offset + 0 and bind index 1; the true flag marks the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * SQH and ExamPoint are Integer properties stored in INTEGER columns, so they are bound
         * with bindLong and read back with getInt.
         */
        public final static Property SQH = new Property(1, Integer.class, "SQH", false, "SQH");
        public final static Property DriveType = new Property(2, String.class, "DriveType", false, "DriveType");
        public final static Property TikuID = new Property(3, String.class, "TikuID", false, "TikuID");
        public final static Property ExamPoint = new Property(4, Integer.class, "ExamPoint", false, "ExamPoint");
        public final static Property ExamID = new Property(5, String.class, "ExamID", false, "ExamID");
        /**
         * SortID here is a String in a TEXT column, while ExerciseDao keeps a field of the same
         * name as Integer, so values are not compared the same way across the two tables.
         */
        public final static Property SortID = new Property(6, String.class, "SortID", false, "SortID");
        public final static Property ExamDa = new Property(7, String.class, "ExamDa", false, "ExamDa");
        public final static Property UserDa = new Property(8, String.class, "UserDa", false, "UserDa");
        public final static Property BeginDT = new Property(9, java.util.Date.class, "BeginDT", false, "BeginDT");
        public final static Property EndDT = new Property(10, java.util.Date.class, "EndDT", false, "EndDT");
    }


    public ExaminationDao(DaoConfig config) {
        super(config);
    }
    
    public ExaminationDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing schema leaves the table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes id the rowid and keeps SQLite from reusing the id of a deleted exam
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_ks\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SQH\" INTEGER," + // 1: SQH
                "\"DriveType\" TEXT," + // 2: DriveType
                "\"TikuID\" TEXT," + // 3: TikuID
                "\"ExamPoint\" INTEGER," + // 4: ExamPoint
                "\"ExamID\" TEXT," + // 5: ExamID
                "\"SortID\" TEXT," + // 6: SortID
                "\"ExamDa\" TEXT," + // 7: ExamDa
                "\"UserDa\" TEXT," + // 8: UserDa
                "\"BeginDT\" INTEGER," + // 9: BeginDT
                "\"EndDT\" INTEGER);"); // 10: EndDT
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_ks\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Examination entity) {
        // Clearing first matters because the statement is reused: any null field below stays
        // unbound and is written as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null parameter 1 stays NULL, and on insert SQLite fills in the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer SQH = entity.getSQH();
        if (SQH != null) {
            // The Integer is unboxed and widened to long, so an SQH of 7 is stored as 7 and getInt
            // returns 7 when it is read back.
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
 
        Integer ExamPoint = entity.getExamPoint();
        if (ExamPoint != null) {
            stmt.bindLong(5, ExamPoint);
        }
 
        String ExamID = entity.getExamID();
        if (ExamID != null) {
            stmt.bindString(6, ExamID);
        }
 
        String SortID = entity.getSortID();
        if (SortID != null) {
            stmt.bindString(7, SortID);
        }
 
        String ExamDa = entity.getExamDa();
        if (ExamDa != null) {
            stmt.bindString(8, ExamDa);
        }
 
        String UserDa = entity.getUserDa();
        if (UserDa != null) {
            stmt.bindString(9, UserDa);
        }
 
        java.util.Date BeginDT = entity.getBeginDT();
        if (BeginDT != null) {
            // A BeginDT with getTime() of 2000 is stored as 2000, and readEntity turns it back
            // into new Date(2000); EndDT follows the same rule at index 11.
            stmt.bindLong(10, BeginDT.getTime());
        }
 
        java.util.Date EndDT = entity.getEndDT();
        if (EndDT != null) {
            stmt.bindLong(11, EndDT.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, which callers use to find the entity without
        // building it; a NULL id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Examination readEntity(Cursor cursor, int offset) {
        // Reads eleven consecutive columns from offset, checking isNull before each getter so an
        // SQL NULL becomes a Java null in the matching field.
        Examination entity = new Examination( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // SQH
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // DriveType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // TikuID
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // ExamPoint
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ExamID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // SortID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ExamDa
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // UserDa
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // BeginDT
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)) // EndDT
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Examination entity, int offset) {
        // Fills an existing Examination with the same column mapping as the constructor form, so a
        // cached object can be refreshed without replacing it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSQH(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDriveType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTikuID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExamPoint(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExamID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExamDa(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserDa(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBeginDT(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setEndDT(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Examination entity, long rowId) {
        // The rowid from the insert equals the INTEGER PRIMARY KEY id, so copying it into the
        // entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Examination entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update and refresh exam rows.
        return true;
    }
    
}
