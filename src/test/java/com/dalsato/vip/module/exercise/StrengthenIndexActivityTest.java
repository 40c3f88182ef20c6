/*
 * Checks the strengthen-practice index: the sets shown, their counts, the ids a tap sends to
 * ExerciseActivity, and where the sets come from. store writes a set list through SQLiteManager
 * and the save time under TIME_KEY. The activity is expected to use stored sets unless that time
 * is older than the app's last update; in that case it reads them again from assets and saves a
 * new time.
 */
package com.dalsato.vip.module.exercise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StrengthenIndexActivityTest {
    private static final String TIME_KEY = "get_strengthen_info_time_xc_kmy";

    /**
     * Joins a row's name and count with a single space, the form the assertions compare against.
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.report_name_tv)).getText() + " "
                + ((TextView) view.findViewById(R.id.report_count_tv)).getText();
    }

    /**
     * Taps the row, pops the recorded launch and requires ExerciseActivity with exam_type 6.
     */
    private static Intent open(StrengthenIndexActivity activity, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("exam_type", 0));
        return next;
    }

    /**
     * The sets and the save time are written separately, and the time decides whether the activity
     * keeps the stored sets.
     */
    private static void store(String sets, long time) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteManager.instance().saveStrengthenInfo(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, sets);
        SharedUtil.putLong(context, TIME_KEY, time);
    }

    @Test
    public void setOpensItsIds() {
        StrengthenIndexActivity activity = Robolectric.buildActivity(StrengthenIndexActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.strengthen_lv);
        assertEquals("科目一 强化练习", ((TextView) activity.findViewById(R.id.header_title_tv)).getText().toString());
        // With nothing stored by the test, three sets are listed.
        assertEquals(3, list.getCount());
        assertEquals("易错题精选 15题", row(list, 0));
        assertEquals("图片题强化 13题", row(list, 2));
        // The third set's 13 ids travel as key_strengthen_id in the order listed below.
        Intent next = open(activity, list, 2);
        assertEquals(Arrays.asList("1040", "1041", "1043", "1044", "1045", "1046", "1047", "1048", "1049", "1050", "1051", "1052", "1082"),
                next.getStringArrayListExtra("key_strengthen_id"));
        // The shipped sets are kept in app_kv.
        assertTrue(SQLiteManager.instance().getStrengthenInfo(Variable.CAR_TYPE, Variable.SUBJECT_TYPE).getAppVal().contains("图片题强化"));

        // The question page practises exactly this list.
        ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, next).setup().get();
        assertEquals("1/13", ((TextView) page.findViewById(R.id.tvProgress)).getText().toString());
        // The first page of the pager is the view tagged 0.
        View first = page.findViewById(R.id.viewpager).findViewWithTag(0);
        assertTrue(((TextView) first.findViewById(R.id.tv_question)).getText().toString().contains("分隔同向车道的白色虚线"));
    }

    @Test
    public void storedSetsKeepOnlyIdsOfTheBank() {
        // Of 1001, 9999, 1002, 1001, only 1001 and 1002 are kept: 9999 is not in the question bank
        // and the repeated 1001 is dropped, so the row shows 2.
        store("[{\"name\":\"测试\",\"ids\":\"1001,9999,1002,1001\"}]", System.currentTimeMillis());
        StrengthenIndexActivity activity = Robolectric.buildActivity(StrengthenIndexActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.strengthen_lv);
        assertEquals(1, list.getCount());
        assertEquals("测试 2题", row(list, 0));
        assertEquals(Arrays.asList("1001", "1002"), open(activity, list, 0).getStringArrayListExtra("key_strengthen_id"));
    }

    @Test
    public void setsStoredBeforeAnAppUpdateAreReadAgainFromAssets() {
        Context context = RuntimeEnvironment.getApplication();
        // The app counts as updated at time 1000 and the sets are stored at 999, one unit earlier,
        // so they predate the update.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).lastUpdateTime = 1000;
        store("[{\"name\":\"测试\",\"ids\":\"1001\"}]", 999);
        StrengthenIndexActivity activity = Robolectric.buildActivity(StrengthenIndexActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.strengthen_lv);
        assertEquals(3, list.getCount());
        assertEquals("易错题精选 15题", row(list, 0));
        // After the assets are read, the save time is written again with the current time, which
        // is later than 1000.
        assertTrue(SharedUtil.getLong(context, TIME_KEY) > 1000);
    }
}
