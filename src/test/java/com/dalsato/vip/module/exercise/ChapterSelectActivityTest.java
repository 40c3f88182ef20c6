/*
 * Tests ChapterSelectActivity in two modes taken from exam_type: 3 lists the chapters of subject
 * one with their counts, while 7 lists only chapters that hold wrong answers. Each test clicks a
 * row and checks the ExerciseActivity intent. It then asks SQLiteManager for the list that
 * ExerciseActivity would load for those extras, and finally opens ExerciseActivity to read its
 * progress text.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.type.ExerciseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterSelectActivityTest {

    private ActivityController<ChapterSelectActivity> start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterSelectActivity.class).putExtra("exam_type", mode);
        return Robolectric.buildActivity(ChapterSelectActivity.class, intent).setup();
    }

    /**
     * Builds a fresh row from the adapter instead of a laid-out child, so any position works; the
     * result is name and count joined by a space, e.g. "交通信号 35题".
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.report_name_tv)).getText() + " "
                + ((TextView) view.findViewById(R.id.report_count_tv)).getText();
    }

    private static Intent click(ChapterSelectActivity activity, ListView list, int position) {
        // Goes through the list's item click listener, as a tap would, and expects
        // ExerciseActivity to be started.
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The progress text reads current/total, e.g. 1/35 on the first of 35 questions.
     */
    private static String openedProgress(Intent next) {
        ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, next).setup().get();
        return ((TextView) page.findViewById(R.id.tvProgress)).getText().toString();
    }

    @Test
    public void chapterListsItsCountAndOpensItsQuestionsInOrder() {
        ChapterSelectActivity activity = start(3).get();
        ListView list = (ListView) activity.findViewById(R.id.chapter_lv);
        assertEquals("科目一 章节练习", ((TextView) activity.findViewById(R.id.header_title_tv)).getText().toString());
        // Here the total row comes first, and 107 matches the bank total checked in DatabaseTest.
        assertEquals("全部试题 107题", row(list, 0));
        assertEquals("交通信号 35题", row(list, 2));
        assertEquals(5, list.getCount());

        Intent next = click(activity, list, 2);
        assertEquals(3, next.getIntExtra("exam_type", 0));
        // 1502 is the sort id of the chapter in row 2.
        assertEquals(1502, next.getIntExtra("key_sort_id", 0));
        // The random box is unchecked, so the extra must be false; the true default makes a
        // missing extra fail.
        assertFalse(next.getBooleanExtra("key_sort_type", true));
        // What ExerciseActivity loads for key_sort_type false: the chapter's questions in order.
        List<String> ids = SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, 1502, ExerciseType.ORDER);
        assertEquals(35, ids.size());
        for (String id : ids) {
            // Every returned id must belong to chapter 1502.
            assertEquals(1502, (int) SQLiteManager.instance().queryQuestionByBaseId(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, id).getSortID());
        }
        assertEquals("1/35", openedProgress(next));

        // Checking the random box flips key_sort_type for the next click.
        activity.findViewById(R.id.chapter_random_cb).performClick();
        assertTrue(click(activity, list, 2).getBooleanExtra("key_sort_type", false));
    }

    @Test
    public void wrongBookIsEmptyThenListsTheChapterOfAWrongAnswer() {
        ActivityController<ChapterSelectActivity> controller = start(7);
        ChapterSelectActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.chapter_lv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chapter_empty_tv).getVisibility());
        // With no wrong answer yet, the empty text shows and the random box is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.chapter_random_cb).getVisibility());
        assertEquals(0, list.getCount());

        // A wrong answer: 错误 given where 正确 is right, stored under xc, kmy and chapter 1501.
        AppExam exam = new AppExam();
        exam.setBaseID("1010");
        exam.setAnswer("正确");
        exam.setAnswer2User("错误");
        exam.setCarType("xc");
        exam.setSubjectType("kmy");
        exam.setSortID(1501);
        SQLiteManager.instance().insert2WrongCollection(exam);
        // Pause and resume make the same activity reload its list, so list and views are read
        // again from the same objects.
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.chapter_empty_tv).getVisibility());
        assertEquals(2, list.getCount());
        assertEquals("全部试题 1题", row(list, 0));
        assertEquals("道路交通安全法律、法规和规章 1题", row(list, 1));

        Intent next = click(activity, list, 0);
        assertEquals(7, next.getIntExtra("exam_type", 0));
        // Row 0 carries key_sort_id 0, meaning the whole book; the -1 default shows that the extra
        // is really set.
        assertEquals(0, next.getIntExtra("key_sort_id", -1));
        // What ExerciseActivity loads in mode 7 for key_sort_id 0.
        assertEquals(Collections.singletonList("1010"),
                SQLiteManager.instance().getQuestionErrorsSQL(Variable.CAR_TYPE, Variable.SUBJECT_TYPE, 0));
        assertEquals("1/1", openedProgress(next));
    }
}
