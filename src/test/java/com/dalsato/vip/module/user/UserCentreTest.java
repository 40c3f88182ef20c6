/*
 * Checks the user tab of MainActivity and the feedback screen. userTab signs a user in without
 * going through the login: it fills UserInfoDefault, Variable.CURRENT_UN and the app kv entry, and
 * saves last_page so MainActivity opens on the page with the user views. Only the test that sends
 * feedback starts the server, because the refused feedback is rejected before any request.
 */
package com.dalsato.vip.module.user;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.TestSupport;
import com.dalsato.vip.activity.FeedbackActivity;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.login.LoginActivity;
import com.dalsato.vip.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity userTab(String kmType) {
        UserInfo user = new UserInfo();
        user.setUn("10001");
        user.setKmType(kmType);
        // The expiry is stored as this string, and the tab turns it into the date checked in
        // userTabShowsNameSubjectAndExpiry.
        user.setExpDT("4102415999");
        UserInfoDefault.setValues(user);
        Variable.CURRENT_UN = "10001";
        DBUtils.insertOrUpdateAppKvData("current_user_un", "10001");
        // Page index 2 is the one holding the user views the tests read right after setup.
        SharedUtil.putInt(context, "last_page", 2);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userTabShowsNameSubjectAndExpiry() {
        MainActivity main = userTab("kms");
        assertEquals("学员10001", text(main, R.id.user_name_tv));
        // kmType kms alone picks the label for that single subject.
        assertEquals("科目四学员卡有效期", text(main, R.id.subject_type_tv));
        assertEquals("有效期至2099-12-31", text(main, R.id.effective_time_tv));
    }

    @Test
    public void logOutClearsTheLoginAndReturnsToTheLoginScreen() {
        MainActivity main = userTab("kmy/kms");
        main.findViewById(R.id.exit_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logging out empties the name in memory and in app kv, and clears the stored km type to
        // null.
        assertEquals("", Variable.CURRENT_UN);
        assertEquals("", DBUtils.getAppKvDataValue("current_user_un", null));
        assertEquals(null, UserInfoDefault.getKmType());
    }

    /**
     * Fills content and contact, then taps the submit sign; the caller checks the result.
     */
    private FeedbackActivity feedback(String content, String contact) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.contentEditText)).setText(content);
        ((EditText) activity.findViewById(R.id.contactEditText)).setText(contact);
        activity.findViewById(R.id.rightSign).performClick();
        return activity;
    }

    @Test
    public void feedbackReachesTheServerAndCloses() throws Exception {
        final StandInServer server = TestSupport.startServer();
        try {
            final FeedbackActivity activity = feedback("题目解析能再详细些", "13800000000");
            // Sending is asynchronous, so the test waits until the screen finishes.
            waitFor(activity::isFinishing);
            assertEquals("感谢您的反馈~", ShadowToast.getTextOfLatestToast());
            // server.feedback() lists the forms it received. The first holds the fields sent, with
            // type fixed at 1.
            Map<String, String> sent = server.feedback().get(0);
            assertEquals("题目解析能再详细些", sent.get("content"));
            assertEquals("13800000000", sent.get("contact"));
            assertEquals("1", sent.get("type"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackWithAnEmptyFieldIsRefused() {
        // A contact of only spaces counts as empty and is refused before sending, so the screen
        // stays open.
        FeedbackActivity activity = feedback("题目解析能再详细些", "  ");
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
