/*
 * Checks the two databases the app creates at start and how SQLiteManager reads them. The question
 * bank in ybjk_base is present at start and copied again when dataBaseVersion is older, while the
 * key-value data kept through DBUtils survives. It also checks that a doTikuUpdate batch runs as
 * written, and that chapter reports depend on car and subject.
 */
package com.dalsato.vip.db;

import android.content.Context;
import android.database.DatabaseUtils;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static int total(List<ReportBean> report) {
        // The last row of a report is its total; an empty list throws.
        return report.get(report.size() - 1).getReportCount();
    }

    @Test
    public void bankIsCopiedAtStartAndRecopiedOnUpgradeKeepingUserData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getDatabasePath("ybjk_base.sqlite").exists());
        assertTrue(context.getDatabasePath("ybjk_user.sqlite").exists());
        assertEquals(107, total(SQLiteManager.instance().getChapterReport(CarType.CAR, SubjectType.ONE)));

        // Written before the bank is wiped, to show later that the new copy leaves it alone.
        DBUtils.insertOrUpdateAppKvData("current_user_un", "10001");
        // Empties the question table, so the total row then reads 0.
        GreenDao.getBaseDaoSession(context).getDatabase().execSQL("delete from app_exam_main");
        assertEquals(0, total(SQLiteManager.instance().getChapterReport(CarType.CAR, SubjectType.ONE)));

        // A start after an upgrade (stored version older than the app's) copies the bank again.
        SharedUtil.putInt(context, "dataBaseVersion", 0);
        // Both GreenDao sessions and the SQLiteManager singleton are dropped, so the next
        // instance() starts over and runs the version check.
        GreenDao.release();
        Field instance = SQLiteManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(107, total(SQLiteManager.instance().getChapterReport(CarType.CAR, SubjectType.ONE)));
        assertEquals("10001", DBUtils.getAppKvDataValue("current_user_un", null));
    }

    @Test
    public void anUpdateBatchWritesAnInsertFromASelectAsGiven() {
        // The second statement is an insert from a select; the value must reach the base database
        // unchanged.
        SQLiteManager.instance().doTikuUpdate(new String[]{"create table t (x text)", "insert into t select 'A'"});
        assertEquals("A", DatabaseUtils.stringForQuery(SQLiteManager.instance().getBaseDatabase(), "select x from t", null));
    }

    @Test
    public void sortDaoReadsTheChaptersOfCarAndSubject() {
        List<ReportBean> truck = SQLiteManager.instance().getWrongCollectionReport(CarType.TRUCK, SubjectType.ONE);
        // Five chapters plus the total row, which comes last, e.g. row 4 is sort id 1505.
        assertEquals(6, truck.size());
        assertEquals(1505, truck.get(4).getSortId());
        assertEquals("全部试题", truck.get(5).getReportName());
        assertEquals(8, SQLiteManager.instance().getWrongCollectionReport(CarType.MOTOR, SubjectType.FOUR).size());
    }
}
