/*
 * Drives the remembered-login start path. setUp seeds the local server's users and the app's
 * key-value store as if user 10001 had logged in before, and rememberedStart runs WelcomeActivity
 * until it hands over to MainActivity with the auto-login flag. Each test then checks one outcome
 * of the refresh against the server: success, refusal with a dialog, restored tab and subject, and
 * refusal during the periodic check. Server data is fresh per test, because startServer copies the
 * data files and tearDown stops the server.
 */
package com.dalsato.vip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.activity.WelcomeActivity;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.login.LoginActivity;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Date;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The server grants 10001 both cards while the stored user below only has kmy, so a
        // finished refresh shows as kmType turning into kmy/kms.
        TestSupport.grant("10001", "kmy/kms");
        // A user signed in two days ago, stored as LoginActivity stores it (kmType since changed on the server).
        UserInfo user = new UserInfo();
        user.setUn("10001");
        user.setUnkey("k10001");
        user.setKmType("kmy");
        DBUtils.insertOrUpdateAppKvData("current_user_un", "10001");
        DBUtils.insertOrUpdateAppKvData("current_user_pw", "123456");
        DBUtils.insertOrUpdateAppKvData("user_jsoninfo_un_10001", user);
        // Stored as epoch milliseconds: 2 × 24 × 3600 × 1000 = 172,800,000 ms before now.
        SharedUtil.putLong(context, "last_login_time", new Date().getTime() - 2 * 24 * 3600 * 1000L);
        // Pre-accepts the privacy dialog, which WelcomeActivity otherwise shows before moving on.
        context.getSharedPreferences("yb_privacy", Context.MODE_PRIVATE).edit().putBoolean("is_user_agree_privacy", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity rememberedStart() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The next screen is started asynchronously, so looper and real time are advanced until it
        // is; peek leaves the intent in place for the get below.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.IS_NEED_AUTO_LOGIN, false));
        // The same Intent is passed on, so MainActivity sees IS_NEED_AUTO_LOGIN exactly as
        // WelcomeActivity set it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void rememberedLoginSkipsTheLoginScreenAndRefreshesTheUser() throws Exception {
        rememberedStart();
        // Checked right after setup without waiting, so the user name is set during startup;
        // kmType changes only after the server reply.
        assertEquals("10001", Variable.CURRENT_UN);
        waitFor(() -> "kmy/kms".equals(UserInfoDefault.getKmType()));
        assertEquals("操作成功", SharedUtil.getString(context, "login_authenticate_resume"));
    }

    @Test
    public void refusedRefreshShowsTheServersMessageAndLogsOut() throws Exception {
        // The stored card has since expired on the server.
        UserInfo user = new UserInfo();
        user.setUn("10004");
        user.setUnkey("k10004");
        // Replaces the current user from setUp; the stored password from setUp is left as it is.
        DBUtils.insertOrUpdateAppKvData("current_user_un", "10004");
        DBUtils.insertOrUpdateAppKvData("user_jsoninfo_un_10004", user);
        rememberedStart();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text must be the server's refusal message unchanged.
        assertEquals("学员卡已过期", ((android.widget.TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        ((LinearLayout) dialog.findViewById(R.id.ly_buttons)).getChildAt(0).performClick();
        // Expects the empty string rather than the null default.
        assertEquals("", DBUtils.getAppKvDataValue("current_user_un", null));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsAndSubjectAreRestoredOnTheNextStart() throws Exception {
        // Subject 4 is stored before start, and the restored Variable.SUBJECT_TYPE must come out
        // as SubjectType.FOUR.
        SharedUtil.putInt(context, "last_subject_type", 4);
        MainActivity main = rememberedStart();
        main.findViewById(R.id.main_tab_my).performClick();
        // Tapping the My tab stores page index 2 at once.
        assertEquals(2, SharedUtil.getInt(context, "last_page"));

        // A second MainActivity, built without the auto-login intent, must read last_page and
        // last_subject_type back.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((android.support.v4.view.ViewPager) again.findViewById(R.id.main_vp)).getCurrentItem());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.main_tab_my)).isChecked());
        assertEquals(SubjectType.FOUR, Variable.SUBJECT_TYPE);
    }

    @Test
    public void loginCheckAnswering444LogsOut() throws Exception {
        final MainActivity main = rememberedStart();
        // Waits for the first refresh to finish so its result cannot land after the refusal
        // checked below.
        waitFor(() -> "kmy/kms".equals(UserInfoDefault.getKmType()));
        // The card is withdrawn on the server; the next periodic check (message 10001) is refused.
        Files.write(TestSupport.serverDir.resolve("users.txt"), new byte[0]);
        // Sends the check message straight to the activity's handler.
        main.mHandler.sendEmptyMessage(10001);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Here the stored user is already cleared while the dialog shows, before any button is
        // clicked.
        assertEquals("", DBUtils.getAppKvDataValue("current_user_un", null));
        ((LinearLayout) dialog.findViewById(R.id.ly_buttons)).getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
