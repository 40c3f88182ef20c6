/*
 * Tests the privacy consent step of WelcomeActivity. With no stored agreement, a dialog from the
 * ybprivacy library appears; agreeing moves on to LoginActivity and finishes, while disagreeing
 * opens a notice and stays. A stored agreement skips the dialog altogether. No user is stored in
 * these tests, so every path that leaves the screen ends on LoginActivity.
 */
package com.dalsato.vip.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalsato.vip.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Uses the dialog Robolectric saw shown last, and fails the test unless it is still on screen.
     */
    private Dialog privacyDialog(WelcomeActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstStartShowsPrivacyAndAgreeLeadsToLogin() throws Exception {
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = privacyDialog(activity);
        // The content id comes from the library's R class, not the app's.
        String text = ((TextView) dialog.findViewById(com.garmetro.ybprivacy.R.id.tv_content)).getText().toString();
        assertTrue(text.contains("《隐私政策》"));
        assertTrue(text.contains("驾考练习"));

        dialog.findViewById(com.garmetro.ybprivacy.R.id.tv_agree).performClick();
        // Leaving happens only after the looper runs, so waiting is needed here but not in the
        // disagree test.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeShowsNoticeAndStays() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = privacyDialog(activity);
        privacy.findViewById(com.garmetro.ybprivacy.R.id.tv_disagree).performClick();

        // The notice is a new dialog, read through the app's own tv_content id.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != privacy && notice.isShowing());
        String content = ((TextView) notice.findViewById(com.dalsato.vip.R.id.tv_content)).getText().toString();
        assertTrue(content.contains("隐私政策"));
        // A null next intent means nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void secondStartSkipsTheDialog() throws Exception {
        // Written under the key and preferences file the dialog checks, before the activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("yb_privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("is_user_agree_privacy", true).commit();
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No dialog at all was shown during this start.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
