/*
 * Keeps two SQLite files, one under Variable.DATABASE_NAME_BASE and one under
 * Variable.DATABASE_NAME_USER, and answers the queries the rest of the app makes against them. The
 * singleton constructor copies each file from a raw resource when it is missing, and recopies the
 * base file when the stored version is older than the app's version code, before any query runs.
 * Most reads and writes go through the GreenDao sessions, while doTikuUpdate, doUserUpdate and the
 * app_files methods use the connections cached by getBaseDatabase and getUserDatabase. Question
 * text and layout (app_exam_base, app_exam_main, app_exam_sort, app_exam_zx, app_exam_fx) are read
 * from the base file. Practice records (app_exam_lx), the wrong-question table (app_exam_ctj),
 * exam history (app_exam_ks) and the app_kv key-value rows live in the user file, and most queries
 * on them are scoped to Variable.LAST_SQH.
 */
package com.dalsato.vip.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalsato.mylibrary.common.BaseVariable;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.bean.AppBase;
import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.bean.AppExamKs;
import com.dalsato.vip.bean.AppExamZx;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.greendao.Analysis;
import com.dalsato.vip.greendao.AppFile;
import com.dalsato.vip.greendao.AppKv;
import com.dalsato.vip.greendao.BaseExam;
import com.dalsato.vip.greendao.Examination;
import com.dalsato.vip.greendao.Exercise;
import com.dalsato.vip.greendao.MainExam;
import com.dalsato.vip.greendao.SortExam;
import com.dalsato.vip.greendao.SortExamDao;
import com.dalsato.vip.greendao.WrongCollection;
import com.dalsato.vip.greendao.WrongCollectionDao;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.ExerciseType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.NewUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.utils.TimeUtils;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Single shared manager: callers reach it only through instance(), because the constructor is
 * private and does the file copying that every later query relies on.
 */
public class SQLiteManager {

    private static final String TAG = SQLiteManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in instance() never hands another thread a reference
     * to an object whose constructor has not finished.
     */
    private volatile static SQLiteManager instance;
    private Context mContext;
    /**
     * Static but assigned in the constructor, so getUserDatabase and getBaseDatabase can use it
     * only after instance() has built the singleton.
     */
    private static String userPath;
    private static String basePath;
    /**
     * Connection cached by getBaseDatabase; it is reused while open and replaced by a fresh
     * openDatabase call once it is null or closed.
     */
    private SQLiteDatabase mBaseDatabase;
    /**
     * Connection cached by getUserDatabase, with the same reuse-while-open rule as mBaseDatabase.
     */
    private SQLiteDatabase mUserDatabase;
    /**
     * Starts at 1 and is raised by each initDBFile call that gets past the limit check;
     * getCopyDBCount exposes it to callers.
     */
    private int mCopyDBCount = 1;
    /**
     * Upper bound compared against mCopyDBCount in initDBFile; with the counter starting at 1 this
     * allows three recopy attempts.
     */
    public static final int MAX_COPY_DATABASE_COUNT = 3;

    /**
     * Resolves both database paths before calling init(), because init() builds its File objects
     * from userPath and basePath.
     */
    private SQLiteManager() {
        mContext = MyApplication.getApplication().getApplicationContext();
        // getDatabasePath only yields the app's database location for the name; it neither creates
        // nor opens the file.
        userPath = mContext.getDatabasePath(Variable.DATABASE_NAME_USER).getPath();
        basePath = mContext.getDatabasePath(Variable.DATABASE_NAME_BASE).getPath();
        // Runs the copy step synchronously, so the first instance() call can take as long as
        // copying both raw resources.
        init();
    }

    /**
     * Key under which SharedUtil stores the version code of the base file last copied; init and
     * initDBFile compare it against Variable.BASE_DATABASE_VERSION.
     */
    private static final String DB_VERSION = "dataBaseVersion";

