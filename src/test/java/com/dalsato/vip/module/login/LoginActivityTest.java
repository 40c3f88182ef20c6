/*
 * Drives LoginActivity against the server from TestSupport.startServer, started fresh for each
 * test and stopped after it. login fills both fields and taps submit without waiting, so tests
 * that need the server's answer poll with waitFor. Checks made before any request, such as the
 * network check and the empty password, show their toast at once. The tests cover what a
 * successful login stores, the first subject tap on MainActivity afterwards, refusals, and the hot
 * update fetched after login.
 */
package com.dalsato.vip.module.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.TestSupport;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity login(String un, String pw) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(un);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(pw);
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    @Test
    public void acceptedLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        // The km type granted here is what UserInfoDefault must hold after the login.
        TestSupport.grant("10001", "kmy/kms");
        final LoginActivity activity = login("10001", "123456");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("10001", Variable.CURRENT_UN);
        assertEquals("10001", DBUtils.getAppKvDataValue("current_user_un", null));
        // The user name is kept, but the stored password is empty.
        assertEquals("", DBUtils.getAppKvDataValue("current_user_pw", null));
        assertEquals("kmy/kms", UserInfoDefault.getKmType());

        // The next visit fills in the last user name.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("10001", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
    }

    /** Signs in, opens the main screen as the login does and taps a subject once. */
    private MainActivity signInAndTap(String un, int subject) throws Exception {
        final LoginActivity activity = login(un, "123456");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // MainActivity is built from the same intent the login started. The looper is idled before
        // and after the tap so posted work has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(subject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void afterSignInTheFirstTapSwitchesTheSubject() throws Exception {
        TestSupport.grant("10001", "kmy/kms");
        MainActivity main = signInAndTap("10001", R.id.subject_four_iv);
        assertEquals(SubjectType.FOUR, Variable.SUBJECT_TYPE);
        assertTrue(main.findViewById(R.id.subject_four_iv).isSelected());
    }

    @Test
    public void anEarlierRefusalDoesNotLogOutTheNextCard() throws Exception {
        // A refusal saved under login_authenticate_resume before this sign-in must not show a
        // dialog or clear the new user 10002.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "login_authenticate_resume", "403:学员卡已过期");
        TestSupport.grant("10002", "kmy/kms");
        MainActivity main = signInAndTap("10002", R.id.subject_four_iv);
        assertEquals(SubjectType.FOUR, Variable.SUBJECT_TYPE);
        assertTrue(main.findViewById(R.id.subject_four_iv).isSelected());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("10002", DBUtils.getAppKvDataValue("current_user_un", null));
    }

    @Test
    public void withNoCardBoughtTheSubjectSwitchIsRefused() throws Exception {
        // No grant is made for 10001 here, so the tap on subject one is refused with a dialog.
        MainActivity main = signInAndTap("10001", R.id.subject_one_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("您尚未购买科目一学员卡"));
        // The subject stays FOUR, the one still selected, because the switch was refused.
        assertEquals(SubjectType.FOUR, Variable.SUBJECT_TYPE);
        assertTrue(main.findViewById(R.id.subject_four_iv).isSelected());
    }

    @Test
    public void loginAppliesTheHotUpdateFromTheServer() throws Exception {
        login("10001", "123456");
        // Three seconds after the login the SQL and image files named by hotUpdate are fetched and applied.
        waitFor(() -> "1".equals(DBUtils.getAppKvDataValue("hot_update_user_sql", null)));
        waitFor(() -> "看清标志的颜色和形状再作答。".equals(SQLiteManager.instance().queryQuestionByBaseId("1001").getFx()));
        waitFor(() -> !SQLiteManager.instance().getAppFileByFileName("sample.png").isEmpty());
    }

    @Test
    public void withoutNetworkTheLoginSaysSo() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network the screen refuses before sending anything, so the toast is read
        // without waiting.
        cm.setActiveNetworkInfo(null);
        login("10001", "123456");
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity activity = login("10001", "wrong1");
        // The toast carries the server's message, no activity is started and the screen does not
        // finish.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("卡号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() {
        LoginActivity activity = login("10001", "");
        // An empty password is caught by the screen itself, so no request is made and nothing is
        // started.
        assertEquals("请输入您的学员卡密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
