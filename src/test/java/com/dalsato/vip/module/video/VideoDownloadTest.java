/*
 * Drives the video download path end to end. A chapter's catalog grid queues episodes,
 * DownloadService fetches them from the server started by TestSupport, and the my-downloads,
 * downloaded and delete screens show and remove the results. Robolectric only records started
 * services, so runService hands each recorded intent to one shared ServiceController. Tests poll
 * with waitFor, calling runService each round and reading an episode's status from SQLiteManager.
 * serve swaps the file the server hands out, and finished writes a completed download straight
 * into app kv with its file, so those screens are tested without downloading.
 */
package com.dalsato.vip.module.video;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.TestSupport;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.download.DownloadSqlTool;
import com.dalsato.vip.download.DownloadInfo;
import com.dalsato.vip.module.video.activity.MyDownloadListActivity;
import com.dalsato.vip.module.video.activity.VideoDeleteActivity;
import com.dalsato.vip.module.video.activity.VideoDownloadActivity;
import com.dalsato.vip.module.video.activity.VideoDownloadedActivity;
import com.dalsato.vip.module.video.activity.VideoPlayActivity;
import com.dalsato.vip.module.video.bean.VideoBean;
import com.dalsato.vip.module.video.fragment.VideoDownloadingListFragment;
import com.dalsato.vip.service.DownloadService;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.FileUtils;
import com.dalsato.vip.utils.GarmeTroUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.dalsato.vip.TestSupport.waitFor;
import static com.dalsato.vip.module.video.VideoTestSupport.chapter;
import static com.dalsato.vip.module.video.VideoTestSupport.episodes;
import static com.dalsato.vip.module.video.VideoTestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    private StandInServer server;
    /**
     * Created by the first recorded intent and reused for later ones. A test that destroys it sets
     * it back to null, so the next intent creates a new service.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every test starts signed in as 10001 with km type kmy/kms and a direct video path.
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        // a mounted card of 4 GB, half of it free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Writing to the card needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The download screen of a chapter, as the player opens it; returns the first page's grid. */
    private static RecyclerView openCatalog(SubjectType subject, int sortId) {
        // The intent carries the chapter's episode ids and its ReportBean, the extras
        // VideoDownloadActivity reads.
        List<String> ids = episodes(subject, sortId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadActivity.class)
                .putStringArrayListExtra("base_id_list", new ArrayList<>(ids))
                .putExtra("report_bean", chapter(subject, sortId));
        VideoDownloadActivity activity = Robolectric.buildActivity(VideoDownloadActivity.class, intent).setup().get();
        return (RecyclerView) activity.findViewById(R.id.rv_catalog_page);
    }

    /** Runs the service intents the app has started so far (Robolectric only records them). */
    private void runService() {
        Intent intent;
        // Drains every intent recorded so far, oldest first, so each round delivers starts and
        // pauses in the order the app sent them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                // create alone does not run onStartCommand, so the first intent is also delivered
                // by the startCommand below.
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    private static int status(String baseId) {
        List<VideoBean> list = SQLiteManager.instance().getVideoList(0, "", -1, "", baseId);
        // -1 means no row is stored for that base id.
        return list.isEmpty() ? -1 : list.get(0).getStatus();
    }

    private static int icon(RecyclerView grid, int position) {
        ImageView status = (ImageView) row(grid, position).findViewById(R.id.iv_status);
        // Returns the resource id the status drawable was created from, so icons are compared by
        // R.drawable id.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void queuedEpisodeDownloadsFromTheStandInToItsFileAndShowsFinished() throws Exception {
        // the json form: the service asks the stand-in for the real address first
        VideoTestSupport.signIn("10002", "kmy/kms", "/videourl.php?id=code");
        RecyclerView grid = openCatalog(SubjectType.FOUR, 1511);
        String id = episodes(SubjectType.FOUR, 1511).get(0);
        // Subject-four episodes are saved under the km4 folder, with the base id as the file name.
        File file = new File(FileUtils.getFileDownloadDir(RuntimeEnvironment.getApplication()) + "/km4", id);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // A frame at 10 s (10 * 1000 * 1000 microseconds) lets a thumbnail be taken from the
        // finished file, which the last wait checks.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 10 * 1000 * 1000, frame);

        row(grid, 0).performClick();
        // Right after the tap the row is stored with status 6 and shows the downloading icon,
        // before the service has run.
        assertEquals(6, status(id));
        assertEquals(R.drawable.ic_downloading_1, icon(grid, 0));

        waitFor(() -> {
            runService();
            return status(id) == 3;
        });
        // The saved file must equal the served video.mp4 byte for byte.
        assertArrayEquals(Files.readAllBytes(TestSupport.serverDir.resolve("video.mp4")), Files.readAllBytes(file.toPath()));
        assertEquals(R.drawable.ic_downloaded_1, icon(grid, 0));
        assertTrue(DownloadService.DOWNLOADING_QUEUE.isEmpty());
        assertTrue(SharedUtil.getBoolean(RuntimeEnvironment.getApplication(), "video_downloaded_red_point", false));
        // The thumbnail is written as a jpg named by the base id after the download finishes.
        waitFor(() -> new File(FileUtils.getImageDownloadDir(RuntimeEnvironment.getApplication()), id + ".jpg").exists());
    }

    /** Serves a clip of the given size instead of the small placeholder; returns its bytes. */
    private static byte[] serve(int size, long seed) throws Exception {
        byte[] clip = new byte[size];
        // A fixed seed makes the bytes repeatable, and different seeds give clips that differ,
        // which the resume test relies on.
        new Random(seed).nextBytes(clip);
        Files.write(TestSupport.serverDir.resolve("video.mp4"), clip);
        return clip;
    }

    /** The unfinished page of "my downloads". */
    private static RecyclerView downloadingList(MyDownloadListActivity activity) {
        // Finds the fragment by type among those the manager holds, and throws AssertionError if
        // it is not there.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoDownloadingListFragment) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rv_my_download_list);
            }
        }
        throw new AssertionError("no unfinished page");
    }

    private static long downloaded(String url) {
        long size = 0;
        // Sums the complete sizes of every row the download tool keeps for this url, giving the
        // bytes received so far.
        for (DownloadInfo info : new DownloadSqlTool(RuntimeEnvironment.getApplication()).getInfos(url)) {
            size += info.getCompleteSize();
        }
        return size;
    }

    @Test
    public void pausedDownloadResumesToTheSameCompleteFile() throws Exception {
        // 8 << 20 is 8,388,608 bytes, large enough for the download to be caught partway through.
        byte[] before = serve(8 << 20, 1);
        RecyclerView grid = openCatalog(SubjectType.ONE, 1502);
        String id = episodes(SubjectType.ONE, 1502).get(0);
        row(grid, 0).performClick();
        MyDownloadListActivity page = Robolectric.buildActivity(MyDownloadListActivity.class).setup().get();
        RecyclerView rows = downloadingList(page);
        waitFor(() -> {
            runService();
            // Once the status is 0, the queue's first entry holds the url the progress rows are
            // kept under.
            return status(id) == 0;
        });
        String url = DownloadService.DOWNLOADING_QUEUE.get(0).getUrl();
        waitFor(() -> downloaded(url) > 0);

        // a tap on the running download pauses it
        row(rows, 0).performClick();
        waitFor(() -> {
            runService();
            return status(id) == 2;
        });
        long done = downloaded(url);
        // The pause must leave a partial download: more than nothing and less than the whole clip.
        assertTrue(done > 0 && done < before.length);

        // the server's copy changes: a resumed download keeps the bytes it already has
        byte[] after = serve(before.length, 2);
        Thread.sleep(1000); // the list takes one tap a second
        row(rows, 0).performClick();
        waitFor(() -> {
            runService();
            return status(id) == 3;
        });
        byte[] expected = Arrays.copyOf(before, before.length);
        // The expected file is the first done bytes of the old clip followed by the rest of the
        // new one. With done = 3,000,000, the first 3,000,000 bytes come from before and the
        // remaining 5,388,608 from after.
        System.arraycopy(after, (int) done, expected, (int) done, after.length - (int) done);
        File file = new File(FileUtils.getFileDownloadDir(RuntimeEnvironment.getApplication()) + "/km1", id);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void stoppingTheServiceSavesTheQueueAsPausedAndPausesTheDownload() throws Exception {
        serve(8 << 20, 1);
        RecyclerView grid = openCatalog(SubjectType.FOUR, 1513);
        List<String> ids = episodes(SubjectType.FOUR, 1513);
        row(grid, 0).performClick();
        // Two episodes are queued; only the first is waited for until it reaches status 0.
        row(grid, 1).performClick();
        waitFor(() -> {
            runService();
            return status(ids.get(0)) == 0;
        });

        // log out stops the service
        service.destroy();
        // Cleared so that runService builds a new service for the pause intent sent during
        // destroy.
        service = null;
        assertEquals(2, status(ids.get(0)));
        assertEquals(2, status(ids.get(1)));
        // Both episodes are saved with status 2, but the running download stays in the queue until
        // its pause is handled.
        assertEquals(1, DownloadService.DOWNLOADING_QUEUE.size());
        String url = DownloadService.DOWNLOADING_QUEUE.get(0).getUrl();
        // the pause it sends stops the running download, which leaves the queue
        waitFor(() -> {
            runService();
            return DownloadService.DOWNLOADING_QUEUE.isEmpty();
        });
        assertEquals(2, status(ids.get(0)));
        // The download stopped before all 8 << 20 bytes arrived.
        assertTrue(downloaded(url) < 8 << 20);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadingPageShowsLiveProgressUntilFinished() throws Exception {
        serve(8 << 20, 1);
        row(openCatalog(SubjectType.ONE, 1503), 0).performClick();
        MyDownloadListActivity page = Robolectric.buildActivity(MyDownloadListActivity.class).setup().get();
        // The unfinished tab shows its count in brackets while one download is listed.
        assertEquals("未完成（1）", text(page.findViewById(R.id.rg_my_download_list), R.id.rb_downloading));
        RecyclerView rows = downloadingList(page);
        assertEquals("第1题", text(row(rows, 0), R.id.tv_num));

        waitFor(() -> {
            runService();
            int progress = ((ProgressBar) row(rows, 0).findViewById(R.id.progress_download)).getProgress();
            // A value strictly between 0 and 100 proves the bar moves during the download, not
            // only at its ends.
            return progress > 0 && progress < 100;
        });
        // 8 << 20 bytes divided by 1,048,576 gives the 8.00M total shown after the slash.
        assertTrue(text(row(rows, 0), R.id.tv_progress).endsWith("M/8.00M"));

        // finished: it leaves the unfinished page and the red dot goes with "back"
        waitFor(() -> {
            runService();
            return rows.getAdapter().getItemCount() == 0;
        });
        // With nothing unfinished left, the tab label loses its count.
        assertEquals("未完成", text(page.findViewById(R.id.rg_my_download_list), R.id.rb_downloading));
        assertTrue(SharedUtil.getBoolean(page, "video_downloaded_red_point", false));
        page.onBackPressed();
        // The default true is passed so the test proves the flag was written false, not merely
        // absent.
        assertFalse(SharedUtil.getBoolean(page, "video_downloaded_red_point", true));
    }

    /** A finished download of a chapter's first episode, with its file. */
    private static File finished(SubjectType subject, int sortId, String km) throws Exception {
        String id = episodes(subject, sortId).get(0);
        // Subject-one files go under km1 and subject-four files under km4, named by base id. The
        // three bytes let a later test see that the file was not rewritten.
        File file = new File(FileUtils.getFileDownloadDir(RuntimeEnvironment.getApplication()) + (subject == SubjectType.ONE ? "/km1" : "/km4"), id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        VideoBean bean = new VideoBean();
        bean.setSortId(sortId);
        bean.setBaseId(id);
        bean.setOrder(1);
        bean.setStatus(3);
        // The key has the form video_download_<sortId>_<km>_<baseId>, e.g.
        // video_download_1504_kmy_ followed by the id. km must match the subject: the callers pass
        // kmy for ONE and kms for FOUR.
        DBUtils.insertOrUpdateAppKvData("video_download_" + sortId + "_" + km + "_" + id, bean);
        return file;
    }

    @Test
    public void secondTapOnAFinishedEpisodeDoesNotDownloadItAgain() throws Exception {
        File file = finished(SubjectType.ONE, 1504, "kmy");
        RecyclerView grid = openCatalog(SubjectType.ONE, 1504);
        assertEquals(R.drawable.ic_downloaded_1, icon(grid, 0));
        row(grid, 0).performClick();
        assertEquals("该视频已下载", ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadService.DOWNLOADING_QUEUE.isEmpty());
        // No service intent is recorded and the file keeps its three bytes, so nothing was
        // downloaded again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(3, file.length());
    }

    @Test
    public void finishedVideoOfAChapterPlaysFromTheList() throws Exception {
        File file = finished(SubjectType.FOUR, 1514, "kms");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadedActivity.class).putExtra("sort_id", 1514);
        VideoDownloadedActivity activity = Robolectric.buildActivity(VideoDownloadedActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_downloaded_list);
        assertEquals("第1题", text(row(list, 0), R.id.tv_order));

        row(list, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1514, ((ReportBean) play.getSerializableExtra("info")).getSortId());
        assertTrue(play.getBooleanExtra("is_need_play", false));
        // The tap sets the play position for user 10001 and chapter 1514 to 0.
        assertEquals("0", DBUtils.getAppKvDataValue("video_schedule_10001_1514", null));
    }

    @Test
    public void finishedVideoWithoutAChapterForTheCarTypeDoesNotCrashOnTap() throws Exception {
        finished(SubjectType.ONE, 1501, "kmy");
        Variable.CAR_TYPE = CarType.MOTOR; // its subject one has chapter 1507 only
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadedActivity.class).putExtra("sort_id", 1501);
        VideoDownloadedActivity activity = Robolectric.buildActivity(VideoDownloadedActivity.class, intent).setup().get();
        row((RecyclerView) activity.findViewById(R.id.rv_downloaded_list), 0).performClick();
        // The tap must start nothing when no chapter for the current car type matches the stored
        // sort id.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removalListingAVideoNotOnTheUnfinishedPageStillUpdatesIt() throws Exception {
        String id = episodes(SubjectType.ONE, 1501).get(0);
        VideoBean bean = new VideoBean();
        bean.setSortId(1501);
        bean.setBaseId(id);
        bean.setOrder(1);
        bean.setStatus(2);
        DBUtils.insertOrUpdateAppKvData("video_download_1501_kmy_" + id, bean);
        MyDownloadListActivity page = Robolectric.buildActivity(MyDownloadListActivity.class).setup().get();
        assertEquals("未完成（1）", text(page.findViewById(R.id.rg_my_download_list), R.id.rb_downloading));

        VideoBean other = new VideoBean();
        other.setBaseId("not-listed");
        // The deleted list holds the listed bean and one whose base id is not on the page; the
        // listed row must still be removed.
        GarmeTroUtils.postRxBus(RxConstant.VIDEO_DELETED, Arrays.asList(bean, other));
        assertEquals("未完成", text(page.findViewById(R.id.rg_my_download_list), R.id.rb_downloading));
        assertEquals(0, downloadingList(page).getAdapter().getItemCount());
    }

    /** Receivers registered with the local broadcasts the download service sends. */
    private static int receivers() throws Exception {
        // Reads LocalBroadcastManager's private mReceivers map by reflection; its size is the
        // number of registered receivers.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).size();
    }

    @Test
    public void downloadPagesResumedAgainLeaveNoReceiverBehind() throws Exception {
        int before = receivers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadActivity.class)
                .putStringArrayListExtra("base_id_list", new ArrayList<>(episodes(SubjectType.ONE, 1501)))
                .putExtra("report_bean", chapter(SubjectType.ONE, 1501));
        // Each screen is resumed three times and then destroyed. If a resume registered a receiver
        // that was never unregistered, the count would grow.
        Robolectric.buildActivity(VideoDownloadActivity.class, intent).setup().pause().resume().pause().resume().pause().stop().destroy();
        Robolectric.buildActivity(MyDownloadListActivity.class).setup().pause().resume().pause().resume().pause().stop().destroy();
        assertEquals(before, receivers());
    }

    private static VideoDeleteActivity openDelete(Intent intent) {
        return Robolectric.buildActivity(VideoDeleteActivity.class, intent).setup().get();
    }

    @Test
    public void deletingAFinishedVideoRemovesItsRowAndItsFile() throws Exception {
        File file = finished(SubjectType.ONE, 1501, "kmy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadedActivity.class).putExtra("sort_id", 1501);
        VideoDownloadedActivity list = Robolectric.buildActivity(VideoDownloadedActivity.class, intent).setup().get();
        list.findViewById(R.id.tv_right_1).performClick();
        // tv_right_1 opens the delete screen, and the recorded intent is replayed to build it.
        VideoDeleteActivity delete = openDelete(shadowOf(list).getNextStartedActivity());

        row((RecyclerView) delete.findViewById(R.id.rv_list), 0).performClick();
        Button button = (Button) delete.findViewById(R.id.btn_right);
        // The button shows how many rows are selected.
        assertEquals("删除(1)", button.getText().toString());
        button.performClick();
        waitFor(() -> !file.exists());
        // No rows remain for chapter 1501 once the file is gone.
        assertTrue(SQLiteManager.instance().getVideoList(1501, "", -1, "", "").isEmpty());
        // the list closes once nothing is left
        waitFor(list::isFinishing);
    }

    @Test
    public void deletingChaptersOfBothSubjectsOfflineRemovesEachFile() throws Exception {
        File kmy = finished(SubjectType.ONE, 1502, "kmy");
        File kms = finished(SubjectType.FOUR, 1512, "kms");
        VideoTestSupport.network(false);
        VideoDeleteActivity delete = openDelete(new Intent(RuntimeEnvironment.getApplication(), VideoDeleteActivity.class)
                .putExtra("opera_flg", "downloaded_sort"));
        delete.findViewById(R.id.btn_select_all).performClick();
        assertEquals("删除(2)", ((Button) delete.findViewById(R.id.btn_right)).getText().toString());
        delete.findViewById(R.id.btn_right).performClick();
        // Both files are removed even though the network is off, one from each subject folder.
        waitFor(() -> !kmy.exists() && !kms.exists());
        assertTrue(SQLiteManager.instance().getVideoList(0, "", -1, "", "").isEmpty());
    }
}