    /**
     * 初始化数据库
     */
    private void init() {
        // Copies missing files and refreshes an outdated base file; it is also called from the
        // onCorruption handlers, where it only copies when a file is missing or the stored version
        // is older. Before the comparison below, Variable.BASE_DATABASE_VERSION is set to the
        // app's version code.
        mContext = MyApplication.getApplication().getApplicationContext();
        //判断数据是否有更新
        Variable.BASE_DATABASE_VERSION = Utils.getVersionCode(mContext);
        // Default 0 means a fresh install with no stored value always counts as older than any
        // positive version code.
        int oldVersion = SharedUtil.getInt(mContext, DB_VERSION, 0);


        //复制数据库ybjk_user
        File userFile = new File(userPath);
        // The user file is copied only when absent and is never overwritten on upgrade, so records
        // already written there survive a new app version.
        if (!userFile.exists()) {
            try {
                // A failed copy is logged and reported but not rethrown, so construction continues
                // and later queries can fail against a missing or partial file.
                FileHelper.copyDbFile(mContext, userPath, R.raw.ybjk_user);
                RLog.d("user db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_USER));
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("复制User数据库出错：" + Log.getStackTraceString(e));
            }
        }

        //复制数据库ybjk_base
        File baseFile = new File(basePath);
        // First run for the base file: copy it and record the current version so the upgrade
        // branch below will not recopy it on the next start.
        if (baseFile.exists() == false) {
            try {
                FileHelper.copyDbFile(mContext, basePath, R.raw.ybjk_base);
                // The version is stored only after copyDbFile returns; if the copy throws, the old
                // value stays and the next start tries again.
                SharedUtil.putInt(mContext, DB_VERSION, Variable.BASE_DATABASE_VERSION);
                RLog.d("base db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_BASE));
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("复制Base数据库出错：" + Log.getStackTraceString(e));
            }
        } else {
            // Example: stored 0 or 5 with a version code of 6 recopies the base file; stored 6
            // with code 6 leaves it alone. The user file is not touched in this branch.
            if (oldVersion < Variable.BASE_DATABASE_VERSION) {
                try {
                    FileHelper.copyDbFile(mContext, basePath, R.raw.ybjk_base);
                    SharedUtil.putInt(mContext, DB_VERSION, Variable.BASE_DATABASE_VERSION);
                    RLog.d("base db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_BASE));
                } catch (Exception e) {
                    RLog.e(e);
                    GarmeTroUtils.submitReport("复制Base数据库出错：" + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Retry path for a damaged or empty base file, separate from init; it repeats the same copy
     * rules and adds a content check when the version is already current.
     */
    public void initDBFile() {
        // Trace: calls made while the counter reads 1, 2 and 3 go ahead and raise it to 2, 3 and
        // 4; the next call sees 4 > 3, reports and returns without copying.
        if (mCopyDBCount > MAX_COPY_DATABASE_COUNT) {
            GarmeTroUtils.submitReport("复制数据库已经达到最大值3次，数据库仍然出错。");
            return;
        }

        // The counter is raised before any copy is attempted, so a copy that throws still uses up
        // one of the attempts.
        mCopyDBCount++;
        // A local mContext shadows the field here; both come from the same application context.
        Context mContext = MyApplication.getApplication().getApplicationContext();
        //判断数据是否有更新
        int oldVersion = SharedUtil.getInt(mContext, DB_VERSION, 0);


        //复制数据库ybjk_user
        String uPath = mContext.getDatabasePath(BaseVariable.DATABASE_NAME_USER).getPath();
        // The user file gets the same missing-only rule as in init(), so a retry never replaces
        // existing user records.
        File userFile = new File(uPath);
        if (!userFile.exists()) {
            try {
                FileHelper.copyDbFile(mContext, uPath, R.raw.ybjk_user);
                RLog.d("user db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_USER));
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("复制User数据库出错：" + Log.getStackTraceString(e));
            }
        }

        //复制数据库ybjk_base
        String bPath = mContext.getDatabasePath(BaseVariable.DATABASE_NAME_BASE).getPath();
        File baseFile = new File(bPath);
        // Same first-copy rule as init(), storing Variable.BASE_DATABASE_VERSION after a
        // successful copy.
        if (baseFile.exists() == false) {
            try {
                FileHelper.copyDbFile(mContext, bPath, R.raw.ybjk_base);
                SharedUtil.putInt(mContext, DB_VERSION, Variable.BASE_DATABASE_VERSION);
                RLog.d("base db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_BASE));
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("复制Base数据库出错：" + Log.getStackTraceString(e));
            }
        } else {
            // Unlike init(), this method does not set Variable.BASE_DATABASE_VERSION itself; it
            // compares against whatever value init() left there.
            if (oldVersion < Variable.BASE_DATABASE_VERSION) {
                try {
                    FileHelper.copyDbFile(mContext, bPath, R.raw.ybjk_base);
                    SharedUtil.putInt(mContext, DB_VERSION, Variable.BASE_DATABASE_VERSION);
                    RLog.d("base db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_BASE));
                } catch (Exception e) {
                    RLog.e(e);
                    GarmeTroUtils.submitReport("复制Base数据库出错：" + Log.getStackTraceString(e));
                }
            } else {
                // Content check when the version already matches: count the app_exam_main rows for
                // CarType.CAR and SubjectType.ONE through the GreenDao base session.
                int total = getQuestionCount(CarType.CAR, SubjectType.ONE);
                // A count of 0 (for example an empty or truncated file) forces a recopy even
                // though the stored version says the file is current.
                if (total <= 0) {
                    try {
                        FileHelper.copyDbFile(mContext, bPath, R.raw.ybjk_base);
                        SharedUtil.putInt(mContext, DB_VERSION, Variable.BASE_DATABASE_VERSION);
                        RLog.d("base db copy success:" + mContext.getDatabasePath(BaseVariable.DATABASE_NAME_BASE));
                    } catch (Exception e) {
                        RLog.e(e);
                        GarmeTroUtils.submitReport("复制Base数据库出错：" + Log.getStackTraceString(e));
                    }
                }
            }
        }
    }


    /**
     * Lazily creates the singleton; the first caller pays for the constructor's copying work.
     */
    public static SQLiteManager instance() {
        // Unsynchronized first check so that later calls skip the lock once the instance exists.
        if (instance == null) {
            synchronized (SQLiteManager.class) {
                // Second check inside the lock, so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new SQLiteManager();
                }
            }
        }
        return instance;
    }

    //获取从Base数据库复制的次数
    public int getCopyDBCount() {
        // Reports how far initDBFile's retry counter has gone; it reads 1 until the first retry.
        return mCopyDBCount;
    }

    /**
     * 从数据库表中获取模拟考试数据
     */
    public List<AppBase> getRandomQuestionForTestSQL(CarType car, SubjectType subject) {
        // Builds a random paper in one SQL statement: each inner select takes a fixed number of
        // random app_exam_base rows for one sortid and one tx value, the parts are joined by
        // UNION, and the result is joined back to app_exam_main to pick up sortid and ordered by
        // tx, then at random.
        List<AppBase> mExams = new ArrayList<>();
        String sql = null;
        // Per-part limits give each paper's size. kmy car: tx=1 parts 17+7+11+5 = 40, tx=2 parts
        // 16+27+11+6 = 60. kmy truck and bus: tx=1 parts 15+7+9+5+4 = 40, tx!=1 parts 14+23+11+6+6
        // = 60, using sortid 1505 for truck and 1506 for bus. kmy motor: 20 + 30 from sortid 1507.
        // kms car, truck and bus: 20 + 20 + 10 for tx 1, 2 and 3; kms motor: 20 + 30.
        if (SubjectType.ONE.index == subject.index) {
            // Branches compare the enum index fields instead of the enum objects; a car or subject
            // value that matches no branch leaves sql null.
            if (CarType.CAR.index == car.index) {
                //题库一汽车
                sql = "select v.baseid,v.tx,m.sortid,v.da from(" +
                        "select * from(select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1501') and tx=1 ORder by random() limit 17) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1501') and tx = 2 ORder by random() limit 16) " +
                        "union " +
                        "select * from (select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1502') and tx=1 ORder by random() limit 7) " +
                        "union " +
                        "select * from ( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1502') and tx = 2 ORder by random() limit 27) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1503') and tx=1 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1503') and tx = 2 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1504') and tx=1 ORder by random() limit 5) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1504') and tx = 2 ORder by random() limit 6)" +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%xc%' and tikuid = 'kmy' order by tx,random()";
            } else if (CarType.TRUCK.index == car.index) {
                //题库一货车
                sql = "select v.baseid,v.tx,m.sortid,v.da from(" +
                        " select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1501') and tx=1 ORder by random() limit 15) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1501') and tx!=1 ORder by random() limit 14) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1502') and tx=1 ORder by random() limit 7) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1502') and tx!=1 ORder by random() limit 23) " +
                        "union " +
                        "select * from(  select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1503') and tx=1 ORder by random() limit 9) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1503') and tx!=1 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1504') and tx=1 ORder by random() limit 5) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1504') and tx!=1 ORder by random() limit 6) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1505') and tx=1 ORder by random() limit 4) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1505') and tx!=1 ORder by random() limit 6)" +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like  '%hc%' and tikuid = 'kmy' order by tx,random()";
            } else if (CarType.BUS.index == car.index) {
                //题库一客车
                sql = "select v.baseid,v.tx,m.sortid,v.da from(" +
                        " select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1501') and tx=1 ORder by random() limit 15) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1501') and tx!=1 ORder by random() limit 14) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1502') and tx=1 ORder by random() limit 7) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1502') and tx!=1 ORder by random() limit 23) " +
                        "union " +
                        "select * from(  select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1503') and tx=1 ORder by random() limit 9) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1503') and tx!=1 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1504') and tx=1 ORder by random() limit 5) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1504') and tx!=1 ORder by random() limit 6) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1506') and tx=1 ORder by random() limit 4) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1506') and tx!=1 ORder by random() limit 6) " +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%kc%' and tikuid = 'kmy' order by tx,random()";
            } else if (CarType.MOTOR.index == car.index) {
                //题库一摩托车
                sql = "select v.baseid,v.tx,m.sortid,v.da from (select * from (select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid = 'kmy' and sortid = '1507') and tx=1 ORder by random() limit 20) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid = 'kmy' and sortid = '1507') and tx!=1 ORder by random() limit 30) " +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%mtc%' and tikuid = 'kmy' order by tx,random()";
            }
        } else if (CarType.CAR.index == car.index) {
            //题库四汽车
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kms') and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kms') and tx = 2 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kms') and tx=3 ORder by random() limit 10) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%xc%' and tikuid = 'kms' order by tx,random()";
        } else if (CarType.TRUCK.index == car.index) {
            //题库四货车
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%hc%' and tikuid = 'kms') and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%hc%' and tikuid = 'kms') and tx = 2 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%hc%' and tikuid = 'kms') and tx=3 ORder by random() limit 10) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%hc%' and tikuid = 'kms' order by tx,random()";
        } else if (CarType.BUS.index == car.index) {
            //题库四客车
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kms') and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kms') and tx = 2 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kms') and tx=3 ORder by random() limit 10) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%kc%' and tikuid = 'kms' order by tx,random()";
        } else if (CarType.MOTOR.index == car.index) {
            //题库四摩托车
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid ='kms') and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid ='kms') and tx = 2 ORder by random() limit 30) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%mtc%' and tikuid = 'kms' order by tx,random()";
        }


        // Runs on the GreenDao base session's database, not on the connection cached by
        // getBaseDatabase.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        // A part that has fewer matching rows than its limit simply contributes fewer rows, so the
        // paper can come out shorter than the sums above.
        if (c != null) {
            try {
                // moveToFirst returns false on an empty result, which skips the loop and returns
                // an empty list.
                if (c.moveToFirst()) {
                    do {
                        mExams.add(readAppExamEntity(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                // A read failure part-way through keeps the rows already added, logs the error and
                // reports the SQL text along with the stack trace.
                RLog.e(e);
                GarmeTroUtils.submitReport("模拟考试出题：sql:" + sql + " 错误：" + Log.getStackTraceString(e));
            } finally {
                // finally closes the cursor on both the normal and the exception path.
                c.close();
            }
        }
        return mExams;
    }


    /**
     * 从数据库表中获取最近10次模拟考试对应questionId
     */
    public List<String> getBaseIdListFromExam(CarType car, SubjectType subject) {
        // Collects the question ids used in the 10 newest app_exam_ks rows for this car, subject
        // and Variable.LAST_SQH, reading each ExamID as a comma-separated list of baseids.
        List<String> list = new ArrayList<>();
        List<String> examIdList = new ArrayList<>();
        StringBuffer str = new StringBuffer();
        // car.name and subject.name are spliced into the SQL as quoted literals, while SQH is a
        // number.
        str.append(" select ExamID from app_exam_ks where DriveType='" + car.name + "'");
        str.append(" and TikuID='" + subject.name + "'");
        str.append(" and SQH=" + Variable.LAST_SQH);
        // Newest first by BeginDT, then capped at ten rows, so only the ten most recent exams feed
        // the exclusion list.
        str.append(" order by BeginDT desc");
        str.append(" limit 10");
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(str.toString(), null);
        // An empty result leaves examIdList empty, and the method returns an empty list.
        if (c != null && c.moveToFirst()) {
            do {
                examIdList.add(c.getString(c.getColumnIndex("ExamID")));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        // Duplicates are kept: an id used in three of the ten exams appears three times in the
        // result.
        for (String ids : examIdList) {
            // Example: an ExamID of "12,34,56" adds "12", "34" and "56"; split never returns null,
            // so the null check always passes and the length check only guards the empty case.
            String[] baseIds = ids.split(",");
            if (baseIds != null && baseIds.length > 0) {
                list.addAll(Arrays.asList(baseIds));
            }
        }
        return list;
    }

    /**
     * 从数据库表中获取模拟考试数据，优先选取最近10次模拟考试中未出现过的试题
     */
    public List<AppBase> getPriorUndoQuestionForTestSQL(CarType car, SubjectType subject) {
        // Two-pass paper builder. Pass one runs the same quota SQL as getRandomQuestionForTestSQL
        // but skips every id from the last ten exams; pass two tops up each question type from the
        // full pool, so a short pool still fills the paper.
        List<AppBase> mExams = new ArrayList<>();
        // Ids from getBaseIdListFromExam become the exclusion list for pass one.
        List<String> ids = getBaseIdListFromExam(car, subject);
        StringBuilder tmpSB = new StringBuilder();
        for (String id : ids) {
            // sqlEscapeString wraps each id in single quotes and doubles embedded quotes, so "12"
            // becomes '12' in the list.
            tmpSB.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)) + ",");
        }
        // Drops the trailing comma from the last id; with no ids the list stays empty.
        if (tmpSB.length() > 0) {
            tmpSB = tmpSB.deleteCharAt(tmpSB.length() - 1);
        }
        // sub is appended inside each app_exam_main subquery, right after its sortid or tikuid
        // condition.
        String sub = " and baseid not in (" + tmpSB.toString() + ")";

        // sql stays null when no branch matches the given car and subject.
        String sql = null;
        //题库一
        //判断类型并查询
        int tfngNum = 0;
        // The three targets are the per-type totals the pass-one quota query is built to reach;
        // they set how many rows pass two must add.
        int choiceNum = 0;
        int mulNum = 0;

        // Targets follow the limits in each SQL branch: kmy car, truck and bus 40 of type 1 and 60
        // of type 2, kmy motor 20 and 30, kms car, truck and bus 20, 20 and 10, kms motor 20 and
        // 30.
        if (SubjectType.ONE.index == subject.index) {
            // Same quota query as in getRandomQuestionForTestSQL for kmy car, with sub excluding
            // recent ids in every part.
            if (CarType.CAR.index == car.index) {
                // 40 matches 17+7+11+5 from the tx=1 parts and 60 matches 16+27+11+6 from the tx=2
                // parts.
                tfngNum = 40;
                choiceNum = 60;
                mulNum = 0;
                //题库一汽车
                sql = "select v.baseid,v.tx,m.sortid,v.da from(" +
                        "select * from(select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1501'" + sub + ") and tx=1 ORder by random() limit 17) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1501'" + sub + ") and tx = 2 ORder by random() limit 16) " +
                        "union " +
                        "select * from (select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1502'" + sub + ") and tx=1 ORder by random() limit 7) " +
                        "union " +
                        "select * from ( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1502'" + sub + ") and tx = 2 ORder by random() limit 27) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1503'" + sub + ") and tx=1 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1503'" + sub + ") and tx = 2 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1504'" + sub + ") and tx=1 ORder by random() limit 5) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kmy' and sortid = '1504'" + sub + ") and tx = 2 ORder by random() limit 6)" +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%xc%' and tikuid = 'kmy' order by tx,random()";
            } else if (CarType.TRUCK.index == car.index) {
                // 40 matches 15+7+9+5+4 from the tx=1 parts and 60 matches 14+23+11+6+6 from the
                // tx!=1 parts.
                tfngNum = 40;
                choiceNum = 60;
                mulNum = 0;
                //题库一货车
                sql = "select v.baseid,v.tx,m.sortid,v.da from(" +
                        " select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1501'" + sub + ") and tx=1 ORder by random() limit 15) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1501'" + sub + ") and tx!=1 ORder by random() limit 14) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1502'" + sub + ") and tx=1 ORder by random() limit 7) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1502'" + sub + ") and tx!=1 ORder by random() limit 23) " +
                        "union " +
                        "select * from(  select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1503'" + sub + ") and tx=1 ORder by random() limit 9) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1503'" + sub + ") and tx!=1 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1504'" + sub + ") and tx=1 ORder by random() limit 5) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1504'" + sub + ") and tx!=1 ORder by random() limit 6) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1505'" + sub + ") and tx=1 ORder by random() limit 4) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like  '%hc%' and tikuid = 'kmy' and sortid = '1505'" + sub + ") and tx!=1 ORder by random() limit 6)" +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like  '%hc%' and tikuid = 'kmy' order by tx,random()";
            } else if (CarType.BUS.index == car.index) {
                //题库一客车
                tfngNum = 40;
                // Same totals as truck; only the last sortid differs (1506 instead of 1505).
                choiceNum = 60;
                mulNum = 0;
                sql = "select v.baseid,v.tx,m.sortid,v.da from(" +
                        " select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1501'" + sub + ") and tx=1 ORder by random() limit 15) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1501'" + sub + ") and tx!=1 ORder by random() limit 14) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1502'" + sub + ") and tx=1 ORder by random() limit 7) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1502'" + sub + ") and tx!=1 ORder by random() limit 23) " +
                        "union " +
                        "select * from(  select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1503'" + sub + ") and tx=1 ORder by random() limit 9) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1503'" + sub + ") and tx!=1 ORder by random() limit 11) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1504'" + sub + ") and tx=1 ORder by random() limit 5) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1504'" + sub + ") and tx!=1 ORder by random() limit 6) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1506'" + sub + ") and tx=1 ORder by random() limit 4) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kmy' and sortid = '1506'" + sub + ") and tx!=1 ORder by random() limit 6)" +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%kc%' and tikuid = 'kmy' order by tx,random()";
            } else if (CarType.MOTOR.index == car.index) {
                //题库一摩托车
                tfngNum = 20;
                // Motor kmy draws everything from sortid 1507: 20 with tx=1 and 30 with tx!=1.
                choiceNum = 30;
                mulNum = 0;
                sql = "select v.baseid,v.tx,m.sortid,v.da from (select * from (select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid = 'kmy' and sortid = '1507'" + sub + ") and tx=1 ORder by random() limit 20) " +
                        "union " +
                        "select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid = 'kmy' and sortid = '1507'" + sub + ") and tx!=1 ORder by random() limit 30) " +
                        ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%mtc%' and tikuid = 'kmy' order by tx,random()";
            }
        } else if (CarType.CAR.index == car.index) {
            //题库四汽车
            tfngNum = 20;
            // The only targets with a non-zero third type: 20 + 20 + 10, matching the tx 1, 2 and
            // 3 limits below.
            choiceNum = 20;
            mulNum = 10;
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kms'" + sub + ") and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kms'" + sub + ") and tx = 2 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%xc%' and tikuid = 'kms'" + sub + ") and tx=3 ORder by random() limit 10) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%xc%' and tikuid = 'kms' order by tx,random()";
        } else if (CarType.TRUCK.index == car.index) {
            //题库四货车
            tfngNum = 20;
            // Same split as kms car, 20 + 20 + 10.
            choiceNum = 20;
            mulNum = 10;
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%hc%' and tikuid = 'kms'" + sub + ") and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%hc%' and tikuid = 'kms'" + sub + ") and tx = 2 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%hc%' and tikuid = 'kms'" + sub + ") and tx=3 ORder by random() limit 10) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%hc%' and tikuid = 'kms' order by tx,random()";
        } else if (CarType.BUS.index == car.index) {
            //题库四客车
            tfngNum = 20;
            // Same split as kms car, 20 + 20 + 10.
            choiceNum = 20;
            mulNum = 10;
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kms'" + sub + ") and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kms'" + sub + ") and tx = 2 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%kc%' and tikuid = 'kms'" + sub + ") and tx=3 ORder by random() limit 10) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%kc%' and tikuid = 'kms' order by tx,random()";
        } else if (CarType.MOTOR.index == car.index) {
            //题库四摩托车
            tfngNum = 20;
            // kms motor has no tx=3 part, so mulNum stays 0 and its 20 + 30 come from tx 1 and 2.
            choiceNum = 30;
            mulNum = 0;
            sql = "select v.baseid,v.tx,m.sortid,v.da from " +
                    "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid ='kms'" + sub + ") and tx=1 ORder by random() limit 20) " +
                    "union select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%mtc%' and tikuid ='kms'" + sub + ") and tx = 2 ORder by random() limit 30) " +
                    ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%mtc%' and tikuid = 'kms' order by tx,random()";
        }

        // Pass one runs on the GreenDao base session; the rows are the unseen questions that fit
        // the quotas.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        List<AppBase> existExam = new ArrayList<>();
        // The cursor is read and closed only when it has at least one row.
        if (c != null && c.moveToFirst()) {
            do {
                existExam.add(readAppExamEntity(c));
            } while (c.moveToNext());
            c.close();
        }
        // Counts of pass-one rows per type, compared with the targets to size pass two.
        int ntfngNum = 0;
        int nchoiceNum = 0;
        int nmulNum = 0;

        //本次应该考试的baselist
        List<AppBase> zhen = new ArrayList<>();
        List<AppBase> xuan = new ArrayList<>();
        List<AppBase> mul = new ArrayList<>();
        // Sorts pass-one rows into three lists by AppBase.getType(); rows of any other type are
        // not added to any list.
        for (AppBase item : existExam) {
            // The type read here comes from the tx column passed into the AppBase constructor by
            // readAppExamEntity.
            if (item.getType() == 1) {
                ntfngNum++;
                zhen.add(item);
            } else if (item.getType() == 2) {
                nchoiceNum++;
                xuan.add(item);
            } else if (item.getType() == 3) {
                nmulNum++;
                mul.add(item);
            }
        }
        // Shortfall per type. Example: kmy car returns 35 unseen type-1 rows, so tzhen = 40 - 35 =
        // 5; with 60 type-2 rows txuan = 0 and no top-up runs for that type.
        int tzhen = tfngNum - ntfngNum;
        int txuan = choiceNum - nchoiceNum;
        int tmul = mulNum - nmulNum;

        // A shortfall of 0 or below skips the top-up, so a type that already has enough rows is
        // never padded further.
        if (tzhen > 0) {
            // The top-up excludes only ids already in this bucket, so recently used questions can
            // return here when the unseen pool is short.
            zhen.addAll(getRandomQuestionForTestSQL(car, subject, 1, zhen, tzhen));
        }
        if (txuan > 0) {
            xuan.addAll(getRandomQuestionForTestSQL(car, subject, 2, xuan, txuan));
        }
        if (tmul > 0) {
            mul.addAll(getRandomQuestionForTestSQL(car, subject, 3, mul, tmul));
        }
        // Final order: every type-1 question, then type 2, then type 3; within a type, pass-one
        // rows come before top-up rows.
        mExams.addAll(zhen);
        mExams.addAll(xuan);
        mExams.addAll(mul);
        return mExams;
    }

    /**
     * 从数据库表中获取模拟考试数据
     */
    public List<AppBase> getRandomQuestionForTestSQL(CarType car, SubjectType subject, int type, List<AppBase> excluded, int count) {
        // Picks count random questions of one tx value for the car and subject, skipping the ids
        // of the given excluded list; used by getPriorUndoQuestionForTestSQL to fill a shortfall.
        List<AppBase> result = new ArrayList<>();
        StringBuilder tmpSB = new StringBuilder();
        // Each excluded id is escaped into a quoted literal for the NOT IN list.
        for (AppBase exam : excluded) {
            tmpSB.append(DatabaseUtils.sqlEscapeString(String.valueOf(exam.getBaseID())) + ",");
        }
        // Removes the trailing comma left by the loop.
        if (tmpSB.length() > 0) {
            tmpSB = tmpSB.deleteCharAt(tmpSB.length() - 1);
        }

        // An empty excluded gives "not in ()", which excludes nothing.
        String sub = "and baseid not in (" + tmpSB.toString() + ")";

        // Aliases give result columns the exact names readAppExamEntity asks for (baseid, tx,
        // SortID, da); the drivetype match uses car.name inside LIKE wildcards, so it also matches
        // any DriveType that contains that text.
        String sql = "select v.baseid as baseid,v.tx as tx,m.sortid as SortID,v.da as da from "
                + "( select * from( select baseid,tx,da from app_exam_base where baseid in (select baseid from app_exam_main where drivetype like '%" + car.name + "%' and tikuid ='" + subject.name + "' "
                + sub + ") and tx=" + type + " ORder by random() limit " + count + ")"
                + ")v join app_exam_main m on v.baseid = m.baseid and drivetype like '%" + car.name + "%' and tikuid = '" + subject.name + "' order by tx,random()";

        // Runs on the GreenDao base session, like the quota queries.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        result.add(readAppExamEntity(c));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("模拟考试出题：sql:" + sql + " 错误：" + Log.getStackTraceString(e));
            } finally {
                c.close();
            }
        }

        // May hold fewer than count rows when the pool has fewer matches; callers add the result
        // as returned.
        return result;
    }

    /**
     * Maps a row of the paper queries to AppBase using the baseid, tx, SortID and da columns; the
     * cursor must already be on a row.
     */
    public AppBase readAppExamEntity(Cursor c) {
        AppBase appBase = new AppBase(c.getString(c.getColumnIndex("baseid")), c.getString(c.getColumnIndex("tx")),
                c.getString(c.getColumnIndex("SortID")), c.getString(c.getColumnIndex("da")));
        return appBase;
    }

    /**
     * Maps a full app_exam_base row to BaseExam. tx and EasyRank must hold integer text, since
     * Integer.valueOf throws on null or non-numeric text; themeId goes through StringUtils.toInt
     * and ErrRate is read as a float.
     */
    public BaseExam readBaseExamEntity(Cursor c) {
        BaseExam baseExam = new BaseExam(c.getString(c.getColumnIndex("BaseID")),
                c.getString(c.getColumnIndex("tm")), c.getString(c.getColumnIndex("tp")),
                c.getString(c.getColumnIndex("da")), Integer.valueOf(c.getString(c.getColumnIndex("tx"))),
                Integer.valueOf(c.getString(c.getColumnIndex("EasyRank"))), c.getString(c.getColumnIndex("SpecialID")),
                c.getString(c.getColumnIndex("fx")), c.getString(c.getColumnIndex("tpb")), StringUtils.toInt(c.getString(c.getColumnIndex("themeId"))), c.getFloat(c.getColumnIndex("ErrRate")));
        return baseExam;
    }

    /**
     * Maps an app_exam_main row to MainExam; id, SortID and Taxi must hold integer text for
     * Integer.valueOf.
     */
    public MainExam readMainExamEntity(Cursor c) {
        MainExam mainExam = new MainExam(Integer.valueOf(c.getString(c.getColumnIndex("id"))), c.getString(c.getColumnIndex("TikuID")),
                Integer.valueOf(c.getString(c.getColumnIndex("SortID"))), Integer.valueOf(c.getString(c.getColumnIndex("Taxi"))),
                c.getString(c.getColumnIndex("BaseID")), c.getString(c.getColumnIndex("DriveType")));
        return mainExam;
    }

    /**
     * 根据试题ID查询试题内容
     */
    public BaseExam queryQuestionByBaseId(String id) {
        // Returns the first app_exam_base row with this BaseID, or null when none matches.
        BaseExam baseExam = null;
        // The id is bound as a parameter instead of being spliced into the SQL text.
        String sql = "select * from app_exam_base where BaseID = ?";
        // String.valueOf turns a null id into the text "null", which is then what the query looks
        // for.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
        if (c != null && c.moveToFirst()) {
            baseExam = readBaseExamEntity(c);
        }
        if (c != null)
            c.close();
        return baseExam;
    }

    /**
     * 根据试题ID查询试题内容
     */
    public MainExam queryQuestionByBaseId(CarType car, SubjectType subject, String baseid) {
        // Looks up the app_exam_main row for one question within a subject and car; returns null
        // when none matches.
        MainExam mainExam = null;
        // DriveType uses LIKE with wildcards around car.name, so rows whose DriveType lists
        // several car types still match.
        String sql = "select * from app_exam_main where TikuID = '" + subject.name + "' and DriveType like '%" + car.name + "%' and BaseID = ?";
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, new String[]{String.valueOf(baseid)});
        if (c != null && c.moveToFirst()) {
            mainExam = readMainExamEntity(c);
        }
        if (c != null)
            c.close();
        return mainExam;
    }

    /**
     * 从数据库表中获取已做题的轨迹的baseId
     */
    public List<String> getQuestionDoneListSQL(CarType car, SubjectType subject) {
        // Lists the BaseIDs practised under the current SQH for this car and subject;
        // getQuestionListSQL uses it for the 601/602 filters.
        List<String> list = new ArrayList<>();
        // DriveType is compared with = here, unlike the LIKE match used on app_exam_main.
        String sql = "select BaseID from app_exam_lx where TikuID = '" + subject.name + "' and DriveType = '" + car.name + "' and SQH = " + Variable.LAST_SQH;
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            do {
                list.add(c.getString(c.getColumnIndex("BaseID")));
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * 根据条件查询出题的baseid
     */
    public List<String> getQuestionListSQL(CarType car, SubjectType subject, int sortId, ExerciseType exerciseType) {
        // Returns the BaseIDs for a practice session, optionally limited to one sortId and ordered
        // for sequential or random play.
        List<String> baseids = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select BaseID from app_exam_main where TikuID = '" + subject.name + "' and DriveType like '%" + car.name + "%'");
        // sortId 0 means every sortid of the subject and car.
        if (sortId != 0) {
            sql.append(" and SortID = '" + sortId + "'");
        }
        // ExerciseType.ORDER sorts by sortID and then TAXI; every other type is shuffled by
        // SQLite's random().
        if (exerciseType == ExerciseType.ORDER) {
            sql.append(" order by sortID ASC,TAXI ASC");
        } else {
            sql.append(" order by random()");
        }
        // Runs on the GreenDao base session; errors are logged and reported and whatever rows were
        // read are returned.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql.toString(), null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        baseids.add(c.getString(c.getColumnIndex("BaseID")));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("练习出题：sql:" + sql + " 错误：" + Log.getStackTraceString(e));
            } finally {
                c.close();
            }
        }

        return baseids;
    }

    /**
     * 根据条件查询出题的baseid和sortId
     */
    public List<List<String>> getQuestionListSQL(CarType car, SubjectType subject, ExerciseType exerciseType) {
        // Same query as the previous overload without a sortId filter, returning two parallel
        // lists: index 0 holds BaseIDs, index 1 the SortID of the same row.
        List<List<String>> list = new ArrayList<>();

        List<String> baseids = new ArrayList<>();
        List<String> sortIds = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select BaseID,SortID from app_exam_main where TikuID = '" + subject.name + "' and DriveType like '%" + car.name + "%'");
        // Same ordering rule as the sortId overload: ORDER is sequential, anything else random.
        if (exerciseType == ExerciseType.ORDER) {
            sql.append(" order by sortID ASC,TAXI ASC");
        } else {
            sql.append(" order by random()");
        }
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql.toString(), null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        baseids.add(c.getString(c.getColumnIndex("BaseID")));
                        sortIds.add(c.getString(c.getColumnIndex("SortID")));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("练习出题：sql:" + sql + " 错误：" + Log.getStackTraceString(e));
            } finally {
                c.close();
            }
        }

