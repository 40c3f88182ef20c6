/*
 * Robolectric tests for MoreDialog, built from a map of share fields keyed by its SHARE_ constants
 * and a null third argument. The friend button must start WXEntryActivity for a result with the
 * title, text, URL and share mode, close the dialog and count the click in DBUtils. A local image
 * path is loaded into a bitmap off the test thread and sent scaled down.
 */
package com.dalsato.vip.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalsato.vip.R;
import com.dalsato.vip.share.WXEntryActivity;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static com.dalsato.vip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {

    @Test
    public void wechatFriendButtonStartsTheShareWithThePage() {
        // A plain Activity is enough as the host; the test reads the intents it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> info = new HashMap<>();
        info.put(MoreDialog.SHARE_TITLE, "交通标志速记");
        info.put(MoreDialog.SHARE_TEXT, "三分钟记住常见标志");
        info.put(MoreDialog.SHARE_URL, "http://127.0.0.1:9/signs.html");
        MoreDialog dialog = new MoreDialog(activity, info, null);
        dialog.show();
        dialog.findViewById(R.id.tv_wechat).performClick();

        // The share is started for a result, so it is read from the for-result queue.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("交通标志速记", share.getStringExtra("title"));
        assertEquals("三分钟记住常见标志", share.getStringExtra("sentText"));
        assertEquals("http://127.0.0.1:9/signs.html", share.getStringExtra("url"));
        // Mode 0 is what the friend button sends.
        assertEquals(0, share.getIntExtra("wxModel", -1));
        assertFalse(dialog.isShowing());
        // The counter for this button reads "1" after one click.
        assertEquals("1", DBUtils.getAppKvDataValue("share_click_count_wechat_0", null));

        // No WeChat on this device: the share screen says so and closes.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void aLocalPhotoIsSharedAsASmallPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3000 x 2000 PNG, far larger than the share picture may be.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> info = new HashMap<>();
        info.put(MoreDialog.SHARE_URL, "http://127.0.0.1:9/signs.html");
        info.put(MoreDialog.SHARE_IMAGE_URL, photo.getPath());
        MoreDialog dialog = new MoreDialog(activity, info, null);
        // The dialog loads the image after it is constructed, so the test waits for mImageBitmap
        // before showing it; if shown too early, the share carries no picture.
        waitFor(() -> ReflectionHelpers.getField(dialog, "mImageBitmap") != null);
        dialog.show();
        dialog.findViewById(R.id.tv_wechat).performClick();

        Bitmap image = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra("shareImage");
        // The width may be at most twice dip2px(150); if that gives 150 px, the bound is 300 px
        // against a 3000 px source.
        assertTrue(image.getWidth() <= 2 * DensityUtils.dip2px(activity, 150));
    }
}
