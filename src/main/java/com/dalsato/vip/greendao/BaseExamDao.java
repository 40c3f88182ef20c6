/*
 * Maps BaseExam objects to rows of app_exam_base for greenDAO, keyed by the text column BaseID.
 * The static methods create and drop the table, and the overrides convert both ways: bindValues
 * fills an insert or update statement from an entity, and the readEntity methods rebuild one from
 * a cursor. Column position is the shared contract: Property ordinal n, cursor offset plus n and
 * statement index n plus 1 all name the same column, so adding or moving a field means changing
 * all of them and the CREATE TABLE text together.
 */
package com.dalsato.vip.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_exam_base".
*/
public class BaseExamDao extends AbstractDao<BaseExam, String> {

    public static final String TABLENAME = "app_exam_base";

    /**
     * Properties of entity BaseExam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary key flag and column
         * name; only BaseID is marked as the key.
         */
        public final static Property BaseID = new Property(0, String.class, "BaseID", true, "BaseID");
        public final static Property Tm = new Property(1, String.class, "tm", false, "tm");
        public final static Property Tp = new Property(2, String.class, "tp", false, "tp");
        public final static Property Da = new Property(3, String.class, "da", false, "da");
        public final static Property Tx = new Property(4, Integer.class, "tx", false, "tx");
        public final static Property EasyRank = new Property(5, Integer.class, "EasyRank", false, "EasyRank");
        public final static Property SpecialID = new Property(6, String.class, "SpecialID", false, "SpecialID");
        public final static Property Fx = new Property(7, String.class, "fx", false, "fx");
        public final static Property Tpb = new Property(8, String.class, "tpb", false, "tpb");
        public final static Property ThemeId = new Property(9, Integer.class, "themeId", false, "themeId");
        public final static Property ErrRate = new Property(10, Float.class, "ErrRate", false, "ErrRate");
    }


    public BaseExamDao(DaoConfig config) {
        super(config);
    }
    
    public BaseExamDao(DaoConfig config, BaseDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, execSQL throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"app_exam_base\" (" + //
                "\"BaseID\" TEXT PRIMARY KEY NOT NULL ," + // 0: BaseID
                "\"tm\" TEXT," + // 1: tm
                "\"tp\" TEXT," + // 2: tp
                "\"da\" TEXT," + // 3: da
                "\"tx\" INTEGER," + // 4: tx
                "\"EasyRank\" INTEGER," + // 5: EasyRank
                "\"SpecialID\" TEXT," + // 6: SpecialID
                "\"fx\" TEXT," + // 7: fx
                "\"tpb\" TEXT," + // 8: tpb
                "\"themeId\" INTEGER," + // 9: themeId
                "\"ErrRate\" Float);"); // 10: ErrRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists false yields DROP TABLE "app_exam_base", which makes execSQL throw
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_exam_base\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseExam entity) {
        // The statement is reused across calls and null fields are skipped below, so without this
        // a skipped column would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        String BaseID = entity.getBaseID();
        if (BaseID != null) {
            // SQLite bindings are 1-based, so BaseID at ordinal 0 binds at index 1.
            stmt.bindString(1, BaseID);
        }

        String tm = entity.getTm();
        if (tm != null) {
            stmt.bindString(2, tm);
        }
 
        String tp = entity.getTp();
        if (tp != null) {
            stmt.bindString(3, tp);
        }
 
        String da = entity.getDa();
        if (da != null) {
            stmt.bindString(4, da);
        }
 
        Integer tx = entity.getTx();
        if (tx != null) {
            stmt.bindLong(5, tx);
        }
 
        Integer EasyRank = entity.getEasyRank();
        if (EasyRank != null) {
            stmt.bindLong(6, EasyRank);
        }
 
        String SpecialID = entity.getSpecialID();
        if (SpecialID != null) {
            stmt.bindString(7, SpecialID);
        }
 
        String fx = entity.getFx();
        if (fx != null) {
            stmt.bindString(8, fx);
        }
 
        String tpb = entity.getTpb();
        if (tpb != null) {
            stmt.bindString(9, tpb);
        }
 
        // getThemeId returns an int that is boxed here, so this check always passes and index 10
        // is bound every time.
        Integer themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(10, themeId);
        }
 
        // errRate is a primitive float, bound on every call and widened to double.
        stmt.bindDouble(11, entity.getErrRate());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset
        // plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BaseExam readEntity(Cursor cursor, int offset) {
        // Each boxed column becomes null when the cursor holds NULL; themeId and ErrRate are read
        // straight into primitives.
        BaseExam entity = new BaseExam( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // BaseID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tm
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // da
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tx
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // EasyRank
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // SpecialID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fx
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tpb
            cursor.getInt(offset + 9), // themeId
            cursor.getFloat(offset + 10) // ErrRate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BaseExam entity, int offset) {
        // Fills an existing object in the same column order instead of building a new one.
        entity.setBaseID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTm(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDa(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTx(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEasyRank(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSpecialID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFx(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTpb(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThemeId(cursor.getInt(offset + 9));
        entity.setErrRate(cursor.getFloat(offset + 10));
     }
    
    @Override
    protected String updateKeyAfterInsert(BaseExam entity, long rowId) {
        // The key is the text BaseID, not the SQLite rowid, so rowId is ignored and the entity
        // keeps the key it was inserted with.
        return entity.getBaseID();
    }
    
    @Override
    public String getKey(BaseExam entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getBaseID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true makes greenDAO call updateKeyAfterInsert after each insert and attach the
        // entity to the identity scope under that key.
        return true;
    }
    
}
