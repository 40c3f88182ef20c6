/*
 * Checks switching subjects on MainActivity against what the signed-in user has bought. signIn
 * fills UserInfoDefault, Variable.CURRENT_UN and the saved authenticate result so MainActivity
 * starts with a user; ExerciseActivityTest also calls it. The refusal test starts a server through
 * TestSupport and grants the user only kmy; tearDown stops that server after each test.
 */
package com.dalsato.vip.module.exercise;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.TestSupport;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.type.SubjectType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFragmentTest {

    private StandInServer server;

    static void signIn(String un, String unkey, String kmType) {
        UserInfo user = new UserInfo();
        user.setUn(un);
        user.setUnkey(unkey);
        user.setKmType(kmType);
        UserInfoDefault.setValues(user);
        Variable.CURRENT_UN = un;
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "login_authenticate_resume", "操作成功");
    }

    @After
    public void tearDown() {
        // Only one test starts a server, so the null check keeps tearDown working in the other.
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aSubjectNotBoughtIsRefusedAndTheUserIsRefreshed() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grant("10003", "kmy");
        signIn("10003", "k10003", "kmy");
        final Context app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        main.findViewById(R.id.subject_four_iv).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("您尚未购买科目四学员卡"));
        // The refused switch leaves the subject at ONE with subject one still selected.
        assertEquals(SubjectType.ONE, Variable.SUBJECT_TYPE);
        assertTrue(main.findViewById(R.id.subject_one_iv).isSelected());
        // last check older than 4 hours: the user info is fetched again
        waitFor(() -> UserInfoDefault.getPlayurl() != null);
        assertTrue(SharedUtil.getLong(app, "last_authenticate_time") > System.currentTimeMillis() - 60000);
        assertEquals("kmy", UserInfoDefault.getKmType());
    }

    @Test
    public void aBoughtSubjectSwitches() {
        signIn("10001", "k10001", "kmy/kms");
        // Setting the last authenticate time to now keeps MainActivity from fetching the user
        // again, so this test needs no server.
        SharedUtil.putLong(RuntimeEnvironment.getApplication(), "last_authenticate_time", System.currentTimeMillis());
        MainActivity main = startMain();
        main.findViewById(R.id.subject_four_iv).performClick();

        assertEquals(SubjectType.FOUR, Variable.SUBJECT_TYPE);
        // An allowed switch is also saved as last_subject_type 4 in shared preferences.
        assertEquals(4, SharedUtil.getInt(main, "last_subject_type"));
        assertTrue(main.findViewById(R.id.subject_four_iv).isSelected());
    }
}