        // Both inner lists always exist, and each row adds one entry to each, so
        // list.get(0).get(i) and list.get(1).get(i) belong to the same row.
        list.add(baseids);
        list.add(sortIds);
        return list;
    }

    /**
     * 根据专项条件查询出题的baseid
     */
    public List<String> getQuestionListSQL(CarType car, SubjectType subject, int specialId) {
        // Returns BaseIDs that match one special filter, decoded from specialId as a hundreds
        // group and a remainder.
        List<String> baseids = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select m.BaseID from app_exam_main m left join app_exam_base b on b.BaseID=m.BaseID where m.TikuID = '" + subject.name + "' and m.drivetype like '%" + car.name + "%'");
        // Example: 103 gives type 1 and code 3; 204 gives type 2 and code 4; 601 gives type 6 and
        // code 1.
        int type = specialId / 100;
        // code equals specialId % 100 for non-negative ids.
        int code = specialId - type * 100;
        // An id outside groups 1 to 6 hits default and adds no condition, which returns every
        // question of the subject and car.
        switch (type) {
            case 1: {
                // Group 1 matches EasyRank exactly, so 103 selects questions with EasyRank 3.
                sql.append(" and b.EasyRank = " + code);
                break;
            }
            case 2: {
                // Group 2 uses the whole specialId in a LIKE, so a SpecialID field that contains
                // "204" among other ids matches 204.
                sql.append(" and b.SpecialID like '%" + specialId + "%'");
                break;
            }
            case 3: {
                // Group 3 matches tx, so 302 selects questions with tx 2.
                sql.append(" and b.tx = " + code);
                break;
            }
            case 4: {
                // Group 4: code 1 keeps questions with an empty tp; any other code keeps those
                // with a non-empty tp.
                if (code == 1) {
                    sql.append(" and b.tp = ''");
                } else {
                    sql.append(" and b.tp != ''");
                }
                break;
            }
            case 5:
                // Group 5 filters on the answer column: 501 to 504 look for the letters A to D
                // anywhere in da, and 505 and 506 need da to equal the listed text exactly.
                switch (specialId) {
                    case 501:
                        sql.append(" and b.da like '%A%'");
                        break;
                    case 502:
                        sql.append(" and b.da like '%B%'");
                        break;
                    case 503:
                        sql.append(" and b.da like '%C%'");
                        break;
                    case 504:
                        sql.append(" and b.da like '%D%'");
                        break;
                    case 505:
                        // An exact match here, while getSpecialData counts 505 and 506 with LIKE,
                        // so the two can disagree when da holds more text around it.
                        sql.append(" and b.da = '正确'");
                        break;
                    case 506:
                        sql.append(" and b.da = '错误'");
                        break;
                }
                break;
            case 6: {
                // Group 6 splits questions by practice history under the current SQH, using the
                // ids from app_exam_lx.
                List<String> validBaseids = getQuestionDoneListSQL(car, subject);
                StringBuilder tmpSB = new StringBuilder();
                for (String id : validBaseids) {
                    tmpSB.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)) + ",");
                }
                // With no practised ids the list is empty: 601 then matches nothing and 602
                // matches every question.
                if (tmpSB.length() > 0) {
                    tmpSB = tmpSB.deleteCharAt(tmpSB.length() - 1);
                }

                // The join built above is thrown away; group 6 queries app_exam_main alone.
                sql = new StringBuilder();
                // 601 keeps practised questions; any other group 6 id keeps unpractised ones.
                if (specialId == 601) {//已做题
                    sql.append("select BaseID from app_exam_main where TikuID = '" + subject.name + "' and drivetype like '%" + car.name + "%' and baseid in (" + tmpSB.toString() + ")");
                } else {//未做题
                    sql.append("select BaseID from app_exam_main where TikuID = '" + subject.name + "' and drivetype like '%" + car.name + "%' and baseid not in (" + tmpSB.toString() + ")");
                }
                break;
            }
            default:
                break;
        }
        // Runs on the GreenDao base session, with the same log-and-report error handling as the
        // other list queries.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql.toString(), null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        baseids.add(c.getString(c.getColumnIndex("BaseID")));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("专项练习出题：sql:" + sql + " 错误：" + Log.getStackTraceString(e));
            } finally {
                c.close();
            }
        }

        return baseids;
    }

    /**
     * 答错题写入错题表
     */
    public void insert2WrongCollection(AppExam exam) {
        // Builds a WrongCollection key from the exam's car, subject, sortid and BaseID, tagged
        // with the current SQH.
        WrongCollection wc = new WrongCollection();
        wc.setSQH(Variable.LAST_SQH);
        wc.setDriveType(exam.getCarType());
        wc.setTikuID(exam.getSubjectType());
        wc.setSortID(exam.getSortID());
        wc.setBaseID(exam.getBaseID());

        // The answer counts as right only when the correct and user answers are equal text;
        // TextUtils.equals treats two nulls as equal.
        insert2WrongCollection(wc, TextUtils.equals(exam.getAnswer(), exam.getAnswer2User()));
    }

    /**
     * 答错题写入错题表
     */
    public void insert2WrongCollection(WrongCollection wc, boolean isRight) {
        // A null record or an empty BaseID does nothing, so every stored row has a BaseID.
        if (wc == null || TextUtils.isEmpty(wc.getBaseID())) return;
        StringBuffer sql = new StringBuffer();
        List<String> args = new ArrayList<>();
        // Lookup key: SQH always, plus each of DriveType, TikuID, SortID and BaseID that is set;
        // the string values are bound as parameters.
        sql.append("select id from app_exam_ctj where SQH=" + Variable.LAST_SQH);
        if (!TextUtils.isEmpty(wc.getDriveType())) {
            sql.append(" and DriveType=?");
            args.add(wc.getDriveType());
        }
        if (!TextUtils.isEmpty(wc.getTikuID())) {
            sql.append(" and TikuID=?");
            args.add(wc.getTikuID());
        }
        // SortID 0 means no sortid filter, so the lookup may then match a row under any sortid.
        if (wc.getSortID() != 0)
            sql.append(" and SortID=" + wc.getSortID());

        if (!TextUtils.isEmpty(wc.getBaseID())) {
            sql.append(" and  BaseID=?");
            args.add(wc.getBaseID());
        }
        // id stays 0 when nothing matches; that value then selects the insert branch.
        int id = 0;
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
        // When several rows match, only the first one's id is used.
        if (c.getCount() > 0) {
            c.moveToFirst();
            id = c.getInt(0);
        }
        c.close();

        // No existing row and a right answer writes nothing, so a question answered right on first
        // try never enters the table.
        if (id == 0) {//不存在执行写入操作
            // New wrong answer: insert with ErrCount 1, RightCount 0 and Status 1, with DT set to
            // the current time in milliseconds.
            if (!isRight) {
                String sqlstr = "insert into app_exam_ctj (SQH,DriveType,TikuID,SortID,BaseID,DT,ErrCount,RightCount,Status) values(?,?,?,?,?,?,?,?,?)";
                Object[] arr = new Object[]{Variable.LAST_SQH, wc.getDriveType(), wc.getTikuID(), wc.getSortID(), wc.getBaseID(), new Date().getTime(), 1, 0, 1};
                GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
            }
        } else {//存在执行更新操作
            // Existing row, right answer: RightCount goes up by one and Status is left as it is.
            // Wrong answer: ErrCount goes up, RightCount resets to 0 and Status returns to 1.
            String sqlstr = "";
            if (isRight)
                sqlstr = "update app_exam_ctj set RightCount = RightCount+1, DT = ? where id=?";
            else
                sqlstr = "update app_exam_ctj set ErrCount = ErrCount+1, DT = ?, RightCount = 0 ,Status = 1  where id=?";
            // Both update statements take the same two arguments, the new DT and the row id.
            Object[] arr = new Object[]{new Date().getTime(), id};
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
        }
    }

    /**
     * 刷题统计
     */
    public void insert2ExerciseStatistics(AppExam exam) {
        // Copies the exam's key fields and both answers into an Exercise record for the current
        // SQH.
        Exercise exercise = new Exercise();
        exercise.setSQH(Variable.LAST_SQH);
        exercise.setDriveType(exam.getCarType());
        exercise.setTikuID(exam.getSubjectType());
        exercise.setSortID(exam.getSortID());
        exercise.setBaseID(exam.getBaseID());
        exercise.setBaseDa(exam.getAnswer());
        exercise.setUserDa(exam.getAnswer2User());

        // The overload below decides between inserting and updating.
        insert2ExerciseStatistics(exercise);
    }

    /**
     * 刷题统计
     */
    public void insert2ExerciseStatistics(Exercise exercise) {
        //根据baseid和当前用户sqh查找记录，存在则更新，否则写入
        StringBuffer sql = new StringBuffer();
        // Upserts one practice record per question, matched by SQH and BaseID plus whichever of
        // DriveType, TikuID and SortID are set.
        List<String> args = new ArrayList<>();
        // BaseID is always part of the key; String.valueOf turns a null id into the text "null".
        sql.append("select id from app_exam_lx where SQH=" + Variable.LAST_SQH + " and BaseID=?");
        args.add(String.valueOf(exercise.getBaseID()));
        if (!TextUtils.isEmpty(exercise.getDriveType())) {
            sql.append(" and DriveType=?");
            args.add(exercise.getDriveType());
        }
        if (!TextUtils.isEmpty(exercise.getTikuID())) {
            sql.append(" and TikuID=?");
            args.add(exercise.getTikuID());
        }
        // SortID 0 leaves sortid out of the match, as in the wrong-question lookup.
        if (exercise.getSortID() != 0)
            sql.append(" and SortID=" + exercise.getSortID());
        int id = 0;
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));

        // With several matches only the first id is updated.
        if (c.getCount() > 0) {
            c.moveToFirst();
            id = c.getInt(0);
        }
        if (c != null)
            c.close();

        // Insert when nothing matched; BaseDa and UserDa hold the correct and the user's answers.
        if (id == 0) {//不存在执行写入操作
            String sqlstr = "insert into app_exam_lx (sqh,DriveType,TikuID,SortID,BaseID,BaseDa,UserDa) values(?,?,?,?,?,?,?)";
            Object[] arr = new Object[]{Variable.LAST_SQH, exercise.getDriveType(), exercise.getTikuID(), exercise.getSortID(), exercise.getBaseID(), exercise.getBaseDa(), exercise.getUserDa()};
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
        } else {//存在执行更新操作
            // The update rewrites every column, including SQH and the key fields, with this call's
            // values.
            String sqlstr = "update app_exam_lx set SQH=?,DriveType=?,TikuID=?,SortID=?,BaseID=?,BaseDa=?,UserDa=? where id=?";
            Object[] arr = new Object[]{Variable.LAST_SQH, exercise.getDriveType(), exercise.getTikuID(), exercise.getSortID(), exercise.getBaseID(), exercise.getBaseDa(), exercise.getUserDa(), id};
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
        }
    }

    /**
     * 正确题从错题表移除
     */
    public void deleteFromWrongCollection(AppExam exam) {
        // Null exam does nothing; otherwise the matching rows are kept but marked Status 2 with
        // both counts reset, which hides them from the Status 1 queries.
        if (exam == null)
            return;

        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        // SQH and the DT value are spliced into the text; BaseID and the optional filters are
        // bound.
        sql.append("update app_exam_ctj set ErrCount = 0, DT = '" + new Date().getTime() + "', RightCount = 0 ,Status = 2 where SQH=" + Variable.LAST_SQH + " and BaseID=?");
        args.add(String.valueOf(exam.getBaseID()));
        if (!TextUtils.isEmpty(exam.getCarType())) {
            sql.append(" and  DriveType=?");
            args.add(exam.getCarType());
        }
        if (!TextUtils.isEmpty(exam.getSubjectType())) {
            sql.append(" and TikuID=?");
            args.add(exam.getSubjectType());
        }
        if (exam.getSortID() != 0)
            sql.append(" and SortID=" + exam.getSortID());
        // Every matching row is updated, since there is no row limit; SortID 0 matches rows under
        // any sortid.
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql.toString(), args.toArray());
    }

    /**
     * Removes matching rows outright instead of marking them Status 2.
     */
    public void synDeleteFromWrongCollection(WrongCollection wc) {
        if (wc != null) {
            StringBuilder sql = new StringBuilder();
            List<Object> args = new ArrayList<>();
            // With every optional field empty and SortID 0, only the SQH condition remains and all
            // rows of the current SQH are deleted.
            sql.append("delete from app_exam_ctj where SQH=" + Variable.LAST_SQH);
            if (!TextUtils.isEmpty(wc.getDriveType())) {
                sql.append(" and DriveType=?");
                args.add(wc.getDriveType());
            }
            if (!TextUtils.isEmpty(wc.getTikuID())) {
                sql.append(" and TikuID=?");
                args.add(wc.getTikuID());
            }
            // The sortid condition is added only for a non-zero SortID.
            if (wc.getSortID() != 0)
                sql.append(" and SortID=" + wc.getSortID());
            if (!TextUtils.isEmpty(wc.getBaseID())) {
                sql.append(" and BaseID=?");
                args.add(wc.getBaseID());
            }
            // Bound values are passed as an Object array; execSQL binds them in the order of the ?
            // marks.
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql.toString(), args.toArray());
        }
    }

    /**
     * Records a wrong answer in two steps: a raw SQL upsert on app_exam_ctj, then a greenDAO
     * lookup and write through WrongCollectionDao.
     */
    public void synInsertOrUpdateWrongCollection(WrongCollection wc) {
        if (wc != null) {
            StringBuffer sql = new StringBuffer();
            List<String> args = new ArrayList<>();
            // Same lookup key as insert2WrongCollection: SQH plus the fields that are set.
            sql.append("select id from app_exam_ctj where SQH=" + Variable.LAST_SQH);
            if (!TextUtils.isEmpty(wc.getDriveType())) {
                sql.append(" and DriveType=?");
                args.add(wc.getDriveType());
            }
            if (!TextUtils.isEmpty(wc.getTikuID())) {
                sql.append(" and TikuID=?");
                args.add(wc.getTikuID());
            }
            if (wc.getSortID() != 0)
                sql.append(" and SortID=" + wc.getSortID());

            if (!TextUtils.isEmpty(wc.getBaseID())) {
                sql.append(" and  BaseID=?");
                args.add(wc.getBaseID());
            }
            // id 0 after the lookup selects the insert branch.
            int id = 0;
            Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getInt(0);
            }
            c.close();

            // Always counts as a wrong answer: insert with ErrCount 1, RightCount 0 and Status 1.
            if (id == 0) {//不存在执行写入操作
                String sqlstr = "insert into app_exam_ctj (SQH,DriveType,TikuID,SortID,BaseID,DT,ErrCount,RightCount,Status) values(?,?,?,?,?,?,?,?,?)";
                Object[] arr = new Object[]{Variable.LAST_SQH, wc.getDriveType(), wc.getTikuID(), wc.getSortID(), wc.getBaseID(), new Date().getTime(), 1, 0, 1};
                GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
            } else {//存在执行更新操作
                // An existing row gets ErrCount + 1, RightCount 0 and Status 1, as in the
                // wrong-answer branch of insert2WrongCollection.
                String sqlstr = "update app_exam_ctj set ErrCount = ErrCount+1, DT = ?, RightCount = 0 ,Status = 1  where id=?";
                Object[] arr = new Object[]{new Date().getTime(), id};
                GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
            }


            // Second step through greenDAO, matching SQH, TikuID, DriveType and BaseID exactly,
            // even when a field is empty.
            QueryBuilder<WrongCollection> builder = GreenDao.getUserDaoSession(mContext).getWrongCollectionDao().queryBuilder();
            // Unlike the raw lookup, empty strings are compared as values here instead of being
            // left out.
            builder.where(WrongCollectionDao.Properties.SQH.eq(Variable.LAST_SQH), WrongCollectionDao.Properties.TikuID.eq(wc.getTikuID()), WrongCollectionDao.Properties.DriveType.eq(wc.getDriveType()), WrongCollectionDao.Properties.BaseID.eq(wc.getBaseID()));
            if (wc.getSortID() != 0) {
                builder.where(WrongCollectionDao.Properties.SortID.eq(wc.getSortID()));
            }
            // unique() returns null when nothing matches.
            WrongCollection result = builder.unique();
            // Found: set Status 1, copy DT from the incoming record and write the entity back with
            // insertOrReplace.
            if (result != null) {
                result.setStatus(1);
                result.setDT(wc.getDT());
                GreenDao.getUserDaoSession(mContext).getWrongCollectionDao().insertOrReplace(result);
            } else {
                // Not found: the incoming entity itself gets Status 1 and the current SQH before
                // it is inserted.
                wc.setStatus(1);
                wc.setSQH(Variable.LAST_SQH);
                GreenDao.getUserDaoSession(mContext).getWrongCollectionDao().insert(wc);
            }
        }
    }

    /**
     * 清空错题集
     */
    public void deleteAllWrongCollection(CarType car, SubjectType subject) {
        // Soft-clears the whole wrong-question list of one car and subject under the current SQH:
        // rows become Status 2 with both counts reset, nothing is deleted.
        String sql = "update app_exam_ctj set ErrCount = 0, DT = '" + new Date().getTime() + "', RightCount = 0 ,Status = 2 where SQH=" + Variable.LAST_SQH + " and  DriveType='" + car.name + "' and TikuID='" + subject.name + "'";
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 从数据库表中获取错题表的baseId
     */
    public List<String> getQuestionErrorsSQL(CarType car, SubjectType subject, int sortId) {
        // Returns the BaseIDs of live wrong questions (Status 1) for the current SQH, car and
        // subject, optionally for one sortId.
        List<String> baseids = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // DriveType is matched exactly; sortId 0 leaves all sortids in.
        sql.append("select BaseID from app_exam_ctj where Status = 1 and TikuID = '" + subject.name + "' and DriveType = '" + car.name + "' and SQH = " + Variable.LAST_SQH);
        if (sortId != 0) {
            sql.append(" and SortID = " + sortId);
        }
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        baseids.add(c.getString(c.getColumnIndex("BaseID")));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                RLog.e(e);
                GarmeTroUtils.submitReport("练习出题：sql:" + sql + " 错误：" + Log.getStackTraceString(e));
            } finally {
                c.close();
            }
        }

        return baseids;
    }

    /**
     * 错题集出题
     */
    public List<WrongCollection> getQuestionsWrongCollection(CarType car, SubjectType subject, int sortId) {
        // greenDAO version of the wrong-question list, returning whole WrongCollection entities
        // with Status 1 for the current SQH.
        QueryBuilder<WrongCollection> builder = GreenDao.getUserDaoSession(mContext).getWrongCollectionDao().queryBuilder();
        builder.where(WrongCollectionDao.Properties.SQH.eq(Variable.LAST_SQH), WrongCollectionDao.Properties.TikuID.eq(subject.name),
                WrongCollectionDao.Properties.DriveType.eq(car.name), WrongCollectionDao.Properties.Status.eq(1));
        // A non-zero sortId adds one more where condition, combined with AND in greenDAO.
        if (sortId != 0) {
            builder.where(WrongCollectionDao.Properties.SortID.eq(sortId));
        }

        // build() then list() loads every matching entity at once.
        Query<WrongCollection> query = builder.build();
        return query.list();
    }

    /**
     * 错题集考点统计
     */
    public List<ReportBean> getWrongCollectionReport(CarType car, SubjectType subject) {
        // One report entry per SortExam row of the subject and car, each holding its count of live
        // wrong questions, then a closing total entry.
        List<ReportBean> reportBeans = new ArrayList<>();
        // Sorts come from the base database and are matched on TikuID and a LIKE on DriveType.
        Query<SortExam> query = GreenDao.getBaseDaoSession(mContext).getSortExamDao().queryBuilder().where(
                SortExamDao.Properties.TikuID.eq(subject.name),
                SortExamDao.Properties.DriveType.like("%" + car.name + "%")).build();
        List<SortExam> sorts = query.list();

        int n = 0;
        long cont = 0;
        // Each sort runs its own count query on the user database, so n sorts cost n queries.
        for (SortExam item : sorts) {
            // The count filters SQH, DriveType, SortID and Status only.
            long count = GreenDao.getUserDaoSession(mContext).getWrongCollectionDao().queryBuilder().where(
                    WrongCollectionDao.Properties.SQH.eq(Variable.LAST_SQH),
                    WrongCollectionDao.Properties.DriveType.eq(car.name),
                    WrongCollectionDao.Properties.SortID.eq(item.getSortID()),
                    WrongCollectionDao.Properties.Status.eq(1))
                    .count();
            // Running total for the closing entry. Example: counts 3, 0 and 5 give entries ordered
            // "1", "2" and "3", then a total entry with 8.
            cont += count;
            n++;
            ReportBean report = new ReportBean();
            report.setReportCount((int) count);
            report.setReportName(item.getSortName());
            report.setReportOrder("" + n);
            report.setSortId(item.getSortID());
            reportBeans.add(report);
        }
        // The total entry is appended last with order "0" and sortId 0; callers that want it first
        // must sort by the order text.
        ReportBean report = new ReportBean();
        report.setReportOrder("0");
        report.setSortId(0);
        report.setReportName("全部试题");
        report.setReportCount((int) cont);
        reportBeans.add(report);
        return reportBeans;
    }

    /**
     * 章节统计
     */
    public List<ReportBean> getChapterReport(CarType car, SubjectType subject) {
        // Per-chapter question counts: app_exam_main is grouped by SortID and joined to
        // app_exam_sort for the name, then a total entry is appended.
        List<ReportBean> reportBeans = new ArrayList<>();
        // The inner select counts rows per SortID for the subject and car; the outer where repeats
        // the TikuID and DriveType checks on the sort table.
        String sql = "select s.TikuID as TikuID,s.sortId as SortID,s.SortName as SortName,m.sortNum as sortNum from app_exam_sort s,(select sortID,count(1) sortNum from app_exam_main where TikuID='" +
                subject.name + "' and drivetype like '%" + car.name + "%' group by SortID) m " +
                " where s.sortid = m.sortid and s.TikuID='" + subject.name + "'" + " and drivetype like '%" + car.name + "%'";
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        int n = 0;
        long cont = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // sortNum arrives as text and is parsed with Integer.valueOf.
                    int count = Integer.valueOf(c.getString(c.getColumnIndex("sortNum")));
                    cont += count;
                    n++;
                    ReportBean item = new ReportBean();
                    item.setReportOrder("" + n);
                    item.setSortId(Integer.valueOf(c.getString(c.getColumnIndex("SortID"))));
                    item.setReportName(c.getString(c.getColumnIndex("SortName")));
                    item.setReportCount(count);
                    reportBeans.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        // Total entry with order "0" and sortId 0, placed after the chapters; on an empty result
        // it is the only entry, with count 0.
        ReportBean report = new ReportBean();
        report.setReportOrder("0");
        report.setSortId(0);
        report.setReportName("全部试题");
        report.setReportCount((int) cont);
        reportBeans.add(report);
        return reportBeans;
    }


    /**
     * 查询指定试题是否存在错题集里
     */
    public boolean isWrong(AppExam exam) {
        // True only when a Status 1 row exists for this question under the current SQH.
        boolean isExist = false;
        // Null exam or empty BaseID answers false without a query.
        if (exam == null || TextUtils.isEmpty(exam.getBaseID()))
            return isExist;

        StringBuffer sql = new StringBuffer();

        List<String> args = new ArrayList<>();
        // Status = 1 here, so rows cleared to Status 2 count as not wrong.
        sql.append("select id from app_exam_ctj where SQH=" + Variable.LAST_SQH + " and Status = 1");
        if (!TextUtils.isEmpty(exam.getCarType())) {
            sql.append(" and DriveType=?");
            args.add(exam.getCarType());
        }
        if (!TextUtils.isEmpty(exam.getSubjectType())) {
            sql.append(" and TikuID=?");
            args.add(exam.getSubjectType());
        }
        if (exam.getSortID() != 0)
            sql.append(" and SortID=" + exam.getSortID());
        if (!TextUtils.isEmpty(exam.getBaseID())) {
            sql.append(" and  BaseID=?");
            args.add(exam.getBaseID());
        }
        int id = 0;

        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c.getCount() > 0) {
            c.moveToFirst();
            id = c.getInt(0);
        }
        c.close();

        // Any matched row yields a non-zero id.
        if (id != 0) {
            isExist = true;
        }

        return isExist;
    }

    /**
     * 查询专项统计
     */
    public List<AppExamZx> getSpecialData(CarType car, SubjectType subject, int parentId) {
        // Builds the per-category counts shown for one special group; parentId picks the group,
        // and each entry carries SpeID, SpeName, parentId and a count.
        List<AppExamZx> list = new ArrayList<>();
        // Group 600 is computed in Java, not SQL: 601 is the practised count and 602 the rest.
        if (parentId == 600) {//做题统计
            int doneCount = getExerciseCount(car, subject);
            int totalCount = getQuestionCount(car, subject);
            AppExamZx exam = new AppExamZx();
            exam.setCount(doneCount);
            exam.setParentID(parentId);
            exam.setSpeID(601);
            exam.setSpeName("已做题");
            list.add(exam);

            AppExamZx exam2 = new AppExamZx();
            // Example: 1,000 questions with 150 practised gives 601 = 150 and 602 = 850.
            exam2.setCount(totalCount - doneCount);
            exam2.setParentID(parentId);
            exam2.setSpeID(602);
            exam2.setSpeName("未做题");
            list.add(exam2);
            return list;
        }

        // A parentId outside 100 to 500 leaves sql null.
        String sql = null;
        switch (parentId) {
            // Each group query maps a question attribute onto an app_exam_zx SpeID and joins to
            // get its name.
            case 100: //难度统计
                // EasyRank + 100 forms the SpeID, so EasyRank 3 is counted under 103, the same id
                // getQuestionListSQL decodes back to EasyRank 3.
                sql = "select z.SpeID,SpeName,b.cnt from app_exam_zx z ,(select Easyrank+100 as SpeID,count(1) cnt from app_exam_base where BaseID in (select BaseID from app_exam_main" +
                        " where TikuID = '" + subject.name + "' and drivetype like '%" + car.name + "%') group by Easyrank) b " +
                        "where b.SpeID = z.SpeID and ParentId = 100";
                break;
            case 200: //考点统计
                // A question's SpecialId text can contain several SpeIDs; the LIKE join counts it
                // under each one it contains, and the outer sum merges the groups per SpeID.
                sql = "select SpeID,SpeName,sum(cnt) cnt from " +
                        "( select SpeID,SpeName,b.cnt from app_exam_zx z ,(select SpecialId,count(1) cnt from app_exam_base where BaseID in (select BaseID from app_exam_main" +
                        " where TikuID = '" + subject.name + "' and drivetype like '%" + car.name + "%') group by specialId) b " +
                        "where ParentId = 200 and b.specialId like '%' || z.SpeId ||'%') v group by speId";
                break;
            case 300: //题型统计
                // tx + 300 forms the SpeID, so tx 2 is counted under 302.
                sql = "select z.SpeID,SpeName,b.cnt from app_exam_zx z ,(select tx + 300 as SpeID,count(1) cnt from app_exam_base where BaseID in (select BaseID from app_exam_main" +
                        " where TikuID = '" + subject.name + "' and drivetype like '%" + car.name + "%') group by tx) b " +
                        "where b.SpeID = z.SpeID AND ParentId = 300";
                break;
            case 400: //多媒体
                // An empty tp maps to 401 and any other tp to 402, the same split
                // getQuestionListSQL uses for group 4.
                sql = "select z.SpeID,SpeName,b.cnt from app_exam_zx z ,(select CASE WHEN tp='' THEN 401 ELSE 402 END as SpeID,count(1) cnt from app_exam_base where BaseID in " +
                        "(select BaseID from app_exam_main where TikuID = '" + subject.name + "' and drivetype like '%" + car.name + "%') " +
                        "group by CASE WHEN tp='' THEN 401 ELSE 402 END) b " +
                        "where b.SpeID = z.SpeID AND ParentId = 400";
                break;
            case 500: {
                // One count per answer category joined with UNION; 505 and 506 use LIKE on the
                // answer text, while getQuestionListSQL needs an exact match for them.
                sql = "select z.SpeID,SpeName,c.cnt from app_exam_zx z , (select '501' SpeID,count(0) cnt from app_exam_main  m left join app_exam_base b on b.BaseID=m.BaseID where m.drivetype like '%" + car.name + "%' and m.TikuID='" + subject.name + "' " +
                        " and b.da like '%A%'" +
                        " union " +
                        "select '502' SpeID,count(0) cnt  from app_exam_main  m left join app_exam_base b on b.BaseID=m.BaseID where m.drivetype like '%" + car.name + "%' and m.TikuID='" + subject.name + "' " +
                        " and b.da like '%B%'" +
                        " union " +
                        "select '503' SpeID,count(0) cnt  from app_exam_main  m left join app_exam_base b on b.BaseID=m.BaseID  where m.drivetype like '%" + car.name + "%' and m.TikuID='" + subject.name + "' " +
                        " and b.da like '%C%'" +
                        " union " +
                        "select '504' SpeID,count(0) cnt  from app_exam_main  m left join app_exam_base b on b.BaseID=m.BaseID where m.drivetype like '%" + car.name + "%' and m.TikuID='" + subject.name + "' " +
                        " and b.da like '%D%'" +
                        " union " +
                        "select '505' SpeID,count(0) cnt  from app_exam_main  m left join app_exam_base b on b.BaseID=m.BaseID where m.drivetype like '%" + car.name + "%' and m.TikuID='" + subject.name + "' " +
                        " and b.da like '%正确%'" +
                        " union " +
                        "select '506' SpeID,count(0) cnt  from app_exam_main  m left join app_exam_base b on b.BaseID=m.BaseID where m.drivetype like '%" + car.name + "%' and m.TikuID='" + subject.name + "' " +
                        " and b.da like '%错误%'" +
                        " ) c " +
                        " where c.SpeID = z.SpeID AND ParentId = 500";
                break;
            }
            default:
                break;
        }

        // Rows follow the join's order; categories with no matching questions get no entry in
        // groups 100 to 400.
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AppExamZx item = new AppExamZx();
                    // SpeID and cnt are read as integers whether the query produced them as
                    // numbers or as text.
                    item.setSpeID(c.getInt(c.getColumnIndex("SpeID")));
                    item.setSpeName(c.getString(c.getColumnIndex("SpeName")));
                    item.setParentID(parentId);
                    item.setCount(c.getInt(c.getColumnIndex("cnt")));
                    list.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * 刷题统计
     */
    public List<Exercise> getExerciseStatistics(CarType car, SubjectType subjectType) {
        // Reads the current SQH's practice rows for one car and subject, carrying only BaseID and
        // the two answers.
        List<Exercise> list = new ArrayList<>();
        // Column aliases give the lower-case names read below.
        String sql = "select BaseID as baseId,BaseDa as baseDa,UserDa as userDa from app_exam_lx where sqh=" + Variable.LAST_SQH +
                " and DriveType='" + car.name + "' and TikuID='" + subjectType.name + "'";
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            do {
                Exercise exercise = new Exercise();
                exercise.setBaseID(c.getString(c.getColumnIndex("baseId")));
                exercise.setBaseDa(c.getString(c.getColumnIndex("baseDa")));
                exercise.setUserDa(c.getString(c.getColumnIndex("userDa")));
                list.add(exercise);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * 获取刷题记录
     */
    public List<Exercise> getExerciseDataList(CarType car, SubjectType subjectType) {
        // Same query and mapping as getExerciseStatistics; each Exercise holds BaseID, the correct
        // answer and the user's answer.
        List<Exercise> list = new ArrayList<>();
        String sql = "select BaseID as baseId,BaseDa as baseDa,UserDa as userDa from app_exam_lx where sqh=" + Variable.LAST_SQH +
                " and DriveType='" + car.name + "' and TikuID='" + subjectType.name + "'";
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            do {
                Exercise exercise = new Exercise();
                exercise.setBaseID(c.getString(c.getColumnIndex("baseId")));
                exercise.setBaseDa(c.getString(c.getColumnIndex("baseDa")));
                exercise.setUserDa(c.getString(c.getColumnIndex("userDa")));
                list.add(exercise);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * 刷题记录清除
     */
    public void deleteAllExerciseData(CarType car, SubjectType subjectType) {
        // Removes every practice row of this car and subject under the current SQH.
        String sql = "delete from app_exam_lx where DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and SQH=" + Variable.LAST_SQH;
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 刷题记录清除
     */
    public void deleteExerciseData(CarType car, SubjectType subjectType, List<String> validBaseids) {
        // Null or empty id list returns early, so an empty IN list never reaches the delete.
        if (validBaseids == null || validBaseids.size() <= 0)
            return;
        StringBuilder tmpSB = new StringBuilder();
        for (String id : validBaseids) {
            tmpSB.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)) + ",");
        }
        if (tmpSB.length() > 0) {
            tmpSB = tmpSB.deleteCharAt(tmpSB.length() - 1);
        }

        // Ids are escaped into quoted literals; only rows whose BaseID is in the list and which
        // match car, subject and SQH are removed.
        String sub = " and BaseID in (" + tmpSB.toString() + ")";
        String sql = "delete from app_exam_lx where DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and SQH=" + Variable.LAST_SQH + sub;
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 刷题记录清除
     */
    public void deleteExerciseData(CarType car, SubjectType subjectType, int sortId) {
        // sortId 0 deletes the whole car and subject; any other value limits the delete to that
        // sortid.
        StringBuilder sql = new StringBuilder();
        sql.append("delete from app_exam_lx where DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and SQH=" + Variable.LAST_SQH);
        if (sortId != 0) {
            sql.append(" and SortID=" + sortId);
        }
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql.toString());
    }

    /**
     * 获取题库总数
     */
    public int getQuestionCount(CarType car, SubjectType subjectType) {
        // Counts app_exam_main rows with a LIKE on DriveType; initDBFile uses this count to detect
        // an empty base file.
        String sql = "select count(*) from app_exam_main where TikuID = '" + subjectType.name + "' and DriveType like '%" + car.name + "%'";
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * 做题统计
     */
    public int getExerciseCount(CarType car, SubjectType subjectType) {
        // Counts practised rows with an exact DriveType match for the current SQH; getSpecialData
        // subtracts it from getQuestionCount for category 602.
        String sql = "select count(*) from app_exam_lx where TikuID = '" + subjectType.name + "' and DriveType = '"
                + car.name + "' and SQH =" + Variable.LAST_SQH;
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * 刷题记录
     */
    public Exercise getExerciseData(CarType car, SubjectType subjectType, String baseId) {
        // Returns the current SQH's practice record for one question, or null when none exists.
        Exercise exercise = null;
        String sql = "select BaseID as baseId,BaseDa as baseDa,UserDa as userDa from app_exam_lx where sqh=" + Variable.LAST_SQH +
                " and DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and BaseID = ?";
        // Only the first row is read when several match.
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, new String[]{String.valueOf(baseId)});
        if (c != null && c.moveToFirst()) {
            exercise = new Exercise();
            exercise.setBaseID(c.getString(c.getColumnIndex("baseId")));
            exercise.setBaseDa(c.getString(c.getColumnIndex("baseDa")));
            exercise.setUserDa(c.getString(c.getColumnIndex("userDa")));
        }
        if (c != null)
            c.close();
        return exercise;
    }

    /**
     * 从数据库表中获取考试历史
     */
    public List<AppExamKs> getExamListData(CarType car, SubjectType subjectType, int limitNum) {
        // Loads the newest limitNum exams for the car, subject and current SQH, turning the stored
        // start and end times into Date objects and display text.
        List<AppExamKs> list = new ArrayList<>();
        // limitNum goes into the text as is, without the limitNum > 0 check of the other overload.
        String sql = "select id,ExamPoint,BeginDT,EndDT from app_exam_ks where DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and SQH=" +
                Variable.LAST_SQH + " order by BeginDT desc limit " + limitNum;
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            do {
                AppExamKs exam = new AppExamKs();
                String beginDt = c.getString(c.getColumnIndex("BeginDT"));
                String endDt = c.getString(c.getColumnIndex("EndDT"));
                // Both dates default to now; they keep that value when either stored field is
                // empty.
                Date beginDate = new Date();
                Date endDate = new Date();
                // Both fields must be non-empty, otherwise neither is parsed.
                if (!TextUtils.isEmpty(beginDt) && !TextUtils.isEmpty(endDt)) {
                    // Two stored forms are handled: text containing "-" is parsed with the
                    // yyyy-MM-dd HH:mm:ss pattern, anything else is read as epoch milliseconds,
                    // such as "123456789000".
                    if (beginDt.contains("-")) {//日期字符串格式
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // A ParseException is ignored: a value already parsed is kept and the one
                        // that failed stays at now.
                        try {
                            beginDate = sdf.parse(beginDt);
                            endDate = sdf.parse(endDt);
                        } catch (ParseException e) {
                        }
                    } else {
                        // Long.valueOf throws on text that is neither a formatted date nor a
                        // number.
                        beginDate = new Date(Long.valueOf(beginDt));
                        endDate = new Date(Long.valueOf(endDt));
                    }
                }
                exam.setExamPoint(c.getInt(c.getColumnIndex("ExamPoint")));
                exam.setBeginDt(beginDate);
                exam.setEndDt(endDate);
                exam.setBeginDtValue(TimeUtils.formatDates(exam.getBeginDt()));
                exam.setEndDtValue(TimeUtils.formatDates(exam.getEndDt()));
                list.add(exam);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * 从数据库表中获考试历史
     */
    public List<AppExamKs> getExamListData(CarType car, SubjectType subjectType, Date start, int limitNum) {
        // Like the other overload, but start, when given, keeps only exams with EndDT at or after
        // start in milliseconds, and limitNum 0 or below means no limit.
        List<AppExamKs> list = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select id,ExamPoint,BeginDT,EndDT from app_exam_ks where DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and SQH=" + Variable.LAST_SQH);
        // The comparison is with the millisecond number, matching rows that insert2ExamHistory
        // stores as millisecond text.
        if (start != null)
            sql.append(" and EndDT >= " + start.getTime());
        sql.append(" order by BeginDT desc");
        // Without the limit clause every matching exam is returned.
        if (limitNum > 0)
            sql.append(" limit " + limitNum);
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), null);
        if (c != null && c.moveToFirst()) {
            do {
                AppExamKs exam = new AppExamKs();

                String beginDt = c.getString(c.getColumnIndex("BeginDT"));
                String endDt = c.getString(c.getColumnIndex("EndDT"));
                Date beginDate = new Date();
                Date endDate = new Date();
                if (!TextUtils.isEmpty(beginDt) && !TextUtils.isEmpty(endDt)) {
                    if (beginDt.contains("-")) {//日期字符串格式
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            beginDate = sdf.parse(beginDt);
                            endDate = sdf.parse(endDt);
                        } catch (ParseException e) {
                        }
                    } else {
                        beginDate = new Date(Long.valueOf(beginDt));
                        endDate = new Date(Long.valueOf(endDt));
                    }
                }
                exam.setExamPoint(c.getInt(c.getColumnIndex("ExamPoint")));
                exam.setBeginDt(beginDate);
                exam.setEndDt(endDate);
                exam.setBeginDtValue(TimeUtils.formatDates(exam.getBeginDt()));
                exam.setEndDtValue(TimeUtils.formatDates(exam.getEndDt()));
                list.add(exam);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * 获取考试记录
     */
    public Examination getExamData(CarType car, SubjectType subjectType, Date startDate) {
        // Finds the exam that began at startDate and returns its ExamID, ExamDa and UserDa; a null
        // startDate returns null without a query.
        Examination examination = null;
        if (startDate != null) {
            // BeginDT may hold milliseconds or formatted text, so both forms of startDate are
            // tried in one OR condition.
            String sql = "select ExamID,ExamDa,UserDa from app_exam_ks where DriveType='" + car.name + "' and TikuID='" + subjectType.name + "' and SQH=" +
                    Variable.LAST_SQH + " and (BeginDT = " + startDate.getTime() + " or BeginDT = '" + TimeUtils.formatDates(startDate) + "')";
            Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                examination = new Examination();
                examination.setExamID(c.getString(c.getColumnIndex("ExamID")));
                examination.setExamDa(c.getString(c.getColumnIndex("ExamDa")));
                examination.setUserDa(c.getString(c.getColumnIndex("UserDa")));
            }
            if (c != null)
                c.close();
        }
        return examination;
    }

    /**
     * 删除考试记录
     */
    public void deleteAllExamData(CarType car, SubjectType subjectType) {
        // All three values are bound, so every exam of this car and subject under the current SQH
        // is deleted.
        Object[] args = new Object[]{car.name, subjectType.name, Variable.LAST_SQH};
        String sql = "delete from app_exam_ks where DriveType=? and TikuID=? and SQH=?";
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql, args);
    }

    /**
     * 插入一条数据到考试历史中
     */
    public void insert2ExamHistory(Examination examination) {
        // SQH is spliced in as a number; the other nine values are bound.
        String sql = " insert into app_exam_ks (DriveType,TikuID,ExamPoint,ExamID,SortID,ExamDa,UserDa,BeginDT,EndDT,SQH) values(?,?,?,?,?,?,?,?,?,"
                + Variable.LAST_SQH + ")";
        // Every value except ExamPoint is bound as text, so a null field is stored as the text
        // "null"; getBeginDT() and getEndDT() must be non-null, and their millisecond text is the
        // numeric form getExamListData reads.
        Object[] arr = new Object[]{String.valueOf(examination.getDriveType()), String.valueOf(examination.getTikuID()), examination.getExamPoint(),
                String.valueOf(examination.getExamID()), String.valueOf(examination.getSortID()), String.valueOf(examination.getExamDa()),
                String.valueOf(examination.getUserDa()), String.valueOf(examination.getBeginDT().getTime()), String.valueOf(examination.getEndDT().getTime())};
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql, arr);
    }

    /**
     * 获取练习记录统计
     */
    public long getExerciseStatisticsCount(CarType car, SubjectType subject) {
        // Same practice-row filter as getExerciseStatistics, returning only the count.
        String sql = "select count(*) from app_exam_lx where sqh=" + Variable.LAST_SQH + " and DriveType='" + car.name + "' and TikuID='" + subject.name + "'";
        long count = 0;
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
        }
        if (c != null)
            c.close();
        return count;
    }

    /**
     * 获取强化训练信息
     */
    public AppKv getStrengthenInfo(CarType car, SubjectType subject) {
        // The key joins a fixed prefix with car.name and subject.name; a null expiry means the
        // stored expiry is not checked.
        AppKv appKv = getAppKvDataSQL("app_kv_strengthen_" + car.name + "_" + subject.name, null);
        return appKv;
    }

    /**
     * 保存强化训练信息
     */
    public AppKv saveStrengthenInfo(CarType car, SubjectType subject, String value) {
        // Builds an app_kv entry under the same key getStrengthenInfo reads.
        AppKv appKv = new AppKv();
        appKv.setAppKey("app_kv_strengthen_" + car.name + "_" + subject.name);
        appKv.setAppVal(value);

        // Creation and update times are both now; they exist on the returned object, while
        // insertOrUpdateAppKvData writes its own times.
        Calendar calendar = Calendar.getInstance();
        appKv.setAppCdt(calendar.getTime());
        appKv.setAppUdt(calendar.getTime());
        // Expiry is set 100 years ahead, so reads that pass a reference date still find the entry.
        calendar.add(Calendar.YEAR, 100);
        appKv.setAppExp(calendar.getTime());

        insertOrUpdateAppKvData(appKv);

        return appKv;
    }


    /**
     * Reads one app_kv row by key; when appExp is given and is later than the stored expiry the
     * row counts as expired and null is returned.
     */
    public AppKv getAppKvDataSQL(String appKey, Date appExp) {
        AppKv appKv = null;
        // An empty key returns null without a query.
        if (TextUtils.isEmpty(appKey)) return appKv;

        String sql = "select * from app_kv where app_key = ?";

        Cursor c = null;
        // The key is bound as a parameter.
        c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql + "", new String[]{appKey});
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndex("id"));
                    String key = appKey;
                    String val = c.getString(c.getColumnIndex("app_val"));
                    String exp = c.getString(c.getColumnIndex("app_exp"));
                    String cdt = c.getString(c.getColumnIndex("app_cdt"));
                    String udt = c.getString(c.getColumnIndex("app_udt"));

                    // Expiry is only checked when the caller gives a date and the row has one.
                    // Example: stored expiry 1000 ms and appExp 2000 ms returns null; appExp 500
                    // ms returns the entry.
                    if (appExp != null && !TextUtils.isEmpty(exp)) {
                        Date _exp = new Date(Long.valueOf(exp));
                        // The early return still runs the finally block, so the cursor is closed.
                        if (appExp.after(_exp))
                            return null;
                    }

                    // The returned AppKv carries id, key, value and the two timestamps, but not
                    // the expiry.
                    appKv = new AppKv();
                    appKv.setId(id);
                    appKv.setAppKey(key);
                    appKv.setAppVal(val);
                    if (!StringUtils.isEmpty(cdt))
                        appKv.setAppCdt(new Date(Long.valueOf(cdt)));
                    if (!StringUtils.isEmpty(udt))
                        appKv.setAppUdt(new Date(Long.valueOf(udt)));
                }
            } finally {
                c.close();
            }
        }
        return appKv;
    }

    /**
     * 删除指定键值对
     */
    public void deleteAppKvData(String key) {
        // Empty keys are ignored, so this never issues a delete without a key condition.
        if (!StringUtils.isEmpty(key)) {
            String sql = "delete from app_kv where app_key = ?";
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql, new Object[]{key});
        }
    }

    /**
     * Counts live wrong questions (Status 1) for the current SQH, subject and car through
     * greenDAO.
     */
    public long getWrongCount(SubjectType subject, CarType car) {
        QueryBuilder<WrongCollection> builder = GreenDao.getUserDaoSession(mContext).getWrongCollectionDao().queryBuilder();
        builder.where(WrongCollectionDao.Properties.TikuID.eq(subject.name),
                WrongCollectionDao.Properties.DriveType.eq(car.name),
                WrongCollectionDao.Properties.SQH.eq(Variable.LAST_SQH),
                WrongCollectionDao.Properties.Status.eq(1)).build();
        // count() runs on the builder with the where conditions already added to it.
        return builder.count();
    }

    /**
     * app_kv键值对
     */
    public String getAppKvDataValue(String key, Date appExp) {
        // Returns the value text, or null when the key is missing or expired for appExp.
        AppKv appkv = getAppKvDataSQL(key, appExp);
        if (appkv != null)
            return appkv.getAppVal();
        else
            return null;
    }

    /**
     * 保存键值对到数据库
     */
    public void insertOrUpdateAppKvData(AppKv appKv) {
        // Upsert by app_key: an existing row with that key is updated, otherwise a new row is
        // inserted.
        StringBuffer sql = new StringBuffer();
        // select条件：app_key相同，则认为已经存在
        sql.append("select id from app_kv ");
        sql.append(" where app_key=?");

        int id = 0;
        // String.valueOf turns a null key into the text "null" for the lookup.
        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), new String[]{String.valueOf(appKv.getAppKey())});
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Only the first matching id is used.
            id = c.getInt(0);
        }
        c.close();

        // A null expiry is filled in on the caller's object as now plus 100 years, before either
        // write.
        if (appKv.getAppExp() == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 100);
            appKv.setAppExp(calendar.getTime());
        }
        // The same millisecond value is used for creation and update time on insert.
        long now = new Date().getTime();
        if (id == 0) {//不存在执行写入操作
            // Expiry and times are spliced in as numbers; key and value are bound.
            String sqlstr = "insert into app_kv (app_key,app_val,app_exp,app_cdt,app_udt) values(?,?," + appKv.getAppExp().getTime() + "," + now + "," + now + ")";
            Object[] arr = new Object[]{appKv.getAppKey(), appKv.getAppVal()};
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
        } else {//存在执行更新操作
            // The update leaves app_cdt alone, so the original creation time is kept.
            String sqlstr = "update app_kv set app_val = ?,app_exp = " + appKv.getAppExp().getTime() + " ,app_udt = " + now + " where id = ?";
            Object[] arr = new Object[]{appKv.getAppVal(), id};
            GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sqlstr, arr);
        }
    }

    /**
     * 清空刷题进度
     */
    public void deleteExerciseProgressData() {
        // Deletes every app_kv row whose key contains the prefix anywhere, not just at the start.
        String sql = "delete from app_kv where app_key like '%" + Variable.EXERCISE_PROGRESS_PREFIX + "%'";
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 清空指定刷题进度
     */
    public void deleteExerciseProgressData(String key) {
        // Deletes one exact key through deleteAppKvData.
        deleteAppKvData(key);
    }

    /**
     * 登录更新考试历史
     */
    public void updateExamHistoryData() {
        // Moves exam rows stored under SQH 0 to the current SQH.
        String sql = "update app_exam_ks set SQH = " + Variable.LAST_SQH + " where SQH=0";
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 登录更新练习历史
     */
    public void updateExerciseData() {
        String sql = "update app_exam_lx set SQH = " + Variable.LAST_SQH + " where SQH=0";
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 登录更新错题记录
     */
    public void updateErrorsData() {
        String sql = "update app_exam_ctj set SQH = " + Variable.LAST_SQH + " where SQH=0";
        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql);
    }

    /**
     * 登录更新考试、练习及错题记录
     */
    public void updateExerciseRecord() {
        // Runs the three SQH 0 updates in a row on exam, practice and wrong-question tables; each
        // is a separate statement without a shared transaction.
        updateExamHistoryData();
        updateExerciseData();
        updateErrorsData();
    }

    /**
     * Returns those ids from the input that exist in app_exam_base, in the order the database
     * yields them rather than input order.
     */
    public List<String> getQuestionInBaseId(List<String> baseIds) {
        List<String> list = new ArrayList<>();
        // Null or empty input returns an empty list without building an empty IN clause.
        if (baseIds == null || baseIds.size() <= 0)
            return list;
        StringBuilder sb = new StringBuilder();
        for (String id : baseIds) {
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)) + ",");
        }
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }

        // Each id is escaped into a quoted literal before joining.
        String sub = " BaseID in (" + sb.toString() + ")";
        String sql = "select BaseID from app_exam_base where " + sub;
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        list.add(c.getString(c.getColumnIndex("BaseID")));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }

        return list;
    }

    /**
     * 从数据库表中获取视频
     */
    public List<VideoBean> getVideoList(int type, String subject, int status, String compare, String videoId) {
        // Lists video records stored in app_kv, filtered by a LIKE pattern on the key and
        // optionally by a status value inside the JSON value.
        VideoBean bean = null;
        StringBuffer sql = new StringBuffer();
        // Key pattern starts with "video_download_%"; other parts are appended to it.
        StringBuffer key = new StringBuffer("video_download_%");
        List<String> args = new ArrayList<>();
        sql.append("select * from app_kv where app_key like ?");
        // Without a videoId the pattern grows from type and subject. Example: type 3 and subject
        // "a" give "video_download_%3%a%"; type 0 and an empty subject give just the prefix.
        if (StringUtils.isEmpty(videoId)) {
            if (type != 0)
                key.append(type + "%");
            if (!StringUtils.isEmpty(subject))
                key.append(subject + "%");
        } else {
            // With a videoId the pattern ends in the id with no trailing wildcard, so the key must
            // end with it.
            key.append(videoId);
        }
        args.add(key.toString());
        // status -1 turns the status filter off.
        if (status != -1) {
            // compare equal to "not" (case ignored, spaces trimmed) negates the match; any other
            // value, null included, keeps rows that contain the status.
            if (compare != null && "not".equalsIgnoreCase(compare.trim()))
                sql.append(" and app_val not like ?");
            else
                sql.append(" and app_val like ?");
            // Matches the text "status": followed by the number inside the stored JSON, for
            // example "status":2 for status 2.
            args.add("%\"status\":" + status + "%");
        }
        // Oldest entries first by creation time.
        sql.append(" order by app_cdt asc");

        Cursor c = GreenDao.getUserDaoSession(mContext).getDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
        List<VideoBean> list = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            do {
                // Rows whose value is empty give null and are skipped.
                bean = readVideoBean(c);
                if (bean != null)
                    list.add(bean);
            } while (c.moveToNext());
            c.close();
        }
        return list;
    }


    /**
     * Parses the app_val JSON text into a VideoBean with Utils.fromJson; an empty value returns
     * null.
     */
    public VideoBean readVideoBean(Cursor c) {
        VideoBean bean = null;
        String value = c.getString(c.getColumnIndex("app_val"));
        if (!StringUtils.isEmpty(value))
            bean = Utils.fromJson(value, VideoBean.class);
        return bean;
    }

    /**
     * 删除视频缓存
     */
    public void deleteVideo(int type, String filter) {
        // Deletes video entries with the same key pattern as getVideoList; type 0 and an empty
        // filter remove every key that starts with the prefix.
        StringBuffer sql = new StringBuffer();
        StringBuffer key = new StringBuffer("video_download_%");
        sql.append("delete from app_kv where app_key like ?");
        // type and filter are appended in that order, with a wildcard after type only.
        if (type != 0)
            key.append(type + "%");
        if (!StringUtils.isEmpty(filter))
            key.append(filter);

        GreenDao.getUserDaoSession(mContext).getDatabase().execSQL(sql.toString(), new Object[]{key.toString()});
    }

    /**
     * 获取分析解答
     */
    public List<Analysis> getAnalysisList(String baseid) {
        // Returns analysis entries for one question: at most one type 1 entry (the lowest taxi)
        // first, then every type 2 entry ordered by taxi.
        List<Analysis> list = new ArrayList<>();

        StringBuffer sql2 = new StringBuffer();
        // Only the first row of this cursor is read.
        sql2.append("select * from app_exam_fx where baseId = ? and type = 1 order by taxi asc");
        Cursor c2 = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql2.toString(), new String[]{String.valueOf(baseid)});
        if (c2 != null && c2.moveToFirst()) {
            // The cursor is closed only when it held a row.
            list.add(readAnalysisEntity(c2));
            c2.close();
        }

        StringBuffer sql = new StringBuffer();
        // Type 2 entries are read in full, in ascending taxi order.
        sql.append("select * from app_exam_fx where baseId = ? and type = 2 order by taxi asc");
        Cursor c = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql.toString(), new String[]{String.valueOf(baseid)});
        if (c != null && c.moveToFirst()) {
            do {
                list.add(readAnalysisEntity(c));
            } while (c.moveToNext());
            c.close();
        }

        return list;
    }

    /**
     * Maps an app_exam_fx row to Analysis; the cursor must already be on a row.
     */
    public Analysis readAnalysisEntity(Cursor c) {
        Analysis analysis = new Analysis(c.getLong(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("baseId")),
                c.getString(c.getColumnIndex("content")),
                c.getInt(c.getColumnIndex("userSQH")),
                c.getString(c.getColumnIndex("userNick")),
                c.getString(c.getColumnIndex("userPhoto")),
                c.getInt(c.getColumnIndex("taxi")),
                c.getString(c.getColumnIndex("baseIdTaxi")),
                c.getInt(c.getColumnIndex("type")));
        return analysis;
    }

    /**
     * Runs one statement on the base connection outside any transaction; failures are logged by
     * execBaseSql and not rethrown.
     */
    public void doTikuUpdate(String sql) {
        execBaseSql(sql, null);
    }

    /**
     * Runs a batch of statements on the base connection inside one transaction.
     */
    public void doTikuUpdate(String[] sqls) {
        // Null or empty input returns before a transaction is opened.
        if (sqls == null || sqls.length == 0) {
            return;
        }
        // getBaseDatabase returns the cached connection while it is open, so begin, set-successful
        // and end all act on the same connection.
        getBaseDatabase().beginTransaction();
        for (int i = 0; i < sqls.length; i++) {
            // Lower-cased only to test the first word; the statement itself is run with its
            // original text.
            String sql = StringUtils.toLowerCase(sqls[i]);
            // Only a statement that starts with "select" goes through rawQuery, and its cursor is
            // closed; an INSERT ... SELECT and every other statement run through execSQL with the
            // original, not lower-cased, text.
            if (sql.trim().startsWith("select")) {
                Cursor c = queryBaseSql(sqls[i], null);
                if (c != null)
                    c.close();
            } else {
                execBaseSql(sqls[i], null);
            }
        }
        // Failing statements are caught and logged inside execBaseSql, so the loop finishes and
        // the transaction is still marked successful and committed with the statements that did
        // succeed.
        getBaseDatabase().setTransactionSuccessful();
        getBaseDatabase().endTransaction();
    }

    /**
     * Runs one statement on the cached base connection; empty text is skipped and errors are
     * logged, not thrown.
     */
    private void execBaseSql(String sql, Object[] bindArgs) {
        if (StringUtils.isEmpty(sql)) {
            return;
        }
        try {
            // Uses the bind-argument form only when arguments are given.
            if (bindArgs != null) {
                getBaseDatabase().execSQL(sql, bindArgs);
            } else {
                getBaseDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            // The error is logged twice: the exception itself and then doSqlErrorHandler's line
            // with the SQL.
            RLog.e(e);
            doSqlErrorHandler(sql, e);
        }
    }

    /**
     * Returns the cached base connection, opening a read-write connection when none is open, and
     * null when the base file does not exist.
     */
    public SQLiteDatabase getBaseDatabase() {
        SQLiteDatabase retDatabase = null;
        // A closed cached connection is replaced instead of reused.
        if (mBaseDatabase != null && mBaseDatabase.isOpen()) {
            retDatabase = mBaseDatabase;
        } else {
            // The existence check keeps openDatabase from creating an empty file at basePath.
            File baseFile = new File(basePath);
            if (baseFile.exists()) {
                // Opened without flags beyond OPEN_READWRITE, so this connection is separate from
                // the GreenDao base session.
                retDatabase = SQLiteDatabase.openDatabase(basePath, null, SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase dbObj) {
                        String info = "\nBase库打开异常";
                        RLog.e(info + "\nSessionId：" + Variable.SESSION_ID);
                        // On reported corruption the handler calls init(), which recopies the base
                        // file only if it is missing or its stored version is older.
                        SQLiteManager.instance().init();
                    }
                });
                // Caches the new connection for later calls.
                mBaseDatabase = retDatabase;
            }
        }
        return retDatabase;
    }

    /**
     * Runs a query on the cached base connection; returns null if it throws, so callers must check
     * for null.
     */
    private Cursor queryBaseSql(String sql, String[] selectionArgs) {
        Cursor c = null;
        try {
            c = getBaseDatabase().rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            RLog.e(e);
            doSqlErrorHandler(sql, e);
        }
        return c;
    }

    /**
     * Logs the device id, the failed SQL and the exception message together in one line.
     */
    private void doSqlErrorHandler(String sql, Exception e) {
        RLog.e(NewUtils.getDeviceId(MyApplication.getApplication()) + "sql执行失败：sql:" + sql + "，原因：" + e.getMessage());
    }

    //User库相关

    public void doUserUpdate(String[] sqls) {
        // Batch counterpart of doTikuUpdate for the user connection; every statement goes through
        // execSQL.
        if (sqls == null || sqls.length == 0) {
            return;
        }
        // Begin, set-successful and end all call getUserDatabase, which returns the same cached
        // connection while it is open.
        getUserDatabase().beginTransaction();
        for (int i = 0; i < sqls.length; i++) {
            execUserSql(sqls[i], null);
        }
        // As in doTikuUpdate, execUserSql swallows failures, so the transaction still commits the
        // statements that succeeded.
        getUserDatabase().setTransactionSuccessful();
        getUserDatabase().endTransaction();
    }

    /**
     * Runs one statement on the cached user connection; empty text is skipped and errors are
     * logged.
     */
    private void execUserSql(String sql, Object[] bindArgs) {
        if (StringUtils.isEmpty(sql)) {
            return;
        }
        try {
            if (bindArgs != null) {
                getUserDatabase().execSQL(sql, bindArgs);
            } else {
                getUserDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            RLog.e(e);
            doSqlErrorHandler(sql, e);
        }
    }

    /**
     * Returns the cached user connection, opening it when none is open, and null when the user
     * file does not exist.
     */
    public SQLiteDatabase getUserDatabase() {
        SQLiteDatabase retDatabase = null;
        if (mUserDatabase != null && mUserDatabase.isOpen()) {
            retDatabase = mUserDatabase;
        } else {
            File userFile = new File(userPath);
            if (userFile.exists()) {
                // From API 16 the connection is opened with write-ahead logging; older versions
                // use plain read-write mode.
                if (Build.VERSION.SDK_INT >= 16) {
                    // The error handler is the same in both branches; only the open flags differ.
                    retDatabase = SQLiteDatabase.openDatabase(userPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING,
                            new DatabaseErrorHandler() {
                                @Override
                                public void onCorruption(SQLiteDatabase dbObj) {
                                    String info = "\nUser库打开异常";
                                    RLog.e(info + "\nSessionId：" + Variable.SESSION_ID);
                                    // On reported corruption init() runs, which copies the user
                                    // file only if it is missing.
                                    SQLiteManager.instance().init();
                                }
                            });
                    mUserDatabase = retDatabase;
                } else {
                    retDatabase = SQLiteDatabase.openDatabase(userPath, null, SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(SQLiteDatabase dbObj) {
                            String info = "\nUser库打开异常";
                            RLog.e(info + "\nSessionId：" + Variable.SESSION_ID);
                            SQLiteManager.instance().init();
                        }
                    });
                    mUserDatabase = retDatabase;
                }
            }
        }
        return retDatabase;
    }


    /**
     * 根据fileName更新appfiles url表 Base库
     */
    public void insertOrUpdateDiffUrlAppFile(AppFile appFile) {
        // Upserts an app_files row by fileName on the base connection; an existing row is
        // rewritten only when its stored URL differs.
        if (appFile != null) {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from app_files ");
            sql.append(" where fileName=?");

            Cursor cursor = null;
            int id = 0;
            String url = "";
            // Uses queryBaseSql, which returns null on error; the lookup is then skipped and id
            // stays 0, so the insert branch runs.
            cursor = queryBaseSql(sql.toString(), new String[]{String.valueOf(appFile.getFileName())});
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Reads the id from the first column of select *, so the table's first
                        // column must be its id.
                        id = cursor.getInt(0);
                        url = cursor.getString(cursor.getColumnIndex("fileUrl"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            // A null creation time is filled with now on the caller's object before it is written.
            if (appFile.getCdt() == null)
                appFile.setCdt(new Date());
            // No row with this fileName: insert all five columns.
            if (id == 0) {//不存在执行写入操作
                ContentValues cv = new ContentValues();
                cv.put("fileName", appFile.getFileName());
                cv.put("fileUrl", appFile.getFileUrl());
                cv.put("mime", appFile.getMime());
                cv.put("content", appFile.getContent());
                cv.put("cdt", appFile.getCdt().getTime());
                getBaseDatabase().insert("app_files", null, cv);
            } else {//存在执行更新操作
                // An unchanged URL means no write at all, even if mime, content or cdt differ.
                if (!url.equals(appFile.getFileUrl())) {
                    ContentValues cv = new ContentValues();
                    cv.put("fileName", appFile.getFileName());
                    cv.put("fileUrl", appFile.getFileUrl());
                    cv.put("mime", appFile.getMime());
                    cv.put("content", appFile.getContent());
                    cv.put("cdt", appFile.getCdt().getTime());
                    String where = "fileName=?";
                    getBaseDatabase().update("app_files", cv, where, new String[]{String.valueOf(appFile.getFileName())});
                }
            }
        }
    }

    /**
     * 根据fileName获取app_files中的记录
     */
    public List<AppFile> getAppFileByFileName(String fileName) {
        // Returns every app_files row with this fileName; an empty name returns an empty list
        // without a query.
        List<AppFile> result = new ArrayList<>();
        // StringUtils.isEmpty guards the query from a missing file name.
        if (StringUtils.isEmpty(fileName)) {
            return result;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("select * from app_files ");
        sql.append(" where fileName=?");

        Cursor cursor = null;
        cursor = queryBaseSql(sql.toString(), new String[]{fileName});
        if (cursor != null) {
            try {
                // A read error keeps the rows already added and is logged; the cursor is closed in
                // finally.
                if (cursor.moveToFirst()) {
                    do {
                        AppFile appFile = new AppFile();
                        appFile.setId(cursor.getLong(cursor.getColumnIndex("id")));
                        appFile.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                        appFile.setFileUrl(cursor.getString(cursor.getColumnIndex("fileUrl")));
                        appFile.setMime(cursor.getString(cursor.getColumnIndex("mime")));
                        appFile.setContent(cursor.getBlob(cursor.getColumnIndex("content")));
                        appFile.setCdt(new Date(cursor.getLong(cursor.getColumnIndex("cdt"))));

                        result.add(appFile);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                RLog.e(e);
            } finally {
                cursor.close();
            }
        }
        return result;
    }


}
