/*
 * Robolectric tests for the video tab of MainActivity: they open it through main_tab_video, read
 * chapter titles from the rv_video list, switch subject, and check that tapping a chapter starts
 * VideoPlayActivity and stores that chapter as the current one. Which chapters appear depends on
 * Variable.CAR_TYPE, which the truck test changes before the activity is built.
 */
package com.dalsato.vip.module.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.bean.ReportBean;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.video.activity.VideoPlayActivity;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalsato.vip.module.video.VideoTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /**
     * Each row is scrolled into view before it is read, because a RecyclerView only binds rows
     * near the screen and the view holder for any other position would be null.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static RecyclerView openVideoTab(MainActivity activity) {
        // The tab's list is looked up only after the tab has been clicked, because clicking is
        // what shows it.
        activity.findViewById(R.id.main_tab_video).performClick();
        return (RecyclerView) activity.findViewById(R.id.rv_video);
    }

    @Test
    public void videoTabListsTheChaptersOfTheCurrentSubject() {
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openVideoTab(activity);
        assertEquals(Arrays.asList("道路交通安全法律、法规和规章", "交通信号", "安全行车、文明驾驶基础知识", "机动车驾驶操作相关基础知识"), titles(list));
        // The first chapter, 1501, has 35 episodes, the same count as the player's "35集全" label.
        assertEquals("35集", ((TextView) row(list, 0).findViewById(R.id.tv_count)).getText().toString());

        // the exercise tab has its own subject buttons under the same ids
        ((View) list.getParent()).findViewById(R.id.subject_four_iv).performClick();
        // Switching subject rebinds the same list with subject four's seven chapters.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("违法行为综合判断与案例分析", titles(list).get(0));

        // a tap keeps the chapter as the current one and opens its player
        row(list, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        ReportBean info = (ReportBean) next.getSerializableExtra("info");
        // Position 2 of subject four is chapter 1513.
        assertEquals(1513, info.getSortId());
        // A tap from the tab always asks the player to start at once.
        assertTrue(next.getBooleanExtra("is_need_play", false));
        assertEquals(1513, ((ReportBean) DBUtils.getAppKvDataValue("CURRENT_SORT_ID", null, ReportBean.class)).getSortId());
    }

    @Test
    public void truckChapterWithoutVideosIsNotListed() {
        // getChapterReport gives the truck's subject one 1501-1505; only 1501-1504 have videos (SortType)
        Variable.CAR_TYPE = CarType.TRUCK;
        VideoTestSupport.signIn("10001", "kmy/kms", "/video/code.mp4");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openVideoTab(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("机动车驾驶操作相关基础知识", titles(list).get(3));
    }
}
