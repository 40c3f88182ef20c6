/*
 * Drives ExerciseActivity under Robolectric through its practice flows and checks both what each
 * flow shows and what it writes through SQLiteManager. Each test builds the activity from an
 * intent holding an exam type and optional question ids, then drains the main looper so posted
 * startup work has run. It then clicks views found by id or by tag and reads back text, label
 * background colors and stored answer records. Pages of the ViewPager are found by their position
 * tag, and answer options by a tag equal to the option text. The static helpers are
 * package-visible so that MockExamTest can reuse them on the exam and review screens.
 */
package com.dalsato.vip.module.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.Exercise;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    /**
     * Background color expected on the label of the correct option, compared against the
     * ColorDrawable color that labelColor reads.
     */
    static final int RIGHT = 0xFF43A047;
    /**
     * Background color expected on the label of a wrongly chosen option; it is also the text color
     * of the answer line after a wrong multiple-choice answer.
     */
    static final int WRONG = 0xFFE53935;

    /**
     * Builds ExerciseActivity with an exam_type extra. Question ids, when any are given, go into
     * key_strengthen_id as a string ArrayList; with none, that extra is left out. setup() runs the
     * activity through create, start and resume, and the idle afterwards lets work posted during
     * startup finish before any view is read.
     */
    static ExerciseActivity start(int examType, String... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class).putExtra("exam_type", examType);
        if (ids.length > 0) {
            intent.putStringArrayListExtra("key_strengthen_id", new ArrayList<>(Arrays.asList(ids)));
        }
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Finds a pager page by its position tag, so position 1 is the second question. The lookup
     * only succeeds for pages the ViewPager currently has attached, so tests use the current page
     * or its neighbour.
     */
    static View page(Activity activity, int position) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).findViewWithTag(position);
    }

    /**
     * Returns a view's text as a String; the id must name a TextView or the cast throws.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Finds the option row whose tag equals the option text and returns the background color of
     * its label. The cast requires that background to be a plain ColorDrawable; any other drawable
     * makes it throw ClassCastException.
     */
    static int labelColor(View page, String option) {
        return ((ColorDrawable) page.findViewWithTag(option).findViewById(R.id.tv_option_label).getBackground()).getColor();
    }

    private static SQLiteManager db() {
        return SQLiteManager.instance();
    }

    @Test
    public void orderPracticeShowsTheBankInOrder() {
        ExerciseActivity activity = start(2);
        int total = db().getQuestionCount(CarType.CAR, SubjectType.ONE);
        assertEquals("科目一 顺序练习", text(activity.getWindow().getDecorView(), R.id.header_title_tv));
        assertTrue(text(page(activity, 0), R.id.tv_question).startsWith("驾驶机动车上道路行驶前"));
        assertEquals("判断题", text(page(activity, 0), R.id.tv_question_type));
        // Progress reads position over the bank size from getQuestionCount, so the first page
        // shows 1/total.
        assertEquals("1/" + total, text(activity.getWindow().getDecorView(), R.id.tvProgress));

        activity.findViewById(R.id.nextLayout).performClick();
        // Drains the work the page change posts before reading the progress text and the second
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/" + total, text(activity.getWindow().getDecorView(), R.id.tvProgress));
        // The second page holds base id 1002, directly after 1001 on the first page; this is the
        // in-order property under test.
        assertEquals(db().queryQuestionByBaseId("1002").getTm(), text(page(activity, 1), R.id.tv_question));
        activity.findViewById(R.id.previousLayout).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void wrongAnswerIsRecordedAndShowsInTheWrongBookCount() {
        ExerciseActivity activity = start(2);
        // Question 1001 is true/false, so choosing an option answers it at once with no confirm
        // step.
        page(activity, 0).findViewWithTag("错误").performClick();

        // After an answer both labels are colored: the chosen wrong option gets WRONG and the
        // correct option gets RIGHT.
        assertEquals(WRONG, labelColor(page(activity, 0), "错误"));
        assertEquals(RIGHT, labelColor(page(activity, 0), "正确"));
        // The answer is stored by car type, subject and base id, with the chosen option text as
        // the user answer. A wrong answer also raises the wrong count to 1.
        assertEquals("错误", db().getExerciseData(CarType.CAR, SubjectType.ONE, "1001").getUserDa());
        assertEquals(1, db().getWrongCount(SubjectType.ONE, CarType.CAR));
        // The bottom-bar toggle now offers removal because the question has entered the wrong
        // book.
        assertEquals("移出错题集", text(activity.getWindow().getDecorView(), R.id.tv_error));

        // MainActivity needs a signed-in user; signIn fills the user defaults, the current user
        // name and the saved authenticate result.
        ExerciseFragmentTest.signIn("10001", "k10001", "kmy/kms");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) main.findViewById(R.id.wrong_count_tv);
        // The badge on the main screen shows the same wrong count the database reports.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void rightAnswerIsMarkedRight() {
        ExerciseActivity activity = start(2);
        page(activity, 0).findViewWithTag("正确").performClick();

        View page = page(activity, 0);
        assertEquals(RIGHT, labelColor(page, "正确"));
        // A right answer also opens the analysis block. The answer line joins the correct answer
        // and the user's answer with four spaces.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_analysis).getVisibility());
        assertEquals("答案：正确    您的答案：正确", text(page, R.id.tv_answer));
        assertTrue(text(page, R.id.tv_explain).contains("出车前检查灯光"));
        // A right answer is still stored, but it leaves the wrong count at 0.
        assertEquals(0, db().getWrongCount(SubjectType.ONE, CarType.CAR));
        assertEquals("正确", db().getExerciseData(CarType.CAR, SubjectType.ONE, "1001").getUserDa());
    }

    @Test
    public void answerSheetJumpsToAQuestionAndClearsRecords() {
        ExerciseActivity activity = start(2);
        // Answering the first question gives the answer sheet one right answer to count and mark.
        page(activity, 0).findViewWithTag("正确").performClick();
        activity.findViewById(R.id.progressLayout).performClick();
        // Robolectric records the start-for-result without launching it, so the request intent is
        // captured here and the sheet is built from it by hand.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProgressActivity.class.getName(), request.intent.getComponent().getClassName());

        ProgressActivity sheet = Robolectric.buildActivity(ProgressActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) sheet.findViewById(R.id.question_gridview);
        assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.question_daDui));
        // getCreatedFromResId shows which drawable each cell's label came from: cell 0 uses the
        // answered-right drawable and cell 1 the unanswered one.
        assertEquals(R.drawable.answer_zq_r_defalut, shadowOf(grid.getChildAt(0).findViewById(R.id.tvLabel).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.answer_wx_r, shadowOf(grid.getChildAt(1).findViewById(R.id.tvLabel).getBackground()).getCreatedFromResId());
        // Clicking cell 5 sets RESULT_OK with a result intent. Passing that result back to
        // ExerciseActivity moves its pager to position 5.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        // A second sheet built from the same intent tests clearing. The delete button raises a
        // confirm dialog, and its second button carries out the delete.
        ProgressActivity sheet2 = Robolectric.buildActivity(ProgressActivity.class, request.intent).setup().get();
        sheet2.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) confirm.findViewById(R.id.ly_buttons)).getChildAt(1).performClick();
        // Clearing removes every stored answer for car, subject one in one step, before any result
        // reaches the exercise screen.
        assertTrue(db().getExerciseDataList(CarType.CAR, SubjectType.ONE).isEmpty());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sheet2).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the records are gone, the exercise screen returns to position 0 and hides the
        // analysis it had shown for the answered question.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.ly_analysis).getVisibility());
    }

    @Test
    public void studyModeShowsTheAnswerWithoutAsking() {
        ExerciseActivity activity = start(2);
        activity.findViewById(R.id.studyLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View page = page(activity, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_analysis).getVisibility());
        // In study mode the answer line shows only the correct answer, with no user-answer part,
        // and the correct label is colored RIGHT.
        assertEquals("答案：正确", text(page, R.id.tv_answer));
        assertEquals(RIGHT, labelColor(page, "正确"));
        // Study mode stores nothing, so there is no record for 1001.
        assertNull(db().getExerciseData(CarType.CAR, SubjectType.ONE, "1001"));
    }

    @Test
    public void settingsDialogSwitchesNightMode() {
        ExerciseActivity activity = start(2);
        // The header's right icon opens the settings dialog.
        activity.findViewById(R.id.header_right_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cb_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Night mode is written to shared preferences and to the static Variable.NIGHT_MODE. It
        // also sets the window brightness to 0.2 and gives the bottom panel and the current page
        // dark background colors.
        assertTrue(SharedUtil.getBoolean(activity, "night_mode", false));
        assertTrue(Variable.NIGHT_MODE);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertEquals(0.2f, lp.screenBrightness, 0.001f);
        assertEquals(0xFF1F1F1F, ((ColorDrawable) activity.findViewById(R.id.bottom_pannel).getBackground()).getColor());
        assertEquals(0xFF1A1A1A, ((ColorDrawable) page(activity, 0).getBackground()).getColor());
    }

    @Test
    public void multipleChoiceIsJudgedOnTheSortedLetters() {
        // The activity takes its subject from this static field, so it is set to FOUR before
        // start.
        Variable.SUBJECT_TYPE = SubjectType.FOUR;
        // Exam type 6 with ids builds the pager from only those questions, in the given order:
        // 4009 on page 0 and 4010 on page 1.
        ExerciseActivity activity = start(6, "4009", "4010");
        View page = page(activity, 0);
        assertEquals("多选题", text(page, R.id.tv_question_type));
        // A multiple-choice question needs confirmation, and the confirm button is disabled before
        // any letter is picked.
        assertFalse(page.findViewById(R.id.btn_confirm).isEnabled());
        // Letters are clicked out of order as C, A, B, and the stored answer is ABC, so the answer
        // is sorted before it is saved and compared. The page is looked up again on each click.
        for (String letter : new String[]{"C", "A", "B"}) {
            page(activity, 0).findViewWithTag(letter).performClick();
        }
        page(activity, 0).findViewById(R.id.btn_confirm).performClick();
        assertEquals("ABC", db().getExerciseData(CarType.CAR, SubjectType.FOUR, "4009").getUserDa());
        assertEquals("答案：ABC    您的答案：ABC", text(page(activity, 0), R.id.tv_answer));

        // 4010 is BCD: a choice that misses one letter is wrong
        page(activity, 1).findViewWithTag("C").performClick();
        page(activity, 1).findViewWithTag("B").performClick();
        page(activity, 1).findViewById(R.id.btn_confirm).performClick();
        Exercise record = db().getExerciseData(CarType.CAR, SubjectType.FOUR, "4010");
        assertEquals("BC", record.getUserDa());
        assertEquals("答案：BCD    您的答案：BC", text(page(activity, 1), R.id.tv_answer));
        // A wrong multiple-choice answer colors the whole answer line with WRONG and counts once
        // toward subject four's wrong book.
        assertEquals(WRONG, ((TextView) page(activity, 1).findViewById(R.id.tv_answer)).getCurrentTextColor());
        assertEquals(1, db().getWrongCount(SubjectType.FOUR, CarType.CAR));
    }

    @Test
    public void wrongBookCountsFollowAddRemoveAndRightAnswers() {
        ExerciseActivity activity = start(2);
        page(activity, 0).findViewWithTag("错误").performClick();
        assertEquals(1, db().getWrongCount(SubjectType.ONE, CarType.CAR));
        // Removing the question by hand through errorLayout takes the count back to 0 and switches
        // the toggle label to the add text.
        activity.findViewById(R.id.errorLayout).performClick();
        assertEquals(0, db().getWrongCount(SubjectType.ONE, CarType.CAR));
        assertEquals("加入错题集", text(activity.getWindow().getDecorView(), R.id.tv_error));

        // a rightly answered question can still be added by hand
        activity.findViewById(R.id.nextLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing 错误 on 1002 leaves the count at 0, so that is the right answer. errorLayout then
        // adds the question anyway.
        page(activity, 1).findViewWithTag("错误").performClick();
        assertEquals(0, db().getWrongCount(SubjectType.ONE, CarType.CAR));
        activity.findViewById(R.id.errorLayout).performClick();
        assertEquals(1, db().getWrongCount(SubjectType.ONE, CarType.CAR));

        // in the wrong book, a right answer removes the question when "答对后移出错题集" is on
        SharedUtil.putBoolean(activity, "right_remove", true);
        // Exam type 7 opens the wrong book, which now holds only 1002, so progress reads 1/1.
        ExerciseActivity wrongBook = start(7);
        assertEquals("1/1", text(wrongBook.getWindow().getDecorView(), R.id.tvProgress));
        page(wrongBook, 0).findViewWithTag("错误").performClick();
        // The removal runs after Variable.SWIPE_DELAY, so idling 50 ms past it lets the delayed
        // step run. With its only question gone, the wrong book finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Variable.SWIPE_DELAY + 50));
        assertEquals(0, db().getWrongCount(SubjectType.ONE, CarType.CAR));
        assertTrue(wrongBook.isFinishing());
    }

    @Test
    public void pictureOpensFullScreenAndClipPlaysFromRaw() {
        // 1040 carries a picture and 1082 a video clip, and each one's view is visible on its
        // page.
        ExerciseActivity activity = start(6, "1040", "1082");
        View picture = page(activity, 0).findViewById(R.id.iv_question_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.vv_question_video).getVisibility());

        picture.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The picture click passes the asset path of the image, under the kmy images folder, as
        // the photo_url extra.
        assertEquals("file:///android_asset/images/kmy/k1_011.png", detail.getStringExtra("photo_url"));

        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View image = viewer.findViewById(R.id.image);
        long t = android.os.SystemClock.uptimeMillis();
        // A down event and an up event at the same point 50 ms apart form one tap. After 500 ms of
        // looper time the viewer is finishing, so a single tap closes it.
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }
}
