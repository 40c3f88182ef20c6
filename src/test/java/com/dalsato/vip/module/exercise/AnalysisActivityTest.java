/*
 * Follows one question from the exercise page to its comments. Answering the first question in
 * mode 2 and tapping the comments link yields an intent carrying baseId_key, and AnalysisActivity
 * built from that intent loads the comments from the local server. The server is started inside
 * the test and stopped in tearDown.
 */
package com.dalsato.vip.module.exercise;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commentsOfTheAnsweredQuestionAreListedAndBackCloses() throws Exception {
        server = TestSupport.startServer();
        ExerciseActivity exercise = ExerciseActivityTest.start(2);
        // Answers the first page's question with the option tagged 正确 before the comments link is
        // tapped.
        ExerciseActivityTest.page(exercise, 0).findViewWithTag("正确").performClick();
        ExerciseActivityTest.page(exercise, 0).findViewById(R.id.tv_comments).performClick();
        Intent intent = shadowOf(exercise).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("baseId_key"));

        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.analysis_lv);
        // Waits first for both comments to reach the adapter, then for the ListView to lay out
        // both rows, since getChildAt sees only laid-out rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        waitFor(() -> list.getChildCount() == 2);
        // shown in reverse order of the reply
        assertEquals("学员乙", ((TextView) list.getChildAt(0).findViewById(R.id.tv_analysis_nick)).getText().toString());
        assertEquals("记住口诀就不会错。", ((TextView) list.getChildAt(0).findViewById(R.id.tv_analysis_content)).getText().toString());

        // The header's left icon finishes the activity.
        activity.findViewById(R.id.header_left_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
