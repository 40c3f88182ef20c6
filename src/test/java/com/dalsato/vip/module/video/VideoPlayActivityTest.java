/*
 * Robolectric tests that build VideoPlayActivity from a chapter and an "is_need_play" flag, then
 * check which data source its media player gets, what the screen shows and what progress is saved.
 * setUp records every ShadowMediaPlayer the app creates and makes any source prepare, so played()
 * can read the newest player's source. Tests that need HTTP start TestSupport's server and build
 * the expected URLs from the standin.url property. VideoTestSupport.signIn and network must run
 * before open, because the activity reads the user's play URL and the connection while it is being
 * set up. Saved progress is read back from DBUtils under keys like video_schedule_<un>_<sortId>.
 */
package com.dalsato.vip.module.video;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.TestSupport;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.video.activity.VideoPlayActivity;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.fragment.CatalogPageFragment;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static com.dalsato.vip.module.video.VideoTestSupport.chapter;
import static com.dalsato.vip.module.video.VideoTestSupport.episodes;
import static com.dalsato.vip.module.video.VideoTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * Players are added in creation order, so index 0 is the first player the activity made and
     * the last entry is the newest. JUnit makes a new test instance for each test, so the list
     * starts empty every time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Stays null in tests that need no HTTP; tearDown stops it only when a test has set it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Both hooks must be in place before any activity is built; without the listener, players
        // stays empty and played() throws IndexOutOfBoundsException.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // every data source "prepares" as a 12 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() runs the activity through create, start and resume, so its startup work (list, tabs,
     * first play request) has run by the time it is returned; play is passed as "is_need_play".
     */
    private static VideoPlayActivity open(ReportBean chapter, boolean play) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("info", chapter).putExtra("is_need_play", play);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    /**
     * Throws if no player exists at all, so an assertNull on its result also proves that a player
     * was created but never given a source.
     */
    private DataSource played() {
        return players.get(players.size() - 1).getDataSource();
    }

    @Test
    public void chapterListsItsEpisodesAndPlaysTheFirstFromTheStandIn() throws Exception {
        server = TestSupport.startServer();
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        // Uses the same query and order as the player, so ids.get(0) is the episode it starts with
        // and ids.get(1) is the next one.
        List<String> ids = episodes(SubjectType.ONE, 1501);
        VideoPlayActivity activity = open(chapter(SubjectType.ONE, 1501), true);

        assertEquals("35集全", ((TextView) activity.findViewById(R.id.tv_total_num)).getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        // The second tab ends at 35, the chapter's last episode, so the episodes are split into
        // pages across the tabs.
        assertEquals("31-35", tabs.getTabAt(1).getText().toString());

        // on mobile data the player asks first
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric's default network is mobile data, so this confirmation dialog stands between
        // the click and playback; child 1 is the button that goes on.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.ly_buttons);
        assertEquals("我是土豪", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();

        String base = System.getProperty("standin.url");
        // The user's play URL "/video/code.mp4" comes back with the episode id in place of "code",
        // e.g. base + "/video/" + ids.get(0) + ".mp4".
        assertEquals(DataSource.toDataSource(base + "/video/" + ids.get(0) + ".mp4"), played());
        // Preparing and starting happen off the test thread, so the state is polled rather than
        // asserted at once.
        waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // The media-info provider reports 12000 ms, which the player shows as "00:12".
        assertEquals("00:12", ((TextView) activity.findViewById(R.id.tv_total_time)).getText().toString());
        // Progress is stored as the zero-based index of the current episode, so "0" means the
        // first.
        assertEquals("0", DBUtils.getAppKvDataValue("video_schedule_10001_1501", null));

        // pause and play again from the small button
        activity.findViewById(R.id.iv_play_small).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        activity.findViewById(R.id.iv_play_small).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // next episode, saved as the one to come back to
        activity.findViewById(R.id.iv_next_video).performClick();
        // The same dialog's buttons are clicked again, which is how the next episode's play is
        // allowed on mobile data.
        buttons.getChildAt(1).performClick();
        assertEquals(DataSource.toDataSource(base + "/video/" + ids.get(1) + ".mp4"), played());
        // After moving to the next episode the saved index becomes "1", the episode to resume
        // from.
        assertEquals("1", DBUtils.getAppKvDataValue("video_schedule_10001_1501", null));
    }

    @Test
    public void jsonPlayurlIsResolvedThroughTheStandIn() throws Exception {
        server = TestSupport.startServer();
        // Here the play URL points at an address that returns JSON; the activity must fetch it and
        // then play the address it resolves to.
        VideoTestSupport.signIn("10002", "kmy/kms", "/videourl.php?id=code");
        // Wifi avoids the mobile-data dialog, so playback needs no click.
        VideoTestSupport.network(true);
        List<String> ids = episodes(SubjectType.FOUR, 1512);
        open(chapter(SubjectType.FOUR, 1512), true);
        String expected = System.getProperty("standin.url") + "/video/" + ids.get(0) + ".mp4";
        // The real address arrives in an HTTP response, so the test waits until a source has been
        // set.
        waitFor(() -> players.get(0).getDataSource() != null);
        assertEquals(DataSource.toDataSource(expected), played());
    }

    @Test
    public void downloadedKmsEpisodePlaysFromItsFileOffline() throws Exception {
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        VideoTestSupport.network(false);
        String id = episodes(SubjectType.FOUR, 1511).get(0);
        // The player looks for this subject-four episode's file under "km4" in the download
        // directory, named by the episode id.
        File file = new File(FileUtils.getFileDownloadDir(RuntimeEnvironment.getApplication()) + "/km4", id);
        file.getParentFile().mkdirs();
        // An empty file is enough, because the media-info provider lets any source prepare; true
        // also shows the file was not there before.
        assertTrue(file.createNewFile());
        VideoBean bean = new VideoBean();
        bean.setSortId(1511);
        bean.setBaseId(id);
        bean.setOrder(1);
        bean.setStatus(3);
        // The record the player looks up for a downloaded episode, keyed by sort id, "kms" and
        // episode id.
        DBUtils.insertOrUpdateAppKvData("video_download_1511_kms_" + id, bean);

        // the subject one tab is current; the kms chapter still has its episodes
        open(chapter(SubjectType.FOUR, 1511), true);
        // With no network, the source is the local file path and not a URL.
        assertEquals(DataSource.toDataSource(file.getPath()), played());
    }

    @Test
    public void episodeNotDownloadedShowsTheNetworkToastOffline() {
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        VideoTestSupport.network(false);
        open(chapter(SubjectType.ONE, 1504), true);
        assertEquals("当前网络貌似出了点问题", ShadowToast.getTextOfLatestToast());
        // A player was created but got no source, because the episode has no local file and there
        // is no connection.
        assertNull(played());
    }

    @Test
    public void failedAddressRequestEndsTheLoadingWithAMessage() throws Exception {
        // no server is started: the request for the real address fails
        VideoTestSupport.signIn("10002", "kmy/kms", "/videourl.php?id=code");
        VideoTestSupport.network(true);
        VideoPlayActivity activity = open(chapter(SubjectType.FOUR, 1512), true);
        // The address request fails off the main thread, so the test waits for the loading overlay
        // to be hidden.
        waitFor(() -> activity.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        assertEquals("当前网络貌似出了点问题", ShadowToast.getTextOfLatestToast());
        // After the failure the large play button is shown again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void catalogPageWithoutAChapterLoadsTheStoredOne() {
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        // The fragment gets no chapter of its own, so it has to read the current chapter stored
        // under CURRENT_SORT_ID.
        DBUtils.insertOrUpdateAppKvData("CURRENT_SORT_ID", chapter(SubjectType.ONE, 1501));
        CatalogPageFragment page = new CatalogPageFragment();
        // Both fields are set before the fragment is added, because commitNow creates its view and
        // binds the grid at once.
        page.mPageNum = 1;
        // subList throws if a chapter has fewer than ITEM_COUNT episodes; chapter 1501 has 35.
        page.mAppBaseListData = episodes(SubjectType.ONE, 1501).subList(0, Variable.ITEM_COUNT);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.rv_catalog_page);
        assertEquals(Variable.ITEM_COUNT, grid.getAdapter().getItemCount());
    }

    @Test
    public void otherChapterStripOpensThatChapterReadyToPlay() throws Exception {
        server = TestSupport.startServer();
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        VideoPlayActivity activity = open(chapter(SubjectType.ONE, 1502), false);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_other_video);
        // Subject one has four chapters, 1501 to 1504; leaving out the open one, 1502, gives 1501,
        // 1503 and 1504, so three rows.
        assertEquals(3, strip.getAdapter().getItemCount());
        // Position 1 is therefore chapter 1503, the third chapter of the subject.
        assertEquals("安全行车、文明驾驶基础知识", ((TextView) row(strip, 1).findViewById(R.id.tv_title)).getText().toString());

        row(strip, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1503, ((ReportBean) next.getSerializableExtra("info")).getSortId());
        // Opening another chapter closes this activity, so two players never run at once.
        assertTrue(activity.isFinishing());

        // opened without playing: the play button shows and plays the saved episode
        DBUtils.insertOrUpdateAppKvData("video_schedule_10001_1503", "1");
        VideoTestSupport.network(true);
        VideoPlayActivity other = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        View play = other.findViewById(R.id.iv_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        String url = System.getProperty("standin.url") + "/video/" + episodes(SubjectType.ONE, 1503).get(1) + ".mp4";
        assertEquals(DataSource.toDataSource(url), played());
        // The play button hides once playback has begun.
        assertEquals(View.GONE, play.getVisibility());
    }
}
