/*
 * Checks where ExerciseVideoPlayActivity gets its clip and how it reacts to network state. A clip
 * counts as downloaded when a VideoBean with status 3 is stored under its key and a file named by
 * base id exists in the km4 download folder. ShadowMediaPlayer is told that file's duration so it
 * can prepare it. Network state is set on the shadow ConnectivityManager, and a create listener
 * collects every shadow player so tests can read its data source and state. Online cases set the
 * user's playurl to a local address.
 */
package com.dalsato.vip.module.exercise;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dalsato.vip.R;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseVideoPlayActivityTest {

    /**
     * Intent that opens the player for one question, identified by the base_id extra.
     */
    private static Intent play(String baseId) {
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseVideoPlayActivity.class).putExtra("base_id", baseId);
    }

    /** A downloaded subject-four clip 4001 of 5 s; returns its data source. */
    private static DataSource downloaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity takes the subject from this static field, so it must be FOUR for the kms
        // key and km4 folder below to be the ones it looks up.
        Variable.SUBJECT_TYPE = SubjectType.FOUR;
        VideoBean bean = new VideoBean();
        bean.setSortId(1511);
        bean.setBaseId("4001");
        bean.setStatus(3);
        // The key joins sort id 1511, kms and base id 4001. Status 3 is the value the activity
        // accepts as downloaded.
        DBUtils.insertOrUpdateAppKvData("video_download_1511_kms_4001", bean);
        File file = new File(FileUtils.getFileDownloadDir(app) + File.separator + "km4", "4001");
        file.getParentFile().mkdirs();
        // A few bytes are enough because the shadow player never decodes the file; only the path
        // is matched, through addMediaInfo.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        DataSource local = DataSource.toDataSource(file.getPath());
        // MediaInfo(5000, 0) gives a 5000 ms duration with no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(5000, 0));
        return local;
    }

    /**
     * A negative type means no active network; any other value sets a connected network of that
     * ConnectivityManager type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aDownloadedSubjectFourVideoPlaysFromWhereItWasSaved() throws Exception {
        DataSource local = downloaded();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("4001")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The first player created plays the local file, not a server URL.
        assertEquals(local, players.get(0).getDataSource());
    }

    @Test
    public void aDownloadedClipPausedOfflinePlaysOnWhenTapped() throws Exception {
        downloaded();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ExerciseVideoPlayActivity activity = Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("4001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The network drops after playback starts, and the two taps pause and then resume. Because
        // the file is local, no toast appears and the player ends STARTED.
        network(-1);
        activity.findViewById(R.id.iv_play_small).performClick();
        activity.findViewById(R.id.iv_play_small).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void playingAgainCancelsTheTimerOfThePreviousPrepare() throws Exception {
        downloaded();
        ExerciseVideoPlayActivity activity = Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("4001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // mTimer is private, so it is read by reflection before and after play is pressed again.
        Field timer = ExerciseVideoPlayActivity.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        Timer first = (Timer) timer.get(activity);
        activity.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second play stores a new Timer object in mTimer.
        assertNotSame(first, timer.get(activity));
        // a cancelled Timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void whenTheVideoAddressCannotBeHadItSaysSoAndStopsLoading() throws Exception {
        UserInfo user = new UserInfo();
        // Wi-Fi is on and 1001 has no downloaded file, so the activity asks this local address for
        // the clip and fails.
        user.setPlayurl("http://127.0.0.1:1/videourl.php?id=code");
        UserInfoDefault.setValues(user);
        network(ConnectivityManager.TYPE_WIFI);
        ExerciseVideoPlayActivity activity = Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("1001")).setup().get();
        // The failure arrives asynchronously, so waitFor polls until the loading spinner is hidden
        // before the toast is checked.
        waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals("当前网络貌似出了点问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkItSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network, the activity shows the network toast and is already finishing when
        // setup returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        ExerciseVideoPlayActivity activity = Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("1001")).setup().get();
        assertEquals("当前网络貌似出了点问题", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
    @Test
    public void onMobileDataItAsksBeforePlayingTheServersVideo() {
        UserInfo user = new UserInfo();
        user.setPlayurl("http://127.0.0.1:1/video/code.mp4");
        UserInfoDefault.setValues(user);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Every source gets a 5 s MediaInfo, so the remote URL can also be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("1001")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // On mobile data a player is created, but it gets no data source until the dialog's second
        // button is clicked; only then is the remote URL set.
        assertNull(players.get(0).getDataSource());
        ((ViewGroup) dialog.findViewById(R.id.ly_buttons)).getChildAt(1).performClick();
        assertEquals(DataSource.toDataSource("http://127.0.0.1:1/video/1001.mp4"), players.get(0).getDataSource());
    }
}
