/*
 * Answers two questions in ExerciseActivity, then opens StatisticsActivity and checks that its
 * total, done, right, wrong and wrong-book counts follow from those two answers and from
 * SQLiteManager's question count.
 */
package com.dalsato.vip.module.exercise;

import android.os.Looper;
import android.view.View;

import com.dalsato.vip.R;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalsato.vip.module.exercise.ExerciseActivityTest.page;
import static com.dalsato.vip.module.exercise.ExerciseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void statisticsCountWhatWasAnswered() {
        ExerciseActivity exercise = ExerciseActivityTest.start(2);
        // The same option is tapped on both pages, and the counts below expect it to be right on
        // one and wrong on the other.
        page(exercise, 0).findViewWithTag("正确").performClick();
        page(exercise, 1).findViewWithTag("正确").performClick();
        exercise.finish();

        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // Idling the main looper runs the work the screen posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = statistics.getWindow().getDecorView();
        int total = SQLiteManager.instance().getQuestionCount(CarType.CAR, SubjectType.ONE);
        assertEquals("科目一 练习统计", text(root, R.id.header_title_tv));
        assertEquals("题库总数：" + total + "题", text(root, R.id.tv_total_count));
        // Not done is the bank total minus the two answered questions.
        assertEquals("已做：2题    未做：" + (total - 2) + "题", text(root, R.id.tv_done_count));
        assertEquals("答对：1题", text(root, R.id.tv_right_count));
        assertEquals("答错：1题", text(root, R.id.tv_error_count));
        assertEquals("错题本：1题", text(root, R.id.tv_wrong_book_count));
        assertEquals(View.GONE, statistics.findViewById(R.id.exam_history_lv).getVisibility());
    }
}
