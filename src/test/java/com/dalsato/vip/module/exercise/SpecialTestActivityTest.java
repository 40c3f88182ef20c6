/*
 * Checks that the special-practice list opens ExerciseActivity for the tapped category, and that
 * each row's count matches the question ids SQLiteManager returns for that category. Rows are
 * found by their AppExamZx speID and read from fresh adapter views. A tap is checked through the
 * intent Robolectric records, then compared with the same SQLiteManager query ExerciseActivity
 * uses.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.bean.AppExamZx;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialTestActivityTest {

    /**
     * Scans the adapter items in order and returns the first row whose speID matches. A missing
     * category fails the test with AssertionError instead of returning an index that would break
     * later calls.
     */
    private static int position(ListView list, int speId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((AppExamZx) list.getItemAtPosition(i)).getSpeID() == speId) {
                return i;
            }
        }
        throw new AssertionError("no category " + speId);
    }

    /**
     * Builds a new row view from the adapter with no recycled view, so the text reflects the
     * adapter's current data even where no layout pass has run.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the recorded intent, so each tap is checked against its own
     * launch. exam_type must be 4 and key_special_id must carry the tapped speID.
     */
    private static Intent click(SpecialTestActivity activity, ListView list, int speId) {
        shadowOf(list).performItemClick(position(list, speId));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("exam_type", 0));
        assertEquals(speId, next.getIntExtra("key_special_id", 0));
        return next;
    }

    private static List<String> open(SpecialTestActivity activity, ListView list, int speId) {
        click(activity, list, speId);
        // What ExerciseActivity loads for key_special_id.
        return SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, speId);
    }

    @Test
    public void categoryOpensOnlyItsQuestions() {
        SpecialTestActivity activity = Robolectric.buildActivity(SpecialTestActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.special_lv);
        int single = position(list, 302);
        assertEquals("单选题", text(list, single, R.id.special_name_tv));
        assertEquals("按题型", text(list, position(list, 301), R.id.special_group_tv));

        Intent next = click(activity, list, 302);
        ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, next).setup().get();
        // Progress 1/63 means the exercise page received all 63 ids of category 302, the same
        // number the row shows.
        assertEquals("1/63", ((TextView) page.findViewById(R.id.tvProgress)).getText().toString());
        List<String> ids = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, 302);
        assertEquals("63题", text(list, single, R.id.special_count_tv));
        assertEquals(63, ids.size());
        // Every question in category 302 must have getTx equal to 2, so no question of another
        // type is mixed in.
        for (String id : ids) {
            assertEquals(2, (int) SQLiteManager.instance().queryQuestionByBaseId(id).getTx());
        }
    }

    @Test
    public void everyGroupIsListedAndEachCountIsWhatItOpens() {
        SpecialTestActivity activity = Robolectric.buildActivity(SpecialTestActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.special_lv);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A group name is collected only from rows that show their header, so each group
            // should appear once and in list order.
            if (row.findViewById(R.id.special_group_tv).getVisibility() == View.VISIBLE) {
                groups.add(text(list, i, R.id.special_group_tv));
            }
            AppExamZx item = (AppExamZx) list.getItemAtPosition(i);
            // The row's name is the failure message. Each count must equal the number of ids the
            // category opens.
            assertEquals(item.getSpeName(), item.getCount(), open(activity, list, item.getSpeID()).size());
        }
        assertEquals(Arrays.asList("按难度", "按考点", "按题型", "按图文", "按答案", "按做题"), groups);
    }

    @Test
    public void doneQuestionsMoveFromNotDoneToDone() {
        ActivityController<SpecialTestActivity> controller = Robolectric.buildActivity(SpecialTestActivity.class).setup();
        SpecialTestActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.special_lv);
        assertEquals("107题", text(list, position(list, 602), R.id.special_count_tv));

        AppExam exam = new AppExam();
        exam.setBaseID("1001");
        exam.setAnswer("正确");
        exam.setAnswer2User("正确");
        exam.setCarType("xc");
        // The car and subject type must be the ones the list counts for, or the counts below would
        // not change.
        exam.setSubjectType("kmy");
        exam.setSortID(1501);
        SQLiteManager.instance().insert2ExerciseStatistics(exam);
        // The counts are expected to change only after the activity passes through onResume again,
        // so the test pauses and resumes it.
        controller.pause().resume();

        assertEquals("1题", text(list, position(list, 601), R.id.special_count_tv));
        // One answered question moves from 602 to 601: 107 becomes 106, and 601 holds only base id
        // 1001.
        assertEquals("106题", text(list, position(list, 602), R.id.special_count_tv));
        assertEquals(Collections.singletonList("1001"), open(activity, list, 601));
    }
}
