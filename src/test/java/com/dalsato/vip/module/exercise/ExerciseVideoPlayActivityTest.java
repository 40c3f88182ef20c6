package com.dalsato.vip.module.exercise;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.net.ConnectivityManager;
import android.os.Looper;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseVideoPlayActivityTest {

    private static Intent play(String baseId) {
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseVideoPlayActivity.class).putExtra("base_id", baseId);
    }

    @Test
    public void aDownloadedSubjectFourVideoPlaysFromWhereItWasSaved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Variable.SUBJECT_TYPE = SubjectType.FOUR;
        VideoBean bean = new VideoBean();
        bean.setSortId(1511);
        bean.setBaseId("4001");
        bean.setStatus(3);
        DBUtils.insertOrUpdateAppKvData("video_download_1511_kms_4001", bean);
        File file = new File(FileUtils.getFileDownloadDir(app) + File.separator + "km4", "4001");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        DataSource local = DataSource.toDataSource(file.getPath());
        ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("4001")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(local, players.get(0).getDataSource());
    }

    @Test
    public void withoutNetworkItSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Robolectric.buildActivity(ExerciseVideoPlayActivity.class, play("1001")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(players.get(0).getDataSource());
        ((ViewGroup) dialog.findViewById(R.id.ly_buttons)).getChildAt(1).performClick();
        assertEquals(DataSource.toDataSource("http://127.0.0.1:1/video/1001.mp4"), players.get(0).getDataSource());
    }
}
