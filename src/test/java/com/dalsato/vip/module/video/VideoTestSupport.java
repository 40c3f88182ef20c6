/*
 * Static helpers for the video tests. They put the app into a signed-in state, set Robolectric's
 * connectivity, and look up chapters and episodes through the same SQLiteManager queries the app
 * uses. They also bring a RecyclerView row into view so it can be read or clicked. Call signIn,
 * and network where needed, before building an activity, and set Variable.CAR_TYPE before chapter
 * or episodes, since both read it.
 */
package com.dalsato.vip.module.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.type.ExerciseType;
import com.dalsato.vip.type.SubjectType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signed-in state for the video tests: the user-info the stand-in hands out at sign-in.
 */
final class VideoTestSupport {

    /**
     * Only static helpers; no instances.
     */
    private VideoTestSupport() {
    }

    /** playurl is "/video/code.mp4" (mp4 form) or "/videourl.php?id=code" (json form). */
    static void signIn(String un, String kmType, String playurl) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUn(un);
        // The key is the user name with "k" in front, e.g. "k10001".
        userInfo.setUnkey("k" + un);
        userInfo.setKmType(kmType);
        // The play URL is built on the standin.url property read at call time, so tests that
        // expect HTTP start the server first.
        userInfo.setPlayurl(System.getProperty("standin.url") + playurl);
        UserInfoDefault.setValues(userInfo);
        // The user name becomes part of the saved-progress keys, e.g. video_schedule_10001_1501.
        Variable.CURRENT_UN = un;
        Context app = RuntimeEnvironment.getApplication();
        // Stores a successful authentication stamped with the current time in shared preferences.
        SharedUtil.putString(app, "login_authenticate_resume", "操作成功");
        SharedUtil.putLong(app, "last_authenticate_time", System.currentTimeMillis());
    }

    /** Robolectric's default network is mobile data; this switches it to wifi or to none. */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all; the wifi info is a connected TYPE_WIFI
        // network.
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static ReportBean chapter(SubjectType subject, int sortId) {
        // A linear scan over the chapters for the current car type and subject; the car type must
        // already be set.
        for (ReportBean bean : SQLiteManager.instance().getChapterReport(Variable.CAR_TYPE, subject)) {
            if (bean.getSortId() == sortId) {
                return bean;
            }
        }
        // Fails the test at once with the missing sort id, not later with a null.
        throw new AssertionError("no chapter " + sortId);
    }

    /** The episodes of a chapter, in the player's order. */
    static List<String> episodes(SubjectType subject, int sortId) {
        // ExerciseType.ORDER gives the order the player uses, so index 0 is the first episode
        // played.
        return SQLiteManager.instance().getQuestionListSQL(Variable.CAR_TYPE, subject, sortId, ExerciseType.ORDER);
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling only queues a layout; idling the main looper runs it, otherwise the view
        // holder can be null and itemView throws NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
