/*
 * Runs the mock exam end to end: the index screen that starts it, answering and submitting or
 * running out of time in NewPracticeTestActivity, the stored Examination record, the history list
 * in StatisticsActivity, and ExamReviewActivity. Records are read back through SQLiteManager by
 * car type, subject and begin time. Each record keeps question ids and user answers as
 * comma-joined strings of 100 entries, with unanswered entries stored as none.
 * submitOneRightOneWrong sets up the shared case of one right, one wrong and 98 unanswered, and
 * later tests build on its stored record. Page, text and color helpers come from
 * ExerciseActivityTest.
 */
package com.dalsato.vip.module.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.AppExamKs;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.Examination;
import com.dalsato.vip.module.exercise.adapter.ExercisePagerAdapter;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewPracticeTestActivity startExam() {
        NewPracticeTestActivity exam = Robolectric.buildActivity(NewPracticeTestActivity.class).setup().get();
        idle();
        return exam;
    }

    /**
     * The pager's adapter exposes each question's correct answer, which the tests need in order to
     * answer right or wrong on purpose.
     */
    private static ExercisePagerAdapter adapter(NewPracticeTestActivity exam) {
        return (ExercisePagerAdapter) ((ViewPager) exam.findViewById(R.id.viewpager)).getAdapter();
    }

    /**
     * Clicks the button at the given index in a dialog's button row; tests use 0 and 1.
     */
    private static void clickButton(Dialog dialog, int index) {
        ((ViewGroup) dialog.findViewById(R.id.ly_buttons)).getChildAt(index).performClick();
    }

    /**
     * Returns an answer different from the given one: the two true/false texts swap, and anything
     * else gives A unless it is exactly A, which gives B. For example AB gives A, which still
     * differs.
     */
    private static String otherThan(String answer) {
        if ("正确".equals(answer)) {
            return "错误";
        }
        if ("错误".equals(answer)) {
            return "正确";
        }
        return "A".equals(answer) ? "B" : "A";
    }

    /** Answers question 1 right and question 2 wrong, then submits through the confirm dialog. */
    static Examination submitOneRightOneWrong() {
        NewPracticeTestActivity exam = startExam();
        assertEquals(100, adapter(exam).getCount());
        // Answers are read from the adapter, so question 1 is answered right and question 2 wrong
        // whatever the paper holds.
        String right = adapter(exam).getAppExam(0).getAnswer();
        String wrong = otherThan(adapter(exam).getAppExam(1).getAnswer());
        ExerciseActivityTest.page(exam, 0).findViewWithTag(right).performClick();
        ExerciseActivityTest.page(exam, 1).findViewWithTag(wrong).performClick();

        exam.findViewById(R.id.submitLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // With 2 of the 100 answered, the confirm text counts 98 unanswered, and its second button
        // submits.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_content)).getText().toString().contains("98题未作答"));
        clickButton(confirm, 1);
        // Submitting sets result code 1 and shows the score dialog; the one right answer scores 1
        // point.
        assertEquals(1, shadowOf(exam).getResultCode());
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) score.findViewById(R.id.tv_content)).getText().toString().startsWith("本次考试得分：1分"));
        clickButton(score, 0);
        assertTrue(exam.isFinishing());

        List<AppExamKs> history = SQLiteManager.instance().getExamListData(CarType.CAR, SubjectType.ONE, null, 0);
        assertEquals(1, history.size());
        // The record is fetched by the begin time taken from the history entry.
        Examination stored = SQLiteManager.instance().getExamData(CarType.CAR, SubjectType.ONE, history.get(0).getBeginDt());
        // Splitting userDa on commas gives index 0 and 1 as the two chosen answers and every other
        // entry as none.
        String[] userDa = stored.getUserDa().split(",");
        assertEquals(right, userDa[0]);
        assertEquals(wrong, userDa[1]);
        assertEquals(98, Collections.frequency(java.util.Arrays.asList(userDa), "none"));
        return stored;
    }

    @Test
    public void indexShowsThePaperAndStartsTheTwoKindsOfExam() {
        // The index shows this user name after the 学员 prefix.
        Variable.CURRENT_UN = "10001";
        PracticeTestIndexActivity index = Robolectric.buildActivity(PracticeTestIndexActivity.class).setup().get();
        assertEquals("科目一", ((TextView) index.findViewById(R.id.txtKskm)).getText().toString());
        assertEquals("100题", ((TextView) index.findViewById(R.id.txtKssl)).getText().toString());
        assertEquals("45分钟", ((TextView) index.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("学员10001", ((TextView) index.findViewById(R.id.userName)).getText().toString());

        index.findViewById(R.id.real_practice_test_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("科目一模拟考试"));
        assertEquals("开始考试", ((TextView) ((ViewGroup) dialog.findViewById(R.id.ly_buttons)).getChildAt(0)).getText().toString());
        clickButton(dialog, 0);
        ShadowActivity.IntentForResult plain = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(NewPracticeTestActivity.class.getName(), plain.intent.getComponent().getClassName());
        // The plain start sends no practice_test_type, while the prior_undo button sends 1. Both
        // lead to a 100-question paper.
        assertFalse(plain.intent.hasExtra("practice_test_type"));

        index.findViewById(R.id.prior_undo_btn).performClick();
        clickButton(ShadowDialog.getLatestDialog(), 0);
        ShadowActivity.IntentForResult prior = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(1, prior.intent.getIntExtra("practice_test_type", 0));
        NewPracticeTestActivity exam = Robolectric.buildActivity(NewPracticeTestActivity.class, prior.intent).setup().get();
        assertEquals(100, adapter(exam).getCount());

        // A result code of 1 from the exam makes the index finish.
        shadowOf(index).receiveResult(prior.intent, 1, null);
        assertTrue(index.isFinishing());
    }

    @Test
    public void aSubmittedExamIsStoredWithItsScoreAndShowsInTheHistory() {
        Examination stored = submitOneRightOneWrong();
        assertEquals(1, (int) SQLiteManager.instance().getExamListData(CarType.CAR, SubjectType.ONE, null, 0).get(0).getExamPoint());
        // The stored paper lists all 100 question ids.
        assertEquals(100, stored.getExamID().split(",").length);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("statistics_type", 1);
        StatisticsActivity history = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        idle();
        ListView list = (ListView) history.findViewById(R.id.exam_history_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("1分", ((TextView) row.findViewById(R.id.tv_exam_point)).getText().toString());
        // Clicking a history row opens ExamReviewActivity with start_time_key set to that exam's
        // begin time in milliseconds.
        list.performItemClick(row, 0, 0);
        Intent review = shadowOf(history).getNextStartedActivity();
        assertEquals(ExamReviewActivity.class.getName(), review.getComponent().getClassName());
        AppExamKs item = SQLiteManager.instance().getExamListData(CarType.CAR, SubjectType.ONE, null, 0).get(0);
        assertEquals(item.getBeginDt().getTime(), review.getLongExtra("start_time_key", 0));
    }

    @Test
    public void anExamWithNothingAnsweredScoresZeroWhenTimeRunsOut() {
        NewPracticeTestActivity exam = startExam();
        // The countdown starts at 45:00. After one minute of looper time it reads 44:0 followed by
        // a final digit that is not checked, and nothing has been submitted yet.
        assertEquals("45:00", ((TextView) exam.findViewById(R.id.tv_countdown)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(((TextView) exam.findViewById(R.id.tv_countdown)).getText().toString().startsWith("44:0"));
        assertEquals(0, shadowOf(exam).getResultCode());
        // The remaining 44 minutes and 1 second pass the 45-minute limit, and the exam submits
        // itself with result 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44).plusSeconds(1));

        assertEquals(1, shadowOf(exam).getResultCode());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().startsWith("本次考试得分：0分"));
        List<AppExamKs> history = SQLiteManager.instance().getExamListData(CarType.CAR, SubjectType.ONE, null, 0);
        assertEquals(0, (int) history.get(0).getExamPoint());
        Examination stored = SQLiteManager.instance().getExamData(CarType.CAR, SubjectType.ONE, history.get(0).getBeginDt());
        // With nothing answered, the score is 0 and all 100 stored answers are none.
        assertEquals(100, Collections.frequency(java.util.Arrays.asList(stored.getUserDa().split(",")), "none"));
    }

    @Test
    public void theReviewShowsTheStoredAnswersAndItsWrongOnlyMode() {
        Examination stored = submitOneRightOneWrong();
        String[] ids = stored.getExamID().split(",");
        String[] userDa = stored.getUserDa().split(",");
        long begin = SQLiteManager.instance().getExamListData(CarType.CAR, SubjectType.ONE, null, 0).get(0).getBeginDt().getTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamReviewActivity.class).putExtra("start_time_key", begin);
        ExamReviewActivity review = Robolectric.buildActivity(ExamReviewActivity.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) review.findViewById(R.id.viewpager);
        assertEquals(100, pager.getAdapter().getCount());
        // Each review page ends its answer line with the stored user answer for that question.
        assertTrue(ExerciseActivityTest.text(ExerciseActivityTest.page(review, 0), R.id.tv_answer).endsWith("您的答案：" + userDa[0]));
        assertTrue(ExerciseActivityTest.text(ExerciseActivityTest.page(review, 1), R.id.tv_answer).endsWith("您的答案：" + userDa[1]));
        assertEquals(ExerciseActivityTest.WRONG, ExerciseActivityTest.labelColor(ExerciseActivityTest.page(review, 1), userDa[1]));

        review.findViewById(R.id.bottom_pannel_progress).performClick();
        Intent sheet = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(1, sheet.getIntExtra("exam_type", 0));
        // questions_status_key holds one byte per question: 1 for right, -1 for wrong and 0 for
        // unanswered, as questions 1, 2 and 3 show.
        byte[] status = sheet.getByteArrayExtra("questions_status_key");
        assertEquals(1, status[0]);
        assertEquals(-1, status[1]);
        assertEquals(0, status[2]);
        review.findViewById(R.id.bottom_pannel_retest).performClick();
        assertEquals(PracticeTestIndexActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        // Wrong-only mode rebuilds the pager with just the wrong question. The count becomes 1,
        // and page 0 shows question 2 with its correct answer from the database.
        review.findViewById(R.id.bottom_pannel_display_error_only).performClick();
        idle();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", ((TextView) review.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals("答案：" + SQLiteManager.instance().queryQuestionByBaseId(ids[1]).getDa() + "    您的答案：" + userDa[1],
                ExerciseActivityTest.text(ExerciseActivityTest.page(review, 0), R.id.tv_answer));
        // The review stays open because a wrong question exists to show.
        assertFalse(review.isFinishing());
    }

    @Test
    public void wrongOnlyReviewOfAnExamWithoutWrongAnswersSaysSo() {
        NewPracticeTestActivity exam = startExam();
        // Submitting with nothing answered stores an exam that has no wrong answers.
        exam.findViewById(R.id.submitLayout).performClick();
        clickButton(ShadowDialog.getLatestDialog(), 1);
        long begin = SQLiteManager.instance().getExamListData(CarType.CAR, SubjectType.ONE, null, 0).get(0).getBeginDt().getTime();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamReviewActivity.class)
                .putExtra("start_time_key", begin).putExtra("review_mode_key", 1);
        ExamReviewActivity review = Robolectric.buildActivity(ExamReviewActivity.class, intent).setup().get();
        // review_mode_key 1 opens the review in wrong-only mode. With no wrong answers it shows
        // this toast, and the page finishes once 600 ms of looper time have passed.
        assertEquals("还没有错题哦", ShadowToast.getTextOfLatestToast());
        // the video button has no question to explain until the page closes
        review.findViewById(R.id.video_explain_iv).performClick();
        assertNull(shadowOf(review).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(review.isFinishing());
    }
}
